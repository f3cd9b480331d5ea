/*
 * A button that inflates one of two layouts, chosen by the is_orange XML attribute, each holding
 * an AlnoliaButton and an AlnoliaSpinnerView. showSpinner replaces the label with a spinning
 * indicator and removes the active click listener. restoreButton puts back the saved text and
 * listener. The setOnClickListener override keeps the listener in clickListener so that this round
 * trip works.
 */
package com.alnolia.magreader.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alnolia.magreader.R;
import com.alnolia.magreader.util.FontFace;
import com.alnolia.magreader.util.Logger;

public class AlnoliaSpinnerButton extends FrameLayout {

    /**
     * The listener that restoreButton puts back. showSpinner calls the superclass directly, so
     * this copy survives.
     */
    private OnClickListener clickListener;

    private FrameLayout layoutContainer;
    private AlnoliaButton button;
    private AlnoliaSpinnerView spinner;

    private int gravity;
    /**
     * Last text set; restoreButton shows it again after showSpinner has cleared the label.
     */
    private String text;
    private boolean orange;
    private int textId;

    public AlnoliaSpinnerButton(Context context) {
        this(context, null);
    }

    public AlnoliaSpinnerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlnoliaSpinnerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    /**
     * Stops the spinner's animator when this button leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != spinner) {
            spinner.stopSpinAnimation();
        }
    }

    /**
     * A nonzero textId overrides the literal text attribute. Android's layout_gravity is read from
     * this view's attributes and applied to the inner container. Any exception during setup is
     * logged and swallowed.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        try {
            if (attrs != null) {
                text = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "text");

                textId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "textId", 0);
                if (0 != textId) {
                    text = context.getString(textId);
                }
                gravity = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_gravity", 0);

                String isOrange = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "is_orange");
                // Only the exact string "true" selects the orange layout and ids.
                orange = !(null == isOrange || !isOrange.equals("true"));
            }

            LayoutInflater.from(getContext()).inflate((orange ? R.layout.item_spinnerbutton_orange_layout : R.layout.item_spinnerbutton_layout), this);
            layoutContainer = (FrameLayout) findViewById((orange ? R.id.spinnerbutton_layout_orange : R.id.spinnerbutton_layout));
            LayoutParams params = new LayoutParams(layoutContainer.getLayoutParams());
            params.gravity = gravity;
            layoutContainer.setLayoutParams(params);
            button = (AlnoliaButton) layoutContainer.findViewById((orange ? R.id.spinnerbutton_button_orange : R.id.spinnerbutton_button));
            button.setTypeface(FontFace.MARYANN_REGULAR.typeface);
            spinner = (AlnoliaSpinnerView) layoutContainer.findViewById((orange ? R.id.spinnerbutton_spinner_orange : R.id.spinnerbutton_spinner));
            spinner.setVisibility(View.INVISIBLE);
            clickListener = null;
            setText(text);
        } catch (Exception e) {
            Logger.logError("SpinnerButton", "Failed to update SpinnerButton", e);
        }
    }

    public void setText(int textId) {
        setText(getContext().getString(textId));
    }

    /**
     * Also hides the spinner, but does not restore a click listener removed by showSpinner.
     */
    public void setText(String text) {
        Logger.logMessage("SpinnerButton", ">>>>Setting SpinnerButton text:" + text);
        this.text = text;
        button.setText(text);
        spinner.setVisibility(View.INVISIBLE);
    }

    /**
     * Calls super.setOnClickListener so that clickListener keeps the saved listener for
     * restoreButton.
     */
    public void showSpinner() {
        button.setText(null);
        super.setOnClickListener(null);
        spinner.setVisibility(View.VISIBLE);
        spinner.startSpinAnimation();
    }

    /**
     * Stops rotation but leaves the spinner visible; hideSpinner also hides it.
     */
    public void stopSpinner(){
        spinner.stopSpinAnimation();
    }

    public void hideSpinner() {
        spinner.stopSpinAnimation();
        spinner.setVisibility(View.INVISIBLE);
    }

    public void restoreButton() {
        hideSpinner();
        button.setText(text);
        super.setOnClickListener(clickListener);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        clickListener = onClickListener;
    }

    /**
     * Keeps the inner button's enabled state in step with this container.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        button.setEnabled(enabled);
    }
}
