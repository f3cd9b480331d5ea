/*
 * Shows one magazine cover as a fixed-size tile with an optional title, a download progress
 * overlay and a deletion check mark. bind() inflates the layout once through init(), loads the
 * low-resolution cover, then bindDownloadState() compares downloaded files against the page count.
 * While pages are missing, bindDownloadState() registers the frame on the application event bus,
 * so onEventMainThread() can update the percentage. The image view calls back into
 * onProgressChanged() when its load ends, which fades the cover in and rebinds the download state.
 * Attaching and detaching set the attached flag that gates event handling, and detaching and
 * reset() both drop the bus registration.
 */
package com.alnolia.magreader.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.holders.IssueProgress;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.components.AlnoliaNetworkImageView;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.ui.list.ItemSelectionListener;
import com.alnolia.magreader.ui.list.ProgressListener;
import com.alnolia.magreader.util.CommonUtils;
import com.alnolia.magreader.util.DimensionParser;
import com.alnolia.magreader.util.Logger;

public class MagazineFrame extends RelativeLayout implements ProgressListener, ItemSelectionListener {

	// Fade-in duration of the cover image, loaded from resources
	private static final int imageFadeInDuration = MagReaderApplication.getAppContext().getResources().getInteger(R.integer.image_fade_in_duration);

	/**
	 * Refreshed by bindDownloadState() and by progress events, and used for both the shown and the
	 * reported percentage.
	 */
	private int downloadedPages;
	private int totalPages;
	private volatile String issueTitle;
	private volatile String imageUrl;
	/**
	 * Set from the result of image.loadImage(), forced true by onProgressChanged() and cleared by
	 * reset().
	 */
	private volatile boolean imageLoaded;

	private ObjectAnimator imageFadeAnimator;
	private ObjectAnimator overlayFadeAnimator;
	private View rootView;
	private AlnoliaNetworkImageView image;
	private RelativeLayout overlay;
	private TextView percentText;
	private ProgressBar progressBar;
	private FrameLayout progressLayout;
	private ImageView deletionMark;

	/**
	 * Matched against IssueProgress.getTime() to pick out the events that belong to this frame's
	 * issue.
	 */
	private long issueId;
	/**
	 * Last percentage sent to analytics, so reports go out only in steps of 10 points or at
	 * completion; bind() resets it to 0.
	 */
	private int lastReportedPercent;

	/**
	 * Cover image size in pixels; frameWidth and frameHeight cover the whole tile, and any height
	 * above requestedHeight goes to the title.
	 */
	private int requestedWidth;
	private int requestedHeight;

	private int frameWidth;
	private int frameHeight;

	/**
	 * Not set by this class; every use checks for null, so a frame without a title skips all title
	 * work.
	 */
	AlnoliaTextView title;
	private int titleTextSize;
	private Magazine magazine;
	/**
	 * True while an owned issue has fewer downloaded files than pages; isComplete() returns its
	 * negation, and that gates the deletion mark.
	 */
	private boolean downloading;
	private boolean largeDeletionPadding;
	volatile boolean attached;
	/**
	 * Keeps the frame from registering on, or unregistering from, the event bus twice.
	 */
	private volatile boolean registeredForEvents = false;
	/**
	 * Lets bind() inflate the layout only once.
	 */
	private volatile boolean inflated = false;

	public MagazineFrame(Context context) {
		this(context, null, 0);
	}

	/**
	 * Used as the title's maximum auto-size text size on the next bind().
	 */
	public void setTitleTextSizeInPixels(int textInPixels) {
		this.titleTextSize = textInPixels;
	}

