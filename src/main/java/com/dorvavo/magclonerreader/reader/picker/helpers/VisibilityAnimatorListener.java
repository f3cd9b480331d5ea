/*
 * Finishes a picker's hide. When the fade-out started by the helpers ends, it makes the view
 * invisible and, if the view is a RevealablePicker, tells it that it was hidden.
 */
package com.dorvavo.magclonerreader.reader.picker.helpers;

import android.animation.Animator;
import android.view.View;

final class VisibilityAnimatorListener implements Animator.AnimatorListener {
    final PickerHolder pickerHolder;

    VisibilityAnimatorListener(PickerHolder pickerHolder) {
        this.pickerHolder = pickerHolder;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // Invisibility is set only here, so the view stays on screen while it fades.
        pickerHolder.view.setVisibility(View.INVISIBLE);

        // A view that is not a RevealablePicker throws ClassCastException here, and the catch
        // absorbs it.
        try {
            RevealablePicker previouslyRevealedPicker = (RevealablePicker) pickerHolder.view;
            if (previouslyRevealedPicker != null) {
                previouslyRevealedPicker.onHidden();
            }
        } catch (Exception e){
            // The view does not react to being hidden
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
