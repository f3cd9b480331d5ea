/*
 * Shows one magazine issue: cover, title, descriptions, price, a preview strip, subscription rows
 * and a buy control that either opens the library or starts a purchase. The magazine arrives
 * serialized under "magazine" in the fragment arguments; bindViews looks up the views, sizes the
 * cover for the current orientation and fills them through showMagazine and updateBuyButton.
 * Purchases go through buyIssue or showSubscription, which record the pending item before showing
 * a login or fulfilment dialog aimed at this fragment, and onActivityResult uses that pending
 * state to retry after login or to mark ownership after a confirmed purchase. fragmentView is
 * nulled in onPause and restored in onResume, and loadCoverImage, updateBuyButton and bindViews
 * return early while it is null.
 */
package com.alnolia.magreader.ui.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.alnolia.magreader.IntentRequestCode;
import com.alnolia.magreader.IntentResultCode;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.FragmentScreen;
import com.alnolia.magreader.activities.MasterFragmentActivity;
import com.alnolia.magreader.helpers.LibraryCache;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.helpers.PrefKey;
import com.alnolia.magreader.helpers.PrefManager;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.model.Subscription;
import com.alnolia.magreader.ui.ScrollFrameLayout;
import com.alnolia.magreader.ui.account.FulfilmentDialogFragment;
import com.alnolia.magreader.ui.account.LoginDialogFragment;
import com.alnolia.magreader.ui.adapter.PreviewAdapter;
import com.alnolia.magreader.ui.adapter.PreviewImageHolder;
import com.alnolia.magreader.ui.adapter.SubscriptionAdapter;
import com.alnolia.magreader.ui.components.AlnoliaButton;
import com.alnolia.magreader.ui.components.AlnoliaHVListView;
import com.alnolia.magreader.ui.components.AlnoliaNetworkImageView;
import com.alnolia.magreader.ui.components.AlnoliaScrollView;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.ui.list.ClickListener;
import com.alnolia.magreader.ui.list.IssueListener;
import com.alnolia.magreader.ui.list.PurchaseListener;
import com.alnolia.magreader.ui.panels.BuyPanel;
import com.alnolia.magreader.util.CommonUtils;
import com.alnolia.magreader.util.DialogHelper;
import com.alnolia.magreader.util.Logger;
import com.alnolia.magreader.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the click listener for the buttons and cover, the item listener of the
 * preview strip and the purchase listener of the buy panel, and it is handed to
 * SubscriptionAdapter and to scrollView.setScrollListener.
 */
