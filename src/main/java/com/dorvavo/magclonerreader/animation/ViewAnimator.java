package com.dorvavo.magclonerreader.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Short fades for views that are shown or hidden.
 */
public class ViewAnimator {

    private static final long DURATION = 250;

    public static void animateIn(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION).setListener(null);
    }

    /**
     * The listener hears the end of the fade; the view's visibility is left to it.
     */
    public static void animateOut(View view, Animator.AnimatorListener listener) {
        view.animate().alpha(0f).setDuration(DURATION).setListener(listener);
    }
}
