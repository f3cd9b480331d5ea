/*
 * An ImageView that spins itself with an endlessly repeating linear rotation animator and logs
 * each animator callback. At most one animator is kept: starting first stops the previous one, and
 * detaching or clearAnimation also stops it.
 */
package com.alnolia.magreader.ui.components;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.alnolia.magreader.R;
import com.alnolia.magreader.util.Logger;

public class AlnoliaSpinnerView extends ImageView implements Animator.AnimatorListener {

    /**
     * Non-null only between startSpinAnimation and the stopSpinAnimation call that ends it.
     */
    private ObjectAnimator animator;

    public AlnoliaSpinnerView(Context context) {
        this(context, null);
    }

    public AlnoliaSpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlnoliaSpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressWarnings("EmptyMethod")
    private void init() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSpinAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Only a started or running animator is ended and dropped. end() jumps the rotation to its
     * final value and triggers onAnimationEnd.
     */
    public void stopSpinAnimation() {
        if (null != animator && (animator.isStarted() || animator.isRunning())) {
            animator.end();
            animator = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Also stops the rotation animator, which super.clearAnimation does not affect.
     */
    @Override
    public void clearAnimation() {
        stopSpinAnimation();
        super.clearAnimation();
    }

    /**
     * Makes the view visible if needed, then rotates it from 0 to 359 degrees per cycle, with the
     * cycle length taken from the spinner_animation_time resource. Failures are logged instead of
     * thrown.
     */
    public void startSpinAnimation() {
        try {
            stopSpinAnimation();
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }

            animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0, 359f);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(getResources().getInteger(R.integer.spinner_animation_time));
            // Registers this view for the start, end, cancel and repeat callbacks below, which
            // only log.
            animator.addListener(this);
            animator.start();
        } catch (Exception e) {
            Logger.logError("SpinnerView", "Failed to startAnimation", e);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Logger.logMessage("SpinnerView", "ANIM start");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.logMessage("SpinnerView", "ANIM end");
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Logger.logMessage("SpinnerView", "ANIM cancel");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        Logger.logMessage("SpinnerView", "ANIM repeat");
    }
}