public class MagazineDetailsFragment extends MasterFragment
		implements View.OnClickListener,
				AdapterView.OnItemClickListener,
				PurchaseListener,
				ClickListener,
				IssueListener {
	/**
	 * Set only by showMagazine, and null until then, in which case getTitle returns an empty
	 * string.
	 */
	private Magazine magazine;
	private AlnoliaNetworkImageView magazineImage;
	private AlnoliaTextView titleView, issueDescriptionView, magazineDescriptionView;
	private AlnoliaTextView priceView, issueTitleView;
	private LinearLayout subscriptionsContainer;
	private ListAdapter subscriptionAdapter;
	private AlnoliaHVListView previewList;
	/**
	 * Written just before a login or fulfilment dialog is shown and read in onActivityResult;
	 * pendingPurchaseType picks which of the two pending items applies.
	 */
	private Magazine pendingMagazine;
	private Subscription pendingSubscription;
	private PurchaseType pendingPurchaseType;
	private ScrollFrameLayout scrollFrame;
	/**
	 * Package-private so ScrollLayoutListener can reset scroll position, clickability and panel
	 * visibility after layout.
	 */
	AlnoliaScrollView scrollView;
	ScrollView descriptionScrollView;
	/**
	 * Zeroed by bindViews; in landscape ScrollLayoutListener stores the buy panel's measured
	 * height here, and isScrollContentFitting subtracts it from the content height.
	 */
	int panelHeight;
	BuyPanel buyPanel;

	@Override
	protected int getResultCount() {
		return -1;
	}

	@Override
	protected String getTitle() {
		return magazine != null ? magazine.getTitle() : "";
	}

	@Override
	protected MainMenuItem getNavigationItem() {
		return null;
	}

	@Override
	protected void onConnectivityChanged(boolean isOnline, boolean hadNetworkFailure) {
	}

	@Override
	protected void onLoginResult(boolean isLoggedIn) {
		// Ownership depends on being logged in, so the buy label and icon are recomputed whenever
		// login changes.
		updateBuyButton();
	}

	@Override
	protected void reloadContent() {
		// bindViews rereads the magazine from the arguments, and the cover is requested again
		// because showMagazine does not load it.
		bindViews();
		loadCoverImage();
	}

	@Override
	public void onPrimaryClick(View view) {	
		// Landscape slides a hidden buy panel in over the panel animation time; portrait makes the
		// description scroll view non-clickable.
		if(isLandscape()) {
			if (buyPanel != null && !buyPanel.isVisible())
				buyPanel.setPanelVisibility(true, getResources().getInteger(R.integer.panel_animation_time));
		} else {
			descriptionScrollView.setClickable(false);
		}
	}

	@Override
	public void onSecondaryClick(View view) {
		if(isLandscape()) {
			// The panel is hidden only while it is showing and the content overflows the scroll
			// view; when everything fits it stays visible, matching what ScrollLayoutListener
			// chose after layout.
			if (buyPanel == null || !buyPanel.isVisible()
					|| !isScrollContentFitting(scrollView, panelHeight)) {
				return;
			}
			buyPanel.setPanelVisibility(false, getResources().getInteger(R.integer.panel_animation_time));
		} else {
			// The description is clickable only while its content overflows, the same rule
			// ScrollLayoutListener applies.
			descriptionScrollView.setClickable(isScrollContentFitting(descriptionScrollView, 0));
		}
	}

	/**
	 * Read from resources on each call, so callers follow the current configuration;
	 * package-private for ScrollLayoutListener.
	 */
	final boolean isLandscape() {
		return getContext().getResources().
				getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (fragmentView == null)
			fragmentView = getView();
		loadCoverImage();
	}

	private void loadCoverImage() {		
		// fragmentView is cleared in onPause, so this does nothing before onCreateView or while
		// paused.
		if (fragmentView == null)
			return;

		// Measured width and height are 0 until the image view has been laid out; onResume and
		// reloadContent both call this again.
		String url = magazine.getImageUrlLowRes();
		magazineImage.loadImage(url, magazineImage.getMeasuredWidth(),
				magazineImage.getMeasuredHeight());
		// Cover taps reach onClick, which opens the preview images screen at index 0.
		magazineImage.setOnClickListener(this);
	}

	/**
	 * Writes to views without null checks, so bindViews must have looked them up first; the
	 * magazine set here is the one the click handlers buy, show and search with.
	 */
	public void showMagazine(Magazine magazine) {
		this.magazine = magazine;
		titleView.setText(magazine.getTitle());
		
		String text = magazine.getIssueDescr();
		setTextOrHide(issueDescriptionView, "", text);
		 
		text = magazine.getMagazineDescr();
		setTextOrHide(magazineDescriptionView, "", text);
	
		text = magazine.getIssueDisplayTitle();
		// The issue title is hidden when it only repeats the magazine title, e.g. both are "Garden
		// Weekly".
		if (text.equals(magazine.getTitle())) {
			issueTitleView.setText("");
			issueTitleView.setVisibility(View.GONE);
		} else {
			issueTitleView.setText(text);
			issueTitleView.setVisibility(View.VISIBLE);
		}
		
		// A price of 0 or below shows "FREE"; anything above is formatted with its currency by
		// CommonUtils.
		text = magazine.getPrice() > 0f ? CommonUtils.formatPrice(magazine.getCurrency(), magazine.getPrice()) : "FREE";
		priceView.setText(text);

		updatePreviewImages();
		updateSubscriptions();
	}

	private void setTextOrHide(AlnoliaTextView description, String prefix, String text) {
		// Null, empty and whitespace-only text all hide the view; otherwise the trimmed text after
		// the prefix is rendered as HTML, so "  <b>New</b> " shows a bold "New".
		boolean doHide = TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim());
		text = doHide ? text : text.trim();
		description.setText(doHide ? "" :  Html.fromHtml(prefix + text));		
		description.setVisibility(doHide ? View.GONE : View.VISIBLE);
	}

	private void updateSubscriptions() {
		if (subscriptionsContainer == null)
			return;

		// Old rows are removed first so repeated calls, such as after a confirmed purchase, do not
		// stack duplicate rows.
		subscriptionsContainer.removeAllViews();
		List<Subscription> subscriptionList = magazine.getSubscriptions();
		if (subscriptionList.size() > 0) {
			subscriptionAdapter = new SubscriptionAdapter(subscriptionList, magazine, this);
			for (int index = 0; index < subscriptionAdapter.getCount(); index++) {
				// Each row is built fresh with no convertView, one per adapter item, because a
				// LinearLayout recycles nothing.
				View subscriptionView = subscriptionAdapter.getView(index, null, subscriptionsContainer);
				subscriptionsContainer.addView(subscriptionView);
			}
			subscriptionsContainer.setVisibility(View.VISIBLE);
			subscriptionsContainer.invalidate();
			subscriptionsContainer.requestLayout();
		} else {
			subscriptionsContainer.setVisibility(View.GONE);
		}
	}

	private void updatePreviewImages() {
		if (previewList != null) {
			List<String> list = new ArrayList<String>();
			if (magazine != null) {
				// The preview list is copied before its first URL is removed, so the magazine's
				// own list is left as it was; e.g. 4 URLs give a strip of 3.
				list = new ArrayList<String>(magazine.getPreviewImagesLowRes());
				if (!list.isEmpty())
					list.remove(0);
			}

			// The strip is portrait only and needs at least one image left after the removal.
			boolean usePreviewList = !isLandscape() && list.size() > 0;
			previewList.setVisibility(usePreviewList ? View.VISIBLE : View.GONE);
			
			if (usePreviewList) {
				// An analytics event carrying the issue SKU is sent each time the strip is
				// rebuilt.
				MagReaderApplication.sendEventByResId(getContext(), R.string.ga_category_screen,
						R.string.ga_action_screen_preview_images, magazine.getMagazineIssueSKU());
				previewList.resetLayout();
				PreviewAdapter previewAdapter = new PreviewAdapter(list);
				previewList.setOnItemClickListener(this);
				previewList.setListAdapter(previewAdapter);
				previewList.setScrollEnabled(true);
			}	
		}
	}

	@Override
	public void onBuyIssueClicked() {
		buyIssue(magazine);
	}

	@Override
	public void onPrevIssuesClicked() {
		showBackIssues(magazine);
	}

	public void showSubscription(Subscription subscription) {
		// A one-issue subscription is treated as buying the current issue, so buyIssue's library
		// check applies to it.
		if (subscription.getIssueCount() == 1)
			buyIssue(magazine);
		else {
			// Saved so onActivityResult can reopen this subscription after login; the subscription
			// name is passed as the SKU.
			pendingPurchaseType = PurchaseType.SUBSCRIPTION;
			pendingSubscription = subscription;
			final String title = magazine.getTitle() + " - " + subscription.getDescription();
			showPurchaseDialog(subscription.getName(), title, Long.valueOf(subscription.getProductType()));
		}
	}

	public void buyIssue(Magazine magazine) {
		// Owned means logged in and the issue SKU found in LibraryCache; a logged-out user never
		// counts as owning it.
		boolean inLibrary = PersonManager.isLoggedIn();
		if (inLibrary) {
			ArrayList<String> idList = new ArrayList<>();
			idList.add(magazine.getMagazineIssueSKU());
			inLibrary &= LibraryCache.containsAnyIssueSku(idList);
		}

		if (inLibrary) {
			// Owned issues open the library screen, passing the magazine id under
			// "scroll_to_title".
			MasterFragment fragment = getParentActivity()
					.showFragment(FragmentScreen.MYLIBRARY, false, false);
			Bundle arguments = new Bundle();
			arguments.putLong("scroll_to_title", magazine.getMagazineId());
			fragment.updateArguments(arguments);
		} else {
			// Remembered before the dialog so a login result can rerun buyIssue with this same
			// magazine.
			pendingPurchaseType = PurchaseType.ISSUE;
			pendingMagazine = magazine;
			final String title = magazine.getTitle() + " - " + magazine.getIssueDisplayTitle();
			showPurchaseDialog(magazine.getMagazineIssueSKU(), title,
					magazine.getMagazineNectarPointsPurchase());
		}
	}

	private void showPurchaseDialog(String skuToBuy, String title, Long nectarPointsPurchase) {
		MasterFragmentActivity parent = getParentActivity();

		// Nothing is shown without an activity or after its state is saved, since showing a dialog
		// fragment then throws.
		if (parent != null && !parent.isStateSaved()) {
			if (PersonManager.isLoggedIn()) {
				// When Utils.checkInUk returns false, a logged-in user gets no dialog at all.
				if (Utils.checkInUk((Context) parent)) {
					Logger.logMessage((Object) "MagazineDetailsFragment", "purchaseSave="
							+ PrefManager.getBoolean(parent, PrefKey.PURCHASE_SAVE)
							+ " purchaseCount=" + PrefManager.getInt(parent, PrefKey.PURCHASE_COUNT));
					try {
						FulfilmentDialogFragment dialog = new FulfilmentDialogFragment();
						ArrayList<String> skus = new ArrayList<>();
						skus.add(skuToBuy);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("sku", skus);
						bundle.putString("title", title);
						bundle.putLong("nectar_points_purchase", nectarPointsPurchase);
						bundle.putString("payment_context", "Single Issue");
						dialog.setArguments(bundle);
						// Targeting this fragment sends the dialog's result to onActivityResult
						// under the fulfilment request code.
						dialog.setTargetFragment(this, IntentRequestCode.INTENT_REQUEST_FULFILMENT.getCode());
						dialog.show(parent.getSupportFragmentManager(), dialog.getSimpleClassName());
					} catch (Exception e) {
						// Any failure building or showing the dialog is logged and the purchase
						// does not start.
						Logger.logError("MagazineDetailsFragment", "Failed to show Buy dialog", e);
					}
				}
			} else {
				// Logged-out users log in first; on INTENT_RESULT_LOGIN_OK, onActivityResult
				// replays the pending purchase.
				showLoginDialog(IntentRequestCode.INTENT_REQUEST_LOGIN_BUY.getCode());
			}
		}
	}

	private void showLoginDialog(int intentRequestCode) {
		try {
			MasterFragmentActivity activity = getParentActivity();

			if (activity != null && !activity.isStateSaved()) {
				try {
					LoginDialogFragment dialog = new LoginDialogFragment();
					dialog.setTargetFragment(this, intentRequestCode);
					dialog.show(activity.getSupportFragmentManager(), dialog.getSimpleClassName());
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			// Failures inside the inner try are swallowed there, so only errors such as from
			// getParentActivity are logged here.
			Logger.logError("MagazineDetailsFragment", "Failed to show LoginDialogFragment", e);
		}
	}

	private void showSimilarSearch(Magazine magazine, String filterTitle) {
		MasterFragment fragment = getParentActivity()
				.showFragment(FragmentScreen.MAGAZINESIMILARSEARCH, false, false);
		Bundle arguments = new Bundle();
		arguments.putString("search_category_code", magazine.getMagazineCategory());
		// A null or empty filterTitle falls back to "Similar: " plus the magazine title, e.g.
		// "Similar: Garden Weekly"; onClick always passes null.
		String title = !TextUtils.isEmpty(filterTitle) ? filterTitle : "Similar: " + magazine.getTitle();
		arguments.putString("filter_title", title);
		arguments.putBoolean("enable_newsstand_icon", false);
		fragment.updateArguments(arguments);
	}

	public void showBackIssues(Magazine magazine) {
		MasterFragment fragment = getParentActivity()
				.showFragment(FragmentScreen.BACKISSUES, false, false);
		Bundle arguments = new Bundle();
		// The whole magazine is passed serialized, and the back-issues screen receives it through
		// updateArguments.
		arguments.putSerializable("magazine", magazine);
		fragment.updateArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Stored in fragmentView before bindViews, which does nothing while it is null.
		fragmentView = inflater.inflate(R.layout.fragment_magazine_details,
				container, false);
		// Consume all touches so they do not reach the views underneath
		fragmentView.setOnTouchListener(new ConsumingTouchListener(this));
		bindViews();
		return fragmentView;
	}

	private void updateBuyButton() {
		if (fragmentView == null)
			return;
		// Same ownership test as buyIssue, so the label matches what a tap on it will do.
		boolean inLibrary = PersonManager.isLoggedIn();
		if (inLibrary) {
			ArrayList<String> idList = new ArrayList<>();
			idList.add(magazine.getMagazineIssueSKU());
			inLibrary &= LibraryCache.containsAnyIssueSku(idList);
		}

		int text = inLibrary ? R.string.buy_button_view_in_library : R.string.buy_button_text;

		if (buyPanel != null)
			buyPanel.setBuyButtonState(text, !inLibrary);

		// Only the portrait layout has the standalone details_buy_button.
		if (!isLandscape()) {
			AlnoliaButton buy = (AlnoliaButton) fragmentView
					.findViewById(R.id.details_buy_button);
			buy.setText(text);
			// Show the cart icon only while the issue is not in the library
			if (!inLibrary) {
				Drawable icon = null;
				// The overload taking a theme is used from API 22 upward; older releases use the
				// one-argument form.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
					icon = getResources().getDrawable(R.drawable.ic_action_cart);
				else
					icon = getResources().getDrawable(R.drawable.ic_action_cart, null);

				buy.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			} else {
				// Clearing all four drawables removes a cart icon left from an earlier unowned
				// state.
				buy.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			buy.invalidate();
		}
	}

	private void bindViews() {
		// Read from the arguments before the view check; this local shadows the field, which only
		// changes once showMagazine runs.
		Magazine magazine = null;
		Bundle bundle = getFragmentArguments();
		if (bundle != null)
			magazine = (Magazine) bundle.getSerializable("magazine");

		if (fragmentView == null)
			return;

		previewList = (AlnoliaHVListView) fragmentView.findViewById(R.id.magazine_preview_images);
		titleView = (AlnoliaTextView) fragmentView.findViewById(R.id.details_title);
		issueDescriptionView = (AlnoliaTextView) fragmentView.findViewById(R.id.details_issue_description);
		magazineDescriptionView = (AlnoliaTextView) fragmentView.findViewById(R.id.details_magazine_description);
		priceView = (AlnoliaTextView) fragmentView.findViewById(R.id.details_price);
		subscriptionsContainer = (LinearLayout) fragmentView.findViewById(R.id.details_subscriptions_container);
		issueTitleView = (AlnoliaTextView) fragmentView.findViewById(R.id.details_issue_title);

		scrollFrame = (ScrollFrameLayout) fragmentView.findViewById(R.id.details_scrollframe);
		scrollView = (AlnoliaScrollView) fragmentView.findViewById(R.id.details_scrollview);
		scrollFrame.addTouchableView(previewList);
		scrollFrame.setInterceptEnabled(true);
		scrollFrame.setScrollView(scrollView);
		scrollView.setScrollingEnabled(true);
		scrollView.setScrollListener(this);
		scrollView.setSmoothScrollingEnabled(true);
		// Zeroed on every bind until ScrollLayoutListener measures the panel in landscape.
		panelHeight = 0;
		buyPanel = (BuyPanel) fragmentView.findViewById(R.id.details_buy_panel);
		buyPanel.setPurchaseListener(this);

		magazineImage = (AlnoliaNetworkImageView) fragmentView.findViewById(R.id.details_magazine_image);
		if (!isLandscape()) {
			((AlnoliaButton) fragmentView.findViewById(R.id.details_buy_button)).setOnClickListener(this);
			((AlnoliaButton) fragmentView.findViewById(R.id.details_prev_issues_button)).setOnClickListener(this);
			((AlnoliaButton) fragmentView.findViewById(R.id.details_more_like_this_button)).setOnClickListener(this);
			// Portrait cover is 40% of the display height with width from the cover scale, e.g.
			// 2000 px tall gives 800 px high and, with a scale of 0.75, 600 px wide.
			Display display = getParentActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			ViewGroup.LayoutParams layoutParams = magazineImage.getLayoutParams();
			layoutParams.height = (int)(size.y * 0.4);
			layoutParams.width = (int)(layoutParams.height * CommonUtils.getCoverScale());
			magazineImage.setLayoutParams(layoutParams);
			magazineImage.requestLayout();
			descriptionScrollView = (ScrollView) fragmentView.findViewById(R.id.description_scrollview);
			scrollFrame.addTouchableView(descriptionScrollView);
		} else {
			Rect r = new Rect();
			getParentActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
			int topY = r.top;    //status bar height excluding the toolbar
			Display display = getParentActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			ViewGroup.LayoutParams layoutParams = magazineImage.getLayoutParams();
			// Landscape cover fills the height below the status bar and toolbar, e.g. 1080 - 63 -
			// 144 = 873 px, with width from the cover scale.
			layoutParams.height = size.y - topY - getParentActivity().getToolbarHeight();
			layoutParams.width = (int)(layoutParams.height * CommonUtils.getCoverScale());
			magazineImage.setLayoutParams(layoutParams);
			magazineImage.requestLayout();
		}
		// With no magazine in the arguments the views stay unfilled, but the action bar and layout
		// listener are still set up.
		if (magazine != null) {
			showMagazine(magazine);
			updateBuyButton();
		}

		updateActionBar();

		// A new listener is added on every bind; it runs after the next layout, when heights are
		// known, and then removes itself.
		fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollLayoutListener(this));
	}

	// True when the content, less the panel height, is taller than the visible area of the view
	boolean isScrollContentFitting(ScrollView view, int panelHeight) {
		// E.g. content 1200 px, panelHeight field 100, view 900 px, padding 20: lowerY is 1100 and
		// 900 < 1120 gives true.
		View contentView = view.getChildAt(0);
		int lowerY = contentView.getHeight() - this.panelHeight;
		int upperY = view.getHeight();
		int paddingY = view.getPaddingTop() + view.getPaddingBottom();
		return upperY < lowerY + paddingY;
	}

	@Override
	public void onPause() {
		super.onPause();
		// With the view cleared, loadCoverImage and updateBuyButton do nothing until onResume
		// restores it.
		fragmentView = null;
	}

	@Override
	public void onIssueSelected(Subscription subscription) {
		showSubscription(subscription);
	}

	// This method is called when the user clicks a preview image within the horizontal scroll list
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows tagged with a PreviewImageHolder respond; the holder gets the activity, the
		// magazine and the tapped position.
		Object object = view.getTag();
		if (object != null && object instanceof PreviewImageHolder) {
			PreviewImageHolder holder = (PreviewImageHolder) object;
			holder.onClick(getParentActivity(), magazine, position);
		}
	}

	@Override
	public void onClick(View view) {
		// Each id is tested separately; the three buttons are wired only in portrait, while the
		// cover is clickable in both orientations.
		if (view.getId() == R.id.details_buy_button) {
			buyIssue(magazine);
		}

		if (view.getId() == R.id.details_prev_issues_button) {
			showBackIssues(magazine);
		}

		if (view.getId() == R.id.details_more_like_this_button) {
			showSimilarSearch(magazine, null);
		}

		if (view.getId() == R.id.details_magazine_image) {
			try {
				MasterFragment fragment = getParentActivity()
						.showFragment(FragmentScreen.PREVIEWIMAGES, false, false);
				Bundle arguments = new Bundle();
				arguments.putSerializable("magazine", magazine);
				arguments.putInt("start_index", 0);
				fragment.updateArguments(arguments);
			} catch (Exception e) {
				// Do nothing
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful login started from a purchase replays the pending purchase now that the
		// user is logged in.
		if (requestCode == IntentRequestCode.INTENT_REQUEST_LOGIN_BUY.getCode() && 
				resultCode == IntentResultCode.INTENT_RESULT_LOGIN_OK.getCode()) {
			if (pendingPurchaseType.equals(PurchaseType.ISSUE))
				buyIssue(pendingMagazine);
			else if (pendingPurchaseType.equals(PurchaseType.SUBSCRIPTION))
				showSubscription(pendingSubscription);
		} else if (resultCode == IntentResultCode.INTENT_RESULT_BUY_CONFIRMED.getCode()) {
			// A confirmed single issue is marked owned, the buy control switches to the library
			// label, and its download starts at once.
			if (pendingPurchaseType.equals(PurchaseType.ISSUE)) {
				magazine.setIsOwned(true);
				updateBuyButton();
				updateSubscriptions();
				CommonUtils.startIssueDownload(getContext(), magazine);
			} else if (pendingPurchaseType.equals(PurchaseType.SUBSCRIPTION)) {
				// For a subscription the confirmation dialog is built first, then ownership and
				// views are updated before it is shown; no download starts here.
				String message = getResources().getString(R.string.dialog_purchase_subscription_complete);
				AlertDialog dialog = DialogHelper.createSimpleDialog(getContext(),
						message,
						R.string.dialog_ok);
				magazine.setIsOwned(true);
				updateBuyButton();
				updateSubscriptions();
				if (dialog != null)
					dialog.show();
			}
		} else if (resultCode == IntentResultCode.INTENT_RESULT_BUY_FAILED.getCode()) {
			Logger.logMessage((Object) "MagazineDetailsFragment", "Purchase failed");
			// The failure text comes from the result Intent's "message" extra.
			AlertDialog dialog = DialogHelper.createSimpleDialog(getContext(),
					data.getStringExtra("message"),
					R.string.dialog_ok);
			if (dialog != null)
				dialog.show();
		} else if (resultCode == IntentResultCode.INTENT_RESULT_BUY_CANCELLED.getCode()) {
			// Cancellation is only logged, and any other result code is ignored.
			Logger.logMessage((Object) "MagazineDetailsFragment", "Purchase cancelled");
		}
	}

}