	public MagazineFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Only the res-auto title_text_size attribute is read; a value that parses to zero or less
		// is ignored and the default stays.
		if(attrs != null)
	    {
	        String attrTextSize = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "title_text_size");
	        if(attrTextSize != null)
	        {
	        	int textSize = DimensionParser.parseToPixels(attrTextSize, getResources().getDisplayMetrics());
	        	if(textSize > 0)
	        	{
	        		setTitleTextSizeInPixels(textSize);
	        	}
	        }
	    }
		

	}

	public MagazineFrame(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Inflate the widget view and set the listeners of the image view
	 */
	public void init() {
		// Inflated with attachToRoot true, so rootView is this frame itself and the children sit
		// directly under it.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_magazines_frame, this, true);
		inflated = true;
		image = (AlnoliaNetworkImageView) rootView.findViewById(R.id.magazine_image);
		overlay = (RelativeLayout) rootView.findViewById(R.id.magazine_overlay);
		progressLayout = (FrameLayout) rootView.findViewById(R.id.download_progress_layout);
		progressBar = (ProgressBar) progressLayout.findViewById(R.id.download_progress);
		percentText = (TextView) progressLayout.findViewById(R.id.download_percent);
		deletionMark = (ImageView) findViewById(R.id.mark_for_deletion);

		// Registering this frame as both listeners makes the image view report load completion
		// through onProgressChanged() and selections through onItemSelected().
		image.setProgressListener(this);
		image.setItemSelectionListener(this);

		// Applies a size given earlier by setFrameSize(), because updateLayoutParams() does
		// nothing while rootView is null.
		updateLayoutParams();
	}

	/**
	 * Converts dp using the application display density; for example, 5 dp at density 2.0 gives 10
	 * px.
	 */
	private int dpToPx(int dps) {
		final float scale = MagReaderApplication.getAppContext().getResources().getDisplayMetrics().density;
		return Math.round(scale * (float) dps);
	}

	/**
	 * Ignored before init(); a magazine must already be bound, because its deletion state is
	 * written here.
	 */
	public void setForDeletion(boolean toDelete) {
		if (rootView != null) {
			boolean complete = this.isComplete();
			magazine.setDeletionState(toDelete);
			// Insets the overlay by 10 dp for large padding or 5 dp otherwise, but only when
			// marking a complete issue; unmarking, or an incomplete issue, gets no inset.
			int padding = dpToPx(toDelete && complete ? ((largeDeletionPadding ? 10 : 5 )) : 0); 
			overlay.setPadding(padding, padding, padding, padding);
			if (complete) {
				// Mark as selected/unselected for deletion.
				updateMark(deletionMark, toDelete, VISIBLE);
			} else {
				// Mark as invisible (not possible to unselect).
				updateMark(deletionMark, toDelete, GONE);
			}
		}
	}

	/**
	 * Clears the padding and hides the mark; skipped before inflation, while overlay is still
	 * null.
	 */
	private void resetDeletionMark() {
		if (overlay != null) {
			if (overlay.getPaddingTop() != 0) {
				overlay.setPadding(0, 0, 0, 0);
			}
			updateMark(deletionMark, false, GONE);
		}
	}

	private void updateMark(ImageView deletionMark, boolean toDelete, int visiblity) {
		if(toDelete){
			deletionMark.setImageResource(R.drawable.icon_check);
		}else{
			deletionMark.setImageResource(R.drawable.icon_uncheck);
		}
		deletionMark.setVisibility(visiblity);
	}


	/**
	 * If called before init(), the sizes are kept and applied when init() runs.
	 */
	public void setFrameSize(int requestedWidth, int requestedHeight, boolean largeDeletionPadding) {
		this.requestedWidth = requestedWidth;
		this.requestedHeight = requestedHeight;
		this.largeDeletionPadding = largeDeletionPadding;
		this.frameWidth = (int) ((float) this.requestedWidth);
		this.frameHeight = (int) ((float) this.requestedHeight * 1.0f);

		updateLayoutParams();
	}

	private void updateLayoutParams() {
		// Needs an inflated layout and positive sizes; each params object is rewritten only when
		// its size differs, which avoids needless layout passes.
		if (rootView != null && this.requestedWidth > 0 && this.requestedHeight > 0) {
			ViewGroup.LayoutParams params = getLayoutParams();
			if (params == null) {
				setLayoutParams(new ViewGroup.LayoutParams(frameWidth, frameHeight));
			} else if (params.width != frameWidth || params.height != frameHeight) {
				params.width = frameWidth;
				params.height = frameHeight;
				setLayoutParams(params);
			}
			RelativeLayout.LayoutParams imagePams = (android.widget.RelativeLayout.LayoutParams) image.getLayoutParams();
			if (imagePams.width != this.requestedWidth || imagePams.height != this.requestedHeight) {
				imagePams.width = this.requestedWidth;
				imagePams.height = this.requestedHeight;
				image.setLayoutParams(imagePams);
			}
			RelativeLayout.LayoutParams progressPams = (android.widget.RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
			if (progressPams.width != this.requestedWidth || progressPams.height != this.requestedHeight) {
				progressPams.width = this.requestedWidth;
				progressPams.height = this.requestedHeight;
				progressLayout.setLayoutParams(progressPams);
			}
		}
	}

	public int getFrameWidth() {
		return frameWidth;
	}

	public int getFrameHeight() {
		return frameHeight;
	}

	/**
	 * A negative index clears the tag instead of being stored.
	 */
	public void setRelativeIndex(int index) {
		setTag(index >= 0 ? index : null);
	}

	final void showTitle() {
		if (title != null) {
			// The text is set and auto-sized again only when the title has changed.
			if (!TextUtils.equals(title.getText(), issueTitle)) {
				title.setText(issueTitle);
				title.autoSizeText();
			}
			setViewVisibility(title, VISIBLE);
		}
	}

	private void hideTitle() {
		if (title != null) {
			setViewVisibility(title, INVISIBLE);
		}
	}

	public void bind(Magazine magazine) {
		// A null magazine leaves an empty but visible tile.
		if (magazine == null) {
			reset();
			setViewVisibility(this, View.VISIBLE);
		} else {
			this.lastReportedPercent = 0;
			final String url = magazine.getImageUrlLowRes();
			// An empty cover URL only logs; the frame keeps whatever it showed before and is not
			// inflated.
			if (TextUtils.isEmpty(url)) {
				Logger.logMessage("MagazineFrame", "Received empty image url");
			} else {
				if(!inflated)
				{
					init();
				}
				this.imageLoaded = false;
				this.magazine = magazine;
				this.issueTitle = magazine.getIssueDisplayTitle();
				this.imageUrl = url;
				if (title != null) {
					LayoutParams titleParams = (LayoutParams) title.getLayoutParams();
					// The title gets the part of the tile height that the cover image does not
					// use.
					int titleHeight = frameHeight - this.requestedHeight;
					if (titleParams.height != titleHeight) {
						titleParams.height = titleHeight;
						title.setLayoutParams(titleParams);
					}
					title.setAutoSizeMaximumTextSize(titleTextSize);
				}

				loadImage(requestedWidth, requestedHeight);
				bindDownloadState(this.magazine);

				// Must follow bindDownloadState(), because isComplete() reads the downloading flag
				// it has just set; otherwise the mark is hidden and the padding cleared.
				if(magazine.isMarkableForDeletion() && this.isComplete()) {
					setForDeletion(this.magazine.getDeletionState());
				} else {
					resetDeletionMark();
				}

				setViewVisibility(this, View.VISIBLE);
				forceLayout();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getFrameWidth();
		int height = getFrameHeight();
		
		// Until setFrameSize() provides both sizes, the parent's measure specs pass through
		// unchanged; once set, the children are measured against an exact tile size.
		if (width != 0 && height != 0) {
			setMeasuredDimension(width, height);

			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public boolean isComplete() {
		return !downloading;
	}

	public void reset() {
		if (rootView != null) {
			unregisterEvents();
			image.setImageBitmap(null);
			hideTitle();
			// Both animators are created together in animateIn(), so overlayFadeAnimator is
			// non-null whenever imageFadeAnimator is.
			if (imageFadeAnimator != null && imageFadeAnimator.isRunning()) {
				imageFadeAnimator.cancel();
				overlayFadeAnimator.cancel();
			}
			this.imageLoaded = false;
			this.downloading = false;
			// The image and overlay stay fully transparent until animateIn() brings them back
			// after the next load.
			setViewAlpha(image, 0f);
			setViewAlpha(overlay, 0f);
			resetDeletionMark();
		}
	}

	private void loadImage(int width, int height) {
		// If the image view already holds this URL, nothing is reloaded and only the title is
		// refreshed; otherwise the frame is reset first, which also unregisters events and hides
		// the title.
		this.imageLoaded = TextUtils.equals(image.getImageUrl(), imageUrl);
		if (!this.imageLoaded) {
			reset();
			this.imageLoaded = image.loadImage(imageUrl, width, height);
		} else {
			showTitle();
		}
	}

	// Events

	public void onEventMainThread(IssueProgress progress) {
		// Events that arrive while the frame is detached are ignored.
		if (this.attached) {
			boolean bForThis = progress.getTime() == this.issueId;
			if (bForThis) {
				downloadedPages = progress.getPosition();
				int pr;
				{
					totalPages = progress.getCount();
					if (this.totalPages > 0 && this.downloadedPages < this.totalPages) {
						// Rounded up for analytics; for example, 37 of 120 pages gives 100*37/120
						// = 30.83, reported as 31. Zero total pages or a finished download reports
						// 100.
						pr = (int) Math.ceil((100.0f * this.downloadedPages) / this.totalPages);
					} else
						pr = 100;
					// Sends a report only when the value has moved at least 10 points since the
					// last report or the download has finished; for example, 31 after a report of
					// 20 is sent, but 29 is not.
					if (Math.abs(pr - this.lastReportedPercent) >= 10 || this.downloadedPages >= this.totalPages) {
						MagReaderApplication.sendEventValueByResId(MagReaderApplication.getAppContext(),R.string.ga_category_event,
								R.string.ga_action_event_magazine_download, pr);
						this.lastReportedPercent = pr;
					}
				} // Compute the precentage and report to analytics.

				// A finished download hides the progress UI and stops listening, so no further
				// events reach this frame.
				if (this.downloadedPages >= this.totalPages) {
					// we are complete
					setViewVisibility(progressBar, INVISIBLE);
					setViewVisibility(progressLayout, GONE);
					unregisterEvents();
					this.downloading = false;
				} else {
					boolean bAvailable = CommonUtils.isIssueAvailable(this.getContext(), magazine);
					setViewVisibility(progressBar, bAvailable ? VISIBLE : INVISIBLE);
					// The display rounds down, so the same 37 of 120 pages shows 30%; when the
					// issue is unavailable the text reads Downloaded instead, or stays blank at
					// 0%.
					final int percent = (int) Math.floor((100.0 * (float) this.downloadedPages) / (float) this.totalPages);
					this.percentText.setText(bAvailable ? "Downloading\n" + percent + '%' : (percent == 0 ? " \n " : "Downloaded\n" + percent + '%'));
				}
			} else {
				// Events for other issues are used to recheck whether this frame's issue is still
				// available; if it is not, the text switches to the Downloaded form and the
				// magazine's download progress is stopped.
				boolean bAvailable = CommonUtils.isIssueAvailable(this.getContext(), magazine);
				if (!bAvailable) {
					setViewVisibility(progressBar, !bAvailable ? INVISIBLE : VISIBLE);
					final int percent = (int) Math.floor((100.0 * (float) this.downloadedPages) / (float) this.totalPages);
					this.percentText.setText(bAvailable ? "Downloading\n" + percent + '%' : (percent == 0 ? " \n " : "Downloaded\n" + percent + '%'));
					magazine.stopDownloadProgress();
				}
			}
		} // if attached
	}

	private static void setViewVisibility(View v, int visibility) {
		boolean needUpdate = v.getVisibility() != visibility;
		if (needUpdate) {
			v.setVisibility(visibility);
		}
	}

	/**
	 * Synchronized with registerEvents() so the flag and the bus registration change together;
	 * nothing happens if no magazine was ever bound.
	 */
	private synchronized void unregisterEvents() {
		if (this.magazine != null && this.registeredForEvents) {
			MagReaderApplication.getEventBus().unregister(this);
			this.registeredForEvents = false;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.attached = true;
		if (this.magazine != null) {
			this.bindDownloadState(this.magazine);
		}
	}

	public void bindDownloadState(Magazine magazine) {
		// Only owned issues show progress; other issues count as complete and hide the progress
		// layout.
		if (magazine.isOwned()) {
			this.issueId = magazine.getMagazineIssueId();
			this.totalPages = magazine.getMagazineNumOfPages();
			// The downloaded count comes from the issue's files; for example, 40 files for 40
			// pages makes downloading false and hides the progress layout.
			downloadedPages = IssueFiles.getDownloadedFileCount(MagReaderApplication.getAppContext(), magazine.getReaderIssue());
			downloading = this.downloadedPages < this.totalPages;
			setViewVisibility(progressLayout, downloading ? VISIBLE : GONE);
			if (downloading) {
				boolean bAvailable = CommonUtils.isIssueAvailable(this.getContext(), this.magazine);
				setViewVisibility(progressBar, !bAvailable ? INVISIBLE : VISIBLE);
				final int percent = (int) Math.floor((100.0 * (float) this.downloadedPages) / (float) this.totalPages);
				this.percentText.setText(bAvailable ? "Downloading\n" + percent + '%' : (percent == 0 ? " \n " : "Downloaded\n" + percent + '%'));
				// Registers only while pages are missing; repeated calls do nothing because
				// registerEvents() checks its flag.
				registerEvents(magazine);
			}
			overlay.forceLayout();
		} else {
			downloading = false;
			setViewVisibility(progressLayout, GONE);
		}
	}

	private synchronized void registerEvents(Magazine magazine) {
		if (!this.registeredForEvents) {
			this.registeredForEvents = true;
			MagReaderApplication.getEventBus().register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cleared first, so any event handled during detach is ignored.
		this.attached = false;
		unregisterEvents();
		super.onDetachedFromWindow();
	}

	public boolean isImageLoaded() {
		return this.imageLoaded;
	}

	@Override
	public void onProgressChanged(boolean started, long duration) {
		this.imageLoaded = true;
		animateIn(duration);
		bindDownloadState(this.magazine);
	}

	private void animateIn(long duration) {
		// Loads longer than 300 fade in; shorter ones appear at once. Both animators are created
		// once and reused. imageFadeAnimator drives the image and overlayFadeAnimator drives the
		// overlay.
		if (duration > 300) {
			if (imageFadeAnimator == null) {
				imageFadeAnimator = ObjectAnimator.ofFloat(this.image, View.ALPHA, 0f, 1f).setDuration(imageFadeInDuration);
				overlayFadeAnimator = ObjectAnimator.ofFloat(this.overlay, View.ALPHA, 0f, 1f).setDuration(imageFadeInDuration);
			}
			imageFadeAnimator.start();
			overlayFadeAnimator.start();
		} else {
			setViewAlpha(image, 1f);
			setViewAlpha(overlay, 1f);
		}
	}

	private static void setViewAlpha(View v, float alpha) {
		if (v.getAlpha() != alpha) {
			v.setAlpha(alpha);
		}
	}

	@Override
	public void onItemSelected(String string, int itemId, int index) {
		post(new ColorApplyTask(this, itemId, index));
	}

}
