package com.alnolia.magreader.ui.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * Is an animation which can be applied to any list view to slide the item view in or out.
 */
public class SlideBottomAnimation extends SlideAnimation implements Animation.AnimationListener {

    private final int startBottomMargin;

    /**
     * Creates a slide in or out animation.
     *
     * @param direction  Indicates in or out animation when making an instance.
     * @param view       Represents item/view which will is being animated.
     * @param duration   How long animation should last for.
     * @param fromMargin The margin which view should start off at.
     * @param toMargin   The margin which view should end at.
     */
    public SlideBottomAnimation(final SlideDirection direction, final View view, final int duration, final int fromMargin, final int toMargin) {
        // Only the two-margin form exists, so distance is always fromMargin minus toMargin.
        super(direction, view, duration, fromMargin, toMargin);
        startBottomMargin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
    }

    @Override
    protected void applyProgress(final float progress) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // This uses the same formula as the base but writes bottomMargin, offset from the bottom
        // margin captured at construction. Unlike the base, no postInvalidate follows.
        p.bottomMargin = (int) (startBottomMargin - (distance * progress));
        view.setAlpha(1 - progress);

        view.setLayoutParams(p);
    }
}
