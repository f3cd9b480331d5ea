package com.alnolia.magreader.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.opengl.GLES10;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.FragmentScreen;
import com.alnolia.magreader.activities.MasterFragmentActivity;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.details.MasterFragment;
import com.alnolia.magreader.util.CommonUtils;
import com.alnolia.magreader.util.Logger;

import java.nio.IntBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the covers as a 3D row on the GL thread and handles touch on the UI thread. Shared
 * scroll state is guarded by synchronized(this).
 */
public class CarouselView extends GLSurfaceView implements GLSurfaceView.Renderer, GestureDetector.OnGestureListener,
                                                           View.OnTouchListener {

    private float maxOffset;
    private float scrollOffset; // Here: value in screen pixels, varies from 0 (start) to maxOffset (end)
    private float lastScrollPosition;
    private Context context;

    /**
     * redrawPending means a snapshot must still be captured. snapshotReady means a captured
     * snapshot is set as the view background.
     */
    private boolean redrawPending;
    private boolean snapshotReady;
    boolean paused;

    private boolean isTouchHeld;
    /**
     * Action and event time of the last handled event, used to drop the same event arriving twice.
     */
    private long lastEventTime;
    private int lastActionType;
    private boolean touchActive;

    private GestureDetector gestureDetector;
    private Scroller scroller;

    private float downX, downY;

    /**
     * items is built in magazine order, so focusedIndex indexes both lists.
     */
    private List<TextureQuad> items;
    private List<Magazine> magazines;
    private volatile int focusedIndex;

    private int viewportWidth;
    private int viewportHeight;

    private TextureQuad backgroundItem;
    private int[] generatedTextureIds;
    private long lastFrameTime;

    private int[] pixelBuffer;
    /**
     * Strip counter for the snapshot capture, from 0 to 3.
     */
    private int captureStep;
    Bitmap snapshot;

    protected CarouselView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new surface restarts the snapshot capture from its first strip.
        redrawPending = true;
        captureStep = 0;
        // Texture ids from an earlier context no longer exist.
        generatedTextureIds = null;

        GLES10.glClearColor(0f, 0f, 0f, 0f);					// Transparent Background
        GLES10.glClearDepthf(1.0f);									// Depth Buffer Setup
        GLES10.glEnable(GLES10.GL_DEPTH_TEST);						// Enables Depth Testing
        GLES10.glDepthFunc(GLES10.GL_LEQUAL);						// The Type Of Depth Testing To Do

        // Really Nice Perspective Calculations
        GLES10.glHint(GLES10.GL_PERSPECTIVE_CORRECTION_HINT, GLES10.GL_NICEST);
        GLES10.glFrontFace(GLES10.GL_CCW);
        GLES10.glCullFace(GLES10.GL_BACK);
        GLES10.glEnable(GLES10.GL_CULL_FACE);

        GLES10.glEnable(GLES10.GL_TEXTURE_2D);
        GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);					// Enable Vertex Arrays
        GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);		// Enable Texture Coord Arrays
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        redrawPending = true;
        captureStep = 0;

        GLES10.glViewport(0, 0, width, height);				// Reset The Current Viewport
        GLES10.glMatrixMode(GLES10.GL_PROJECTION);			// Select The Projection Matrix
        GLES10.glLoadIdentity();								// Reset The Projection Matrix

        // Calculate The Aspect Ratio Of The Window
        GLU.gluPerspective(gl, 45.0f, (float) width / height, 0.1f, 100.0f);
        GLES10.glMatrixMode(GLES10.GL_MODELVIEW);			// Select The Model View Matrix
        GLES10.glLoadIdentity();								// Reset The Model View Matrix
        // Offsets are clamped to at least 0, so -1 makes the first frame count as changed.
        lastScrollPosition = -1;
        loadTextures();

        // Draw immediately
        renderFrame(gl);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        renderFrame(gl);
    }

    private void loadTextures() {
        int numMagazines = magazines.size();
        // Id 0 is the background; id i+1 belongs to magazine i. Quads are rebuilt on every surface
        // change.
        int[] textureIds = new int[1 + numMagazines];
        items.clear();
        if (generatedTextureIds != null) {
            GLES10.glDeleteTextures(generatedTextureIds.length, generatedTextureIds, 0);
        }
        GLES10.glGenTextures(1 + numMagazines, textureIds, 0);
        generatedTextureIds = textureIds;

        Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blurred_background);
        uploadTexture(textureIds[0], backgroundBitmap);

        float bgDepth = 0.1f;
        double halfFov = 22.499999999999996;

        // Half the visible height at the background's depth
        float verticalDistance = (float) (Math.tan(halfFov) * bgDepth);

        // Take the larger extent so the background covers the width as well
        float maxDistance = Math.max((float) viewportWidth / viewportHeight * verticalDistance, verticalDistance);
        backgroundItem = new TextureQuad(textureIds[0], backgroundBitmap, maxDistance);
        // Recycled right after the quad is built; the bitmap must not be used after this.
        backgroundBitmap.recycle();

        int idIndex = 1;
        for (Magazine magazine : magazines) {
            int textureId = textureIds[idIndex];
            TextureQuad quad = new TextureQuad(context, textureId, magazine, 1f);
            items.add(quad);
            idIndex++;
        }
    }

    public void renderFrame(GL10 gl) {
        final long currentTime = CommonUtils.getMonotonicMillis();
        if (!paused) {
            RenderRequest renderTask = new RenderRequest(this);
            // Aims for about one frame every 16 ms. For example, 10 ms since the last frame gives
            // a 6 ms delay; 20 ms posts immediately.
            long delay = 16 - (currentTime - lastFrameTime);
            if (delay < 0) {
                post(renderTask);
            } else {
                postDelayed(renderTask, delay);
            }
        }

        lastFrameTime = currentTime;

        final boolean scrollIsFinished = scroller.isFinished();
        float candidateScrollOffset;
        boolean imageLoading = false;

        // scrollOffset is also written by touch handling on the UI thread.
        synchronized (this) {
            // During a fling the position comes from the scroller; otherwise it comes from the
            // touch-driven scrollOffset.
            candidateScrollOffset = scrollIsFinished || !scroller.computeScrollOffset() ? scrollOffset : scroller.getCurrX();
        }

        // Clamp overshoot at either end
        candidateScrollOffset = clampOffset(candidateScrollOffset);

        synchronized (this) {
            // Redraw if the scroll position has changed or a touch is held
            if (lastScrollPosition != candidateScrollOffset || isTouchHeld) {
                imageLoading = true;
            }

            if (!imageLoading) {
                //maybe still an image loading onscreen..
                for (TextureQuad item : items)
                    if (item.isLoading()) {
                        imageLoading = true;
                        break;
                    }
            }

            // Frames are still scheduled while idle; only the drawing is skipped.
            if (scrollIsFinished && !imageLoading && !redrawPending) {
                // Nothing changed: skip this frame
                return;
            }

            // Drops the snapshot background so the live GL output shows again while the scene
            // changes.
            if (snapshotReady) {
                snapshotReady = false;
                setBackgroundSnapshot(false);
            }

            scrollOffset = candidateScrollOffset;
            lastScrollPosition = scrollOffset;
        }

        // Clears The Depth Buffer
        GLES10.glClear(GLES10.GL_DEPTH_BUFFER_BIT);
        GLES10.glPushMatrix();						// Reset The View
        GLES10.glLoadIdentity();

        // Draw the background first, with depth testing disabled
        drawBackground();

        float leftPos = 0f;

        focusedIndex = -1;

        for (TextureQuad item : items) {
            // 500 scroll pixels make one world unit, and covers are 1.7 apart. For example, offset
            // 850 puts item 0 at -1.7 and item 1 at 0.
            float left = -candidateScrollOffset / 500 + leftPos;
            Vec3 translation;
            Vec3 rotation;
            boolean valid = true;
            float x = left;

            // Beyond ±1.7, depth is fixed at -3.4 and the turn at 40°. Beyond ±5.1, three spacings
            // out, the item is not drawn.
            if (x > 1.7f) {
                // Items to the right are pushed back and turned away
                translation = new Vec3(x, 0f, -2.6f + -0.8f);
                rotation = new Vec3(0, -40, 0);
                valid = (x > 5.1000004f) ? false : true;
            } else if (x < -1.7f) {
                // Items to the left are pushed back and turned away
                translation = new Vec3(x, 0f, -2.6f + -0.8f);
                rotation = new Vec3(0, 40, 0);
                valid = (x < -5.1000004f) ? false : true;
            } else {
                // redistribute from [-1.7, 1.7] into [-1, 1]
                x /= 1.7f;

                // Items move back from z=-2.6 at the centre to z=-3.4 at the edges
                float z = -2.6f + (Math.abs(x) * -0.8f);
                translation = new Vec3(left, 0f, z);
                rotation = new Vec3(0, x * -40f, 0);

                // This is the elected (highlighted) magazine cover
                if (Math.abs(left) < 0.7f) {
                    focusedIndex = items.indexOf(item);
                }
            }

            // Pending bitmaps are uploaded even for items that are not drawn.
            item.uploadPendingBitmap();

            if (valid) {
                item.setTransform(translation, rotation);
                item.draw();
            }

            leftPos += 1.7f;
        }

        GLES10.glPopMatrix();

        // Once the scene is still, capture it into a bitmap in four strips, one per frame
        if (!imageLoading && redrawPending) {
            // Height 1001 gives strips of 250 rows for steps 0 to 2. Step 3 reads rows 750 to
            // 1001, taking the rounding remainder.
            int captureSegmentHeight = (int) Math.floor(getMeasuredHeight() / 4f);
            final int yOffset = captureStep * captureSegmentHeight;
            final int captureHeight = captureStep == 3 ? getMeasuredHeight() : (int) Math
                    .floor(getMeasuredHeight() / 4f)
                                                         + yOffset;

            if (captureStep == 0) {
                // The buffer is reused while the size is unchanged.
                ensurePixelBuffer(getMeasuredWidth(), getMeasuredHeight());
            }

            captureStep++;
            readPixels(0, yOffset, getMeasuredWidth(), captureHeight - yOffset);

            // After the fourth strip, redrawPending stops further capture until the scene changes
            // again.
            if (captureStep == 4) {
                synchronized (this) {
                    snapshot = createSnapshot(getMeasuredWidth(), getMeasuredHeight());
                    redrawPending = false;
                    snapshotReady = true;
                    setBackgroundSnapshot(true);
                }
            }
        } else {
            // Any change in the scene restarts the capture from the first strip.
            redrawPending = true;
            captureStep = 0;
        }
    }

    static void uploadTexture(int textureId, Bitmap bitmap) {
        // Bind The Texture
        GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, textureId);

        // Typical Texture Generation Using Data From The Bitmap
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GLES10.GL_NEAREST);
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GLES10.GL_CLAMP_TO_EDGE);
        GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GLES10.GL_CLAMP_TO_EDGE);

        GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    // Keeps the offset within [0, maxOffset], stopping any fling at either end
    private float clampOffset(float inScrollOffset) {
        float f = inScrollOffset;
        final float limit = maxOffset;
        // Also fires at exactly 0 or maxOffset, which stops a fling that lands there.
        if (f <= 0 || f >= limit) {
            f = Math.min(limit, Math.max(0, f));
            stopScroll();
        }
        return f;
    }

    private void setBackgroundSnapshot(boolean setOrClear) {
        post(new BackgroundSetter(this, setOrClear));
    }

    private void drawBackground() {
        Vec3 translation = new Vec3(0, 0, -0.2f);
        Vec3 rotation = new Vec3(0, 0, 0);
        // Drawn without depth testing so it stays behind the covers
        GLES10.glDisable(GLES10.GL_DEPTH_TEST);
        backgroundItem.setTransform(translation, rotation);
        backgroundItem.draw();
        GLES10.glEnable(GLES10.GL_DEPTH_TEST);
    }

    private void ensurePixelBuffer(int width, int height) {
        if (pixelBuffer == null || pixelBuffer.length != (width * height)) {
            pixelBuffer = new int[width * height];
        }
    }

    // Reads a strip of the frame and stores it flipped vertically, with red and blue swapped
    private void readPixels(int startX, int startY, int w, int h) {
        // pixelBuffer must already be allocated for the full frame; capture step 0 ensures this.
        int[] window = new int[w * h];
        IntBuffer buffer = IntBuffer.wrap(window);
        buffer.position(0);

        try {
            final int yx = getMeasuredHeight();

            GLES10.glReadPixels(startX, startY, w, h, GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, buffer);

            int bitmapBuffer[] = pixelBuffer;
            int k;
            for (int i = 0; i < h; i++) {
                k = i * w;
                // GL rows run bottom-up. For example, height 1000, startY 0 and i 0 is stored as
                // row 999.
                int line = (yx - startY - i - 1) * w;
                for (int j = 0; j < w; j++) {
                    int pix = window[k + j];
                    int pb = (pix >> 16) & 0xff;
                    int pr = (pix << 16) & 0x00ff0000;
                    // Swaps the first and third bytes, turning the RGBA bytes as read into the
                    // ARGB int layout that Bitmap uses.
                    int argb = (pix & 0xff00ff00) | pr | pb;
                    bitmapBuffer[line + j] = argb;
                }
            }
        } catch (GLException e) {
            // A failed read leaves the strip unchanged
        }
    }

    private Bitmap createSnapshot(int screenshotSize, int h) {
        int bitmapBuffer[] = pixelBuffer;
        return Bitmap.createBitmap(bitmapBuffer, screenshotSize, h, Bitmap.Config.ARGB_8888);
    }

    private void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
    }

    @Override
    public void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
        int aMainViewHeight = 0;

        /* Measure width requirements */
        int aWidthMode = MeasureSpec.getMode(aWidthMeasureSpec);
        int aWidthSize = MeasureSpec.getSize(aWidthMeasureSpec);

        /* Find out how to handle the height */
        int aHeightMode = MeasureSpec.getMode(aHeightMeasureSpec);
        int aHeightSize = MeasureSpec.getSize(aHeightMeasureSpec);

        // Default height: half the screen height in landscape, a third in portrait
        final boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // For example, a portrait screen height of 1920 gives 640; a landscape height of 1080
        // gives 540. UNSPECIFIED keeps this default.
        aMainViewHeight = (int) (CommonUtils.getScreenSize().y / (isLandscape ? 2f : 3f));

        if (aHeightMode == MeasureSpec.EXACTLY) {
            /* An exact height is enforced by the parent */
            aMainViewHeight = aHeightSize;
        } else if (aHeightMode == MeasureSpec.AT_MOST) {
            /* The maximum height requested by the caller. Choose the smallest height */
            aMainViewHeight = Math.min(aHeightSize, aMainViewHeight);
        }
        /* Must finish by setting custom view dimensions */
        setMeasuredDimension(aWidthSize, aMainViewHeight);
    }

    public int getNumMagazines() {
        return magazines.size();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!paused) {
            Logger.logMessage("Sainsburys3DCarousel", "Paused rendering");
            isTouchHeld = false;
            paused = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused is not cleared here; a RenderRestartTask is posted one second later.
        postDelayed(new RenderRestartTask(this), 1000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The quads are rebuilt by loadTextures on the next surface change.
        items.clear();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        stopScroll();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // we are not handling onSingleTapUp here, we use touches instead
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized (this) {
            // Moving the finger left gives a positive distanceX, which raises the offset and moves
            // the covers left.
            scrollOffset = clampOffset(scrollOffset + distanceX);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (touchActive) {
            touchActive = false;
        }
        synchronized (this) {
            // Velocity is negated because the offset grows opposite to the finger. The range is 0
            // to maxOffset.
            scroller.fling((int) scrollOffset, 0, (int) -velocityX, 0, 0, (int) maxOffset, 0, 0);
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The same event may arrive twice (through onTouch and directly); handle it once
        boolean mightBeItemSelection = false;
        boolean result = true;
        // Two distinct events with the same action and time are also treated as one.
        if (ev.getAction() != lastActionType || ev.getEventTime() != lastEventTime) {
            lastActionType = ev.getAction();
            lastEventTime = ev.getEventTime();

            final int action = ev.getActionMasked();

            boolean isDown = action == MotionEvent.ACTION_DOWN;
            // HOVER_EXIT and CANCEL count as a release only for clearing isTouchHeld; a tap needs
            // ACTION_UP.
            boolean isUp = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_HOVER_EXIT
                    || action == MotionEvent.ACTION_CANCEL;

            if (isUp) {
                isTouchHeld = false;
                long time = ev.getEventTime() - ev.getDownTime();
                // A tap is shorter than the long-press timeout and moves under 2% of the screen
                // diagonal. For example, 1080x1920 has a diagonal of about 2203, giving about 44
                // px.
                if (time > 0 && time < ViewConfiguration.getLongPressTimeout() && action == MotionEvent.ACTION_UP) {
                    // Only handle ACTION_UP here for a full touch event
                    Point ptScreen = CommonUtils.getScreenSize();

                    float maxDist = (float) Math.sqrt(Math.pow(ptScreen.x, 2) + Math.pow(ptScreen.y, 2));
                    float dist = (float) Math.sqrt(Math.pow((ev.getRawX() - downX), 2)
                                                   + Math.pow((ev.getRawY() - downY), 2));

                    // Make sure that this is not a 'swipe' rather than a tap
                    if (dist < maxDist * 0.02) {
                        openSelectedMagazine();
                        mightBeItemSelection = true;
                    }
                }
            }

            boolean handled = super.onTouchEvent(ev) || mightBeItemSelection;

            // On a down the result stays true, so the rest of the gesture keeps arriving.
            if (isDown) {
                isTouchHeld = true;

                touchActive = true;
                downX = ev.getRawX();
                downY = ev.getRawY();
            } else {
                result = handled;
            }

            result |= gestureDetector.onTouchEvent(ev);
        }
        return result;
    }

    private void openSelectedMagazine() {
        // focusedIndex comes from the last rendered frame.
        final int index = focusedIndex;
        if (index != -1) {
            float leftSlice = CommonUtils.getScreenSize().x / 3f;  // 33%
            float rightSlice = CommonUtils.getScreenSize().x - leftSlice;
            // Only respond if touch event is within the central third
            if (downX > leftSlice && downX < rightSlice) {
                Magazine magazine = magazines.get(index);
                // The context must be a MasterFragmentActivity, or this cast throws
                // ClassCastException.
                MasterFragmentActivity activity = (MasterFragmentActivity) getContext();
                MasterFragment fragment = activity.showFragment(FragmentScreen.BUYMAGAZINE, false, false);
                Bundle bundle = new Bundle();
                bundle.putSerializable("magazine", magazine);
                fragment.updateArguments(bundle);
            }
        }
    }
}
