package com.alnolia.magreader.ui.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.alnolia.magreader.ui.list.SlideListener;

/**
 * Is an animation which can be applied to any list view to slide it in or out.
 * The class contains methods which can be overridden to provide different types of slide
 * animations.
 */
public class SlideAnimation extends TranslateAnimation implements Animation.AnimationListener {
    protected final View view;
    protected int              distance;
    protected int              startTopMargin;
    private final SlideDirection direction;
    private int                margin;

    private SlideListener listener;

    /**
     * Creates a slide in or out animation.
     *
     * @param direction  Indicates in or out animation when making an instance.
     * @param view       Represents item/view which will is being animated.
     * @param duration   How long animation should last for.
     * @param fromMargin The margin which view should start off at.
     * @param toMargin   The margin which view should end at.
     */
    public SlideAnimation(final SlideDirection direction, final View view, final int duration, final int fromMargin, final int toMargin) {
        // Sets the target margin and replaces the measured-height distance; fromMargin 100 and
        // toMargin 20 give distance 80.
        this(direction, view, duration, fromMargin);
        margin = toMargin;
        // margin now holds toMargin, so the visibility checks key on the end margin.
        distance = fromMargin - margin;
    }

    /**
     * Creates a slide in or out animation.
     *
     * @param direction Indicates in or out animation when making an instance.
     * @param view      Represents item/view view which is being animated.
     * @param duration  How long animation should last for.
     * @param margin    The margin before sliding in and after sliding out.
     */
    public SlideAnimation(final SlideDirection direction, final View view, final int duration, final int margin) {
        super(0, 0, 0, 0);
        // -1 is Animation.START_ON_FIRST_FRAME, so timing begins at the first drawn frame.
        setStartTime(-1);
        // The animation listens to itself; replacing this listener drops the visibility and
        // final-state handling.
        setAnimationListener(this);
        setDuration(duration);
        setInterpolator(new AccelerateDecelerateInterpolator());
        this.view = view;
        this.margin = margin;
        // The view must already be measured, otherwise height is 0; height 200 and margin 50 give
        // distance 150.
        distance = this.view.getMeasuredHeight() - this.margin;
        // The layout params must be MarginLayoutParams or this cast throws. The top margin is read
        // once, here.
        startTopMargin = ((ViewGroup.MarginLayoutParams) this.view.getLayoutParams()).topMargin;

        this.direction = direction;
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime > 1.0) {
            return;
        }

        float progress = interpolatedTime;
        // SLIDE_IN runs progress from 1 down to 0, ending at the start margin and fully opaque.
        if (direction.equals(SlideDirection.SLIDE_IN)) {
            progress = 1.0f - progress;
        }

        applyProgress(progress);

        // The listener gets the raw interpolated time, not the reversed progress.
        if (listener != null) {
            listener.onSlide(view, direction, interpolatedTime);
        }
    }

    /**
     * Applies moved in / moved out properties of animation based on progress value.
     *
     * @param progress Control progress of changing margins and alpha.
     */
    protected void applyProgress(final float progress) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // With startTopMargin 0 and distance 150, progress 0.5 gives topMargin -75 and alpha 0.5.
        p.topMargin = (int) (startTopMargin - (distance * progress));
        view.setAlpha(1 - progress);

        view.setLayoutParams(p);
        view.postInvalidate();
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        // Visibility is only changed when the margin is 0; otherwise it is left alone.
        if (margin == 0 && direction.equals(SlideDirection.SLIDE_IN)) {
            view.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onSlide(view, direction, 0.0f);
        }
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // The final layout is applied before the listener is told the slide reached 1.0.
        applyFinalState();
        if (listener != null) {
            listener.onSlide(view, direction, 1.0f);
        }
    }

    /**
     * Applies the properties of the view once the animation has finished e.g. view's
     * visibility.
     */
    public void applyFinalState() {
        float progress = direction.equals(SlideDirection.SLIDE_IN) ? 0.0f : 1.0f;
        applyProgress(progress);
        // Only a full slide out to margin 0 removes the view from layout.
        if (margin == 0 && direction.equals(SlideDirection.SLIDE_OUT)) {
            view.setVisibility(View.GONE);
        }
    }
}
