/*
 * Displays a remote image, taking the bitmap from the application's image loader when it has it
 * and otherwise starting a NetworkImageTask on a thread pool shared by every instance. loadImage
 * records the requested URL as the expected URL. A result passed to setLoadedBitmap is shown only
 * if its URL still matches, so late results for a reused view are dropped. While the view is
 * detached, requests and delivered bitmaps are held in the pending fields and replayed from
 * onAttachedToWindow. Drawing skips ImageView's own scaling: onMeasure and setImageBitmap mark the
 * layout dirty, and onDraw then rebuilds a matrix that scales and positions the drawable.
 */
package com.alnolia.magreader.ui.components;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.ui.list.ItemSelectionListener;
import com.alnolia.magreader.ui.list.ProgressListener;
import com.alnolia.magreader.util.CommonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AlnoliaNetworkImageView extends ImageView {

    private Context context;

    /**
     * URL shown or loading now. It is reset to empty when a null bitmap is set or the network is
     * disabled, so a later loadImage with the same URL is not treated as already done.
     */
    private String imageUrl;

    private final ImageLoader imageLoader;

    /**
     * Download for the current request. It is cancelled before each new attached load, so each
     * view has at most one active task.
     */
    private NetworkImageTask imageTask;

    /**
     * URL that a delivered bitmap must equal in setLoadedBitmap; the synchronized accessors read
     * and write it under the view's lock.
     */
    private String expectedUrl;

    private boolean adjustViewBounds;

    private boolean attached;

    /**
     * Monotonic start time set by setExpectedUrl and used to report load duration to the progress
     * listener.
     */
    private long loadStartMillis = 0;

    /**
     * Bitmap delivered while detached. The next attach shows it, and it takes priority over
     * pendingUrl.
     */
    private Bitmap pendingBitmap = null;

    /**
     * Request made while detached; onAttachedToWindow replays it with pendingMaxWidth and
     * pendingMaxHeight.
     */
    private String pendingUrl = null;

    private int pendingMaxWidth = 0;

    private int pendingMaxHeight = 0;

    /**
     * Shared by all instances and keyed by image URL. Once it holds 20000 entries it is emptied
     * entirely instead of losing single entries.
     */
    private static final Map<String, Dimensions> dimensionsCache = Collections.synchronizedMap(new HashMap<>());

    private ItemSelectionListener itemSelectionListener;

    private ProgressListener progressListener;

    /**
     * True when the shown bitmap came from the loader's cache. It makes loadImage treat a repeat
     * request for the same URL as done, and it is passed to the progress listener.
     */
    private boolean fromCache;

    /**
     * One pool for all instances. Because the queue is unbounded, tasks beyond the four core
     * threads wait in the queue instead of adding threads.
     */
    private static ExecutorService taskExecutor = new ThreadPoolExecutor(4, 8, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    /**
     * Rebuilt in onDraw whenever layoutDirty is set, and reused for later draws.
     */
    private final Matrix drawMatrix;

    /**
     * Size from the last onMeasure that had a drawable; a change sets layoutDirty.
     */
    protected volatile int lastMeasuredWidth;

    private volatile int lastMeasuredHeight;

    /**
     * Set when the bitmap or the measured size changes. While it stays true because the size is 1
     * pixel or less, onDraw draws nothing.
     */
    private volatile boolean layoutDirty;

    /**
     * When true, each non-null bitmap fades from transparent to opaque.
     */
    boolean fadeInOnLoad;

    private static final int waitTimeMsec = MagReaderApplication.getAppContext().getResources().getInteger(R.integer.time_wait_image_get_msec);


    public AlnoliaNetworkImageView(Context context) {
        this(context, null);
    }

    public AlnoliaNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlnoliaNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        imageLoader = MagReaderApplication.getImageLoader();
        drawMatrix = new Matrix();

        // Read XML attributes
        if (attrs != null) {
            // Only the exact string "true" enables fading; any other value, or no attribute at
            // all, leaves it off.
            String fadeInOnLoadString = attrs.getAttributeValue(
                    "http://schemas.android.com/apk/res-auto", "fadein_OnLoad");
            boolean fadeInOnLoadBool = false;
            if (!TextUtils.isEmpty(fadeInOnLoadString) && fadeInOnLoadString.equals("true"))
                fadeInOnLoadBool = true;
            setFadeInOnLoad(fadeInOnLoadBool);
        }

        // Clear the background
        if (Build.VERSION.SDK_INT > 15) {
            // setBackground exists from API 16; older versions use the deprecated equivalent.
            setBackground(null);
        } else {
            setBackgroundDrawable(null);
        }
    }

    public void setFadeInOnLoad(boolean fadeInOnLoad) {
        this.fadeInOnLoad = fadeInOnLoad;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns true only when the image is already cached or already loading for this URL. A
     * request that starts a network task, waits for attach or is skipped because the network is
     * disabled returns false. A call off the main thread throws IllegalStateException, and a null
     * or empty URL does nothing. The old image is cleared through super.setImageBitmap so that the
     * overridden version does not wipe the URLs just set.
     */
    public synchronized boolean loadImage(String url, int maxWidth, int maxHeight) {
        checkMainThread();

        boolean isInFlight = false;

        if (TextUtils.isEmpty(url)) {
            return isInFlight;
        }

        // If we're already displaying the correct URL from cache, we're done.
        // If it's still loading, fine don't chain it and just let it load
        // If we're displaying the correct URL, but have finished it, maybe it got cleared from the cache
        // so start loading...
        if (TextUtils.equals(url, imageUrl) && (fromCache || !isRequestFinished())) {
            isInFlight = true;
            return isInFlight;
        }

        // Get this URL loading next time we can
        fromCache = false;

        // Detached: only remember the request. Any held bitmap is dropped because it belongs to an
        // older request.
        if (!attached) {
            // We can't load the image right now; just keep track of the desired
            // url
            pendingBitmap = null;
            pendingUrl = url;
            pendingMaxWidth = maxWidth;
            pendingMaxHeight = maxHeight;
        } else {
            // Setting the expected URL also resets loadStartMillis, so progress timing covers only
            // this request. The older task is cancelled after that.
            setExpectedUrl(url);

            cancelImageTask();

            imageUrl = url;

            pendingBitmap = null;
            pendingUrl = null;
            pendingMaxWidth = 0;
            pendingMaxHeight = 0;

            Bitmap bitmap = imageLoader.getBitmap(imageUrl, maxWidth, maxHeight);
            if (bitmap != null) {
                fromCache = true;

                isInFlight = true;

                pendingUrl = null;
                pendingMaxWidth = 0;
                pendingMaxHeight = 0;

                // The cached bitmap is handed to a posted runnable, so it is shown on a later
                // main-thread pass rather than inside this call.
                post(new BitmapDisplayRunnable(this, bitmap));
            } else {
                // Clear the current image while loading
                super.setImageBitmap(null);

                // Only create new image task if network access is enabled
                if (!MagReaderApplication.getImageLoader().isNetworkDisabled()) {
                    String expectedUrl = getExpectedUrl();

                    // A new task is made for each request; with the shared pool it may wait in the
                    // queue behind other views' tasks.
                    imageTask = new NetworkImageTask(this, expectedUrl, imageUrl, maxWidth, maxHeight);

                    imageTask.executeOnExecutor(taskExecutor, new String[0]);
                } else {
                    // Clear current URLs as network is still not enabled, which will allow us
                    // to reattempt load once network is enabled and we return to this screen.
                    imageUrl = expectedUrl = "";
                }
            }
        }

        return isInFlight;
    }

    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * True when no task exists or it has finished, so a repeat request for the current URL starts
     * over.
     */
    private boolean isRequestFinished() {
        return imageTask == null || imageTask.getStatus() == AsyncTask.Status.FINISHED;
    }

    /**
     * cancel(false) does not interrupt a running download. Dropping the reference makes
     * isRequestFinished report true.
     */
    private void cancelImageTask() {
        if (imageTask != null) {
            if (imageTask.getStatus() != AsyncTask.Status.FINISHED) {
                imageTask.cancel(false);
            }
            imageTask = null;
        }
    }

    /**
     * Skips setAlpha when the value would not change.
     */
    private static void setAlphaIfChanged(View view, float targetAlpha) {
        // Only set alpha when it actually changes
        if (view.getAlpha() != targetAlpha) {
            view.setAlpha(targetAlpha);
        }
    }

    /**
     * Marks layoutDirty so onDraw rebuilds the matrix for the new drawable. A null bitmap resets
     * imageUrl, expectedUrl and all pending state, so a result for the old URL is rejected and a
     * repeat loadImage starts afresh.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        layoutDirty = true;

        super.setImageBitmap(bitmap);

        if (bitmap == null) {
            imageUrl = expectedUrl = "";
            pendingBitmap = null;
            pendingUrl = null;
            pendingMaxWidth = 0;
            pendingMaxHeight = 0;
        } else {
            // computeDimensions returns null when no listener is set, so the listener is told only
            // when it exists.
            Dimensions dimensions = computeDimensions(bitmap);

            if (itemSelectionListener != null && dimensions != null) {
                itemSelectionListener.onItemSelected(imageUrl, dimensions.width, dimensions.height);
            }

            if (fadeInOnLoad) {
                // The view is made transparent before fading it in over the image_fade_in_duration
                // resource.
                setAlphaIfChanged(this, 0f);

                int animateImageFadeTimeMs = MagReaderApplication.getAppContext().getResources().getInteger(R.integer.image_fade_in_duration);

                ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f).
                        setDuration(animateImageFadeTimeMs).start();
            } else {
                setAlphaIfChanged(this, 1f);
            }
        }

        // If progressListener is registered and bitmap is loaded, fire onProgress event
        if (progressListener != null && bitmap != null) {
            // Measured from the last setExpectedUrl. For a bitmap held while detached, it also
            // includes the time spent detached.
            long timeTakenMs = CommonUtils.getMonotonicMillis() - loadStartMillis;
            progressListener.onProgressChanged(fromCache, timeTakenMs);
        }
    }

    public synchronized String getExpectedUrl() {
        return expectedUrl;
    }

    /**
     * Does no work without a listener. Otherwise it looks up the URL in the shared cache. On a
     * miss it builds a Dimensions from two values of the first non-null result of palette.a() or
     * palette.b(), or from 0xffeeeeee and Color.BLACK when both are null. Entries are keyed by URL
     * only, so a new bitmap under the same URL reuses the old entry.
     */
    private Dimensions computeDimensions(Bitmap bitmap) {
        Dimensions dimensions = null;

        // If it is null, then there is no listener interested in this, so don't waste the time computing it
        if (itemSelectionListener != null) {
            dimensions = dimensionsCache.get(imageUrl);

            if (dimensions == null) {
                // Check cache isn't getting too big. If it is, then make it empty
                if (dimensionsCache.size() >= 20000) {
                    // Example: with 20000 entries, the next miss empties the cache and then stores
                    // only the new entry.
                    dimensionsCache.clear();
                }

                int defaultColor = Color.BLACK;

                android.support.v7.d.e palette = new android.support.v7.d.g(bitmap).a();

                android.support.v7.d.i coloursInImage = palette.a();

                // The first swatch doesn't always exist; if not, try the second one
                if (coloursInImage == null) {
                    coloursInImage = palette.b();
                }

                if (coloursInImage != null) {
                    dimensions = new Dimensions(coloursInImage.a(), coloursInImage.d());
                } else {
                    dimensions = new Dimensions(0xffeeeeee, defaultColor);
                }

                // Cache the Dimensions object so we don't need to recompute on every item
                dimensionsCache.put(imageUrl, dimensions);
            }
        }

        return dimensions;
    }

    public synchronized void setExpectedUrl(String expectedUrl) {
        // Remember the time the image started loading
        loadStartMillis = CommonUtils.getMonotonicMillis();

        this.expectedUrl = expectedUrl;
    }

    /**
     * With adjustViewBounds and exactly one side fixed, the other side comes from the drawable's
     * aspect ratio. Example: a 400x300 drawable with height exactly 150 and width at most 500
     * gives 400*150/300 = 200, and min(200, 500) = 200. Under a parent that delays pressed state,
     * such as a scrolling container, the derived side is not clamped to the spec. Any change in
     * measured size marks layoutDirty.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Adjust the view bounds to the drawable's aspect ratio when one dimension is exact
            if (adjustViewBounds) {
                int dw = d.getIntrinsicWidth();
                int dh = d.getIntrinsicHeight();

                int hSize = View.MeasureSpec.getSize(heightMeasureSpec);
                int wSize = View.MeasureSpec.getSize(widthMeasureSpec);
                int hMode = View.MeasureSpec.getMode(heightMeasureSpec);
                int wMode = View.MeasureSpec.getMode(widthMeasureSpec);

                if (hMode == View.MeasureSpec.EXACTLY && wMode != View.MeasureSpec.EXACTLY) {
                    int desiredWidth = (dw * hSize) / dh;

                    if (hasDelayingParent()) {
                        setMeasuredDimension(desiredWidth, hSize);
                    } else {
                        setMeasuredDimension(Math.min(desiredWidth, wSize), Math.min(hSize, hSize));
                    }
                } else if (wMode == View.MeasureSpec.EXACTLY && hMode != View.MeasureSpec.EXACTLY) {
                    int desiredHeight = (dh * wSize) / dw;

                    if (hasDelayingParent()) {
                        setMeasuredDimension(wSize, desiredHeight);
                    } else {
                        setMeasuredDimension(Math.min(wSize, wSize), Math.min(desiredHeight, hSize));
                    }

                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            if (lastMeasuredWidth != getMeasuredWidth() || lastMeasuredHeight != getMeasuredHeight()) {
                lastMeasuredWidth = getMeasuredWidth();
                lastMeasuredHeight = getMeasuredHeight();
                layoutDirty = true;
            }
        }
    }

    /**
     * Walks up the ViewGroup ancestors and stops at the first whose shouldDelayChildPressedState()
     * returns true; the walk also ends at the first parent that is not a ViewGroup.
     */
    private boolean hasDelayingParent() {
        boolean hasDelayingParent = false;

        ViewParent parent = getParent();
        while (parent != null && parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            if (parentGroup.shouldDelayChildPressedState()) {
                hasDelayingParent = true;
                break;
            }
            parent = parent.getParent();
        }

        return hasDelayingParent;
    }

    /**
     * Keeps its own copy because onMeasure reads this flag.
     */
    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }

    /**
     * Replaces ImageView drawing entirely: super.onDraw is never called, so the scale type and
     * image matrix set on ImageView have no effect.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();

        if (d == null) {
            // Draw nothing
        } else {
            if (layoutDirty && lastMeasuredWidth > 1 && lastMeasuredHeight > 1) {
                int dw = d.getIntrinsicWidth();
                int dh = d.getIntrinsicHeight();

                // An exact size match, or a drawable without an intrinsic size, is drawn unscaled
                // at the origin.
                if ((dw == lastMeasuredWidth && dh == lastMeasuredHeight) || (dw <= 0 || dh <= 0)) {
                    drawMatrix.reset();
                } else {
                    drawMatrix.reset();

                    float scale;
                    float dx = 0, dy;

                    // There is scaling to be done if this view has a fixed size but we have an image that doesn't match
                    if (dw * lastMeasuredHeight < lastMeasuredWidth * dh) {
                        // The check above compares aspect ratios by cross-multiplying. A
                        // relatively narrower image is fitted to the height and centred
                        // horizontally. Example: 100x100 in a 300x200 view gives 100*200 <
                        // 300*100, scale 2 and dx = (300-200)/2 = 50.
                        scale = (float) lastMeasuredHeight / (float) dh;
                        // A scale within 1% of 1 snaps to exactly 1, so no scaling is applied.
                        if (Math.abs((scale - 1.0f)) <= 0.01) {
                            scale = 1.0f;
                        }
                        dx = (lastMeasuredWidth - dw * scale) * 0.5f;
                        dy = 0;
                    } else {
                        // Otherwise the image is fitted to the width and aligned to the bottom.
                        // Example: 100x100 in a 100x300 view gives scale 1 and dy = 300-100 = 200.
                        // A scaled image taller than the view gets a negative dy and is cut off at
                        // the top.
                        scale = (float) lastMeasuredWidth / (float) dw;
                        if (Math.abs((scale - 1.0f)) <= 0.01) {
                            scale = 1.0f;
                        }
                        dy = lastMeasuredHeight - dh * scale;
                    }

                    if (scale != 1.0f) {
                        drawMatrix.setScale(scale, scale);
                    }

                    drawMatrix.postTranslate(dx, dy);
                }

                layoutDirty = false;
            }

            // If the size was never measured above one pixel, the matrix was not rebuilt, so
            // nothing is drawn until a later pass.
            if (!layoutDirty) {
                canvas.save();
                canvas.concat(drawMatrix);
                d.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached = true;

        // A held bitmap wins over a held request; both come from calls made while detached.
        if (pendingBitmap != null) {
            setImageBitmap(pendingBitmap);
        } else if (pendingUrl != null) {
            loadImage(pendingUrl, pendingMaxWidth, pendingMaxHeight);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once attached is false, later loads and delivered bitmaps go to the pending fields. A
        // running task is not cancelled.
        attached = false;

        super.onDetachedFromWindow();
    }

    public void setItemSelectionListener(ItemSelectionListener listener) {
        itemSelectionListener = listener;
    }

    /**
     * Accepts a result only if its URL equals the current expected URL, and returns false
     * otherwise, so stale downloads for a reused view are dropped. On a match, pending requests
     * are cleared, and the bitmap is shown now if attached or held for onAttachedToWindow.
     */
    @SuppressWarnings("UnusedReturnValue")
    public synchronized boolean setLoadedBitmap(String url, Bitmap bitmap, boolean fromCache) {
        boolean urlMatches = false;

        if (TextUtils.equals(getExpectedUrl(), url)) {
            urlMatches = true;

            // We have the right Bitmap, save whether it is from cache of not, and null any pending loadImage cases
            this.fromCache = fromCache;
            pendingUrl = null;
            pendingMaxWidth = 0;
            pendingMaxHeight = 0;

            // If we are attached, set the bitmap, otherwise queue it up for later
            if (attached) {
                pendingBitmap = null;
                setImageBitmap(bitmap);
            } else {
                pendingBitmap = bitmap;
            }
        }

        return urlMatches;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

}
