package com.dorvavo.magclonerreader.reader.picker.helpers;

import android.view.View;
import android.widget.FrameLayout;

import com.dorvavo.magclonerreader.animation.ViewAnimator;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.listeners.VisibilityCallback;
import com.dorvavo.magclonerreader.reader.picker.OverlayPickerView;

import java.util.ArrayList;

/**
 * Keeps the drawing order and visibility of picker views in the overlay in step with picker state.
 */
public class PickerViewHelper {

    /**
     * bringToFront moves a child to the end of the child list, so later indices shift down while
     * this loop runs.
     */
    public static void bringCurrentPickersToFront(FrameLayout mPickersView){
        //Make sure that all current pickers are on top
        for (int i = 0, n = mPickersView.getChildCount() ; i < n ; i++) {
            View child = mPickersView.getChildAt(i);
            if (child instanceof OverlayPickerView) {
                Picker picker = ((OverlayPickerView)child).getPicker();
                if (picker.isCurrent()){
                    //picker has gone current;
                    child.bringToFront();
                    child.invalidate();
                    i--;
                    n--;
                }
            }
        }
        // Invalidate and request layout so the new drawing order takes effect.
        mPickersView.invalidate();
        mPickersView.requestLayout();
    }

    /**
     * Raises overlay pickers of type 65536 above everything raised before.
     */
    private static void bringFullPickersToFront(FrameLayout mPickersView){
        //Make sure that all full pickers are on top
        for (int i = 0, n = mPickersView.getChildCount() ; i < n ; i++) {
            View child = mPickersView.getChildAt(i);
            if (child instanceof OverlayPickerView) {
                Picker picker = ((OverlayPickerView)child).getPicker();
                if (picker.type == 65536){
                    child.bringToFront();
                    child.invalidate();
                    i--;
                    n--;
                }
            }
        }
        mPickersView.invalidate();
        mPickersView.requestLayout();
    }


    /**
     * Order matters: current pickers first, then full ones so they end on top. Full pickers are
     * raised again at the end because showing a picker brings it to the front.
     */
    public static void refreshPickers(FrameLayout mPickersView, ArrayList<PickerHolder> pickers) {

        PickerViewHelper.bringCurrentPickersToFront(mPickersView);

        PickerViewHelper.bringFullPickersToFront(mPickersView);

        for (PickerHolder pickerHolder : pickers) {

            // Only stateful pickers that already have a view are shown or hidden; others keep
            // their visibility.
            if (pickerHolder.picker.stateful && pickerHolder.view != null){
                //Should now be visible
                if (pickerHolder.picker.shown) {
                    showPicker(mPickersView, pickerHolder);

                } else {
                    hidePicker(pickerHolder);

                }
            }
        }

        //Make sure that all full pickers are on top
        PickerViewHelper.bringFullPickersToFront(mPickersView);
    }




    /**
     * An already visible view does not replay the animation or callbacks; one still fading out
     * from a hide fades back in and stays shown.
     */
    private static void showPicker(FrameLayout mPickersView, PickerHolder pickerHolder) {
        if (pickerHolder.view.getVisibility() != View.VISIBLE) {
            //Access the view and make sure it's showing
            pickerHolder.view.setVisibility(View.VISIBLE);
            ViewAnimator.animateIn(pickerHolder.view);

            // Raising happens once the view is visible and before onShow and onRevealed.
            bringActivePickerToFront(mPickersView, pickerHolder);

            if (pickerHolder.view instanceof VisibilityCallback){
                ((VisibilityCallback)pickerHolder.view).onShow();
            }
            try {
                // Views that are not a RevealablePicker fail the cast, and exceptions from
                // onRevealed are also swallowed.
                RevealablePicker unveiledPicker = (RevealablePicker) pickerHolder.view;
                if (unveiledPicker != null) {
                    unveiledPicker.onRevealed();
                }
            } catch (Exception e){
                // The view does not react to being revealed
            }

        } else {
            pickerHolder.view.animate().setListener(null).alpha(1f);
        }
    }

    /**
     * Views already invisible are skipped; onHide fires right away, before the fade-out finishes.
     */
    private static void hidePicker(PickerHolder pickerHolder) {
        if (pickerHolder.view.getVisibility() != View.INVISIBLE) {
            // The view is made invisible once the animation ends
            ViewAnimator.animateOut(pickerHolder.view, new VisibilityAnimatorListener(pickerHolder));

            if (pickerHolder.view instanceof VisibilityCallback){
                ((VisibilityCallback)pickerHolder.view).onHide();
            }

        }
    }

    /**
     * Raises the shown picker, then at most one current overlay child whose parentId is this
     * picker's id, keeping it above its parent.
     */
    private static void bringActivePickerToFront(FrameLayout mPickersView, PickerHolder pickerHolder) {
        //Bring to front
        pickerHolder.view.bringToFront();
        mPickersView.invalidate();
        mPickersView.requestLayout();

        for (int i = 0 ; i < mPickersView.getChildCount() ; i++) {
            View child = mPickersView.getChildAt(i);
            if (child instanceof OverlayPickerView) {
                Picker picker = ((OverlayPickerView)child).getPicker();
                if (picker.isCurrent() && picker.parentId == pickerHolder.picker.id){
                    //if this picker has the current one as parent
                    child.bringToFront();
                    mPickersView.invalidate();
                    mPickersView.requestLayout();
                    return;
                }
            }
        }
    }



}
