package com.alnolia.magreader.ui.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.alnolia.magreader.AppConstants;
import com.alnolia.magreader.R;
import com.alnolia.magreader.util.DimensionParser;
import com.alnolia.magreader.util.FontFace;

/**
 * TextView that takes its typeface from a font attribute, can tint its left compound drawable
 * differently when pressed, and can shrink its text to fit one line. Both tints share the same
 * sentinel, so that colour cannot itself be used as a tint.
 */
public class AlnoliaTextView extends TextView {
    // 65793 marks a tint that has not been configured
    private int pressedTint = 65793;
    private int defaultTint = 65793;

    /**
     * Lower bound for autosizing, in pixels. autosize_min_size replaces it only when the parsed
     * value is positive.
     */
    private int autoSizeMinSize = 20;

    /**
     * Upper bound for autosizing. Only setAutoSizeMaximumTextSize changes it, and it is not
     * checked against the minimum.
     */
    private int autoSizeMaxSize = 100;

    /**
     * Last wrapped left drawable. setPressed compares it by identity so it does not wrap the same
     * drawable again.
     */
    private Drawable cachedDrawable = null;

    /**
     * View scaling mode: - use this to automatically minimize the font size if the text being set to this view
     * can't be fully displayed
     */
    private boolean autoSizeEnabled;

    public AlnoliaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    public AlnoliaTextView(Context context) {
        this(context, null);
    }

    public AlnoliaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every configurable value is reset before reading. The style's font is read first and an
     * inline font attribute overwrites it. With null attrs only the default font is applied.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        autoSizeEnabled = false;
        TypedArray styledAttrs;
        int styleAttr = 0;
        if (attrs != null) {
            styleAttr = attrs.getStyleAttribute();
        }

        String fontName = null;

        // If a custom style was defined check that for the font attr
        if (styleAttr > 0) {
            styledAttrs = context.obtainStyledAttributes(styleAttr, new int[] { R.attr.font });
            if (styledAttrs != null) {
                if (styledAttrs.length() == 1) {
                    fontName = styledAttrs.getString(0);
                }
                styledAttrs.recycle();
            }
        }


        if (attrs != null) {
            String text = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "font");
            if (text != null) {
                fontName = text;
            }


            defaultTint = 65793;
            String tintDefault = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "icon_tint_default");
            if (!TextUtils.isEmpty(tintDefault)) {
                Resources.Theme theme = context.getTheme();
                TypedArray tintAttrs = theme.obtainStyledAttributes(attrs, R.styleable.com_alnolia_magreader_ui_components_AlnoliaTextView, 0, 0);

                defaultTint = tintAttrs.getColor(3, 65793);
                tintAttrs.recycle();
            }

            pressedTint = 65793;
            String tintPressed = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "icon_tint_pressed");
            if (!TextUtils.isEmpty(tintPressed)) {
                Resources.Theme theme = context.getTheme();
                TypedArray tintAttrs = theme.obtainStyledAttributes(attrs, R.styleable.com_alnolia_magreader_ui_components_AlnoliaTextView, 0, 0);

                pressedTint = tintAttrs.getColor(4, 65793);
                tintAttrs.recycle();
            }

            String autosizeText = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "autosize_min_size");
            // A value that parses to zero or less keeps the previous minimum.
            if (autosizeText != null) {
                int size = DimensionParser.parse(autosizeText, getResources().getDisplayMetrics());
                if (size > 0) {
                    autoSizeMinSize = size;
                }
            }

            autosizeText = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "autosize_text_font");
            // Only the exact lowercase string "true" enables autosizing.
            autoSizeEnabled = !TextUtils.isEmpty(autosizeText) && autosizeText.equals("true");
        }

        // If we're autosizing, only handle single line cases, truncate at end
        if (autoSizeEnabled) {
            this.setSingleLine();
            this.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Configure the font, this must be done after reading attributes
        applyFont(fontName);
    }

    /**
     * No range check. If the maximum is below the minimum, the search loop never runs and the
     * minimum is used.
     */
    public void setAutoSizeMaximumTextSize(int value) {
        autoSizeMaxSize = value;
    }

    /**
     * Picks the largest text size between the minimum and maximum sizes
     * at which the text fits within the measured bounds of this view.
     */
    public synchronized void autoSizeText() {
        if (!autoSizeEnabled) {
            return;
        }

        // Before the first layout there is nothing to fit against, so the current size is kept.
        if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
            return;
        }

        TextPaint textPaint = this.getPaint();
        // Trial sizes go on a copy, so the view's own paint changes only through the final
        // setTextSize.
        TextPaint newTextPaint = new TextPaint(textPaint);

        String strText = this.getText().toString();

        // get pixel width of the view that the text is contained inside
        // minus the compound padding (ignore 1px border of view)
        int targetWidth = getMeasuredWidth() - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight() - 2;
        // Example: a measured width of 200 with 10 px compound padding on each side gives a target
        // width of 178. Height works the same way.
        int targetHeight = getMeasuredHeight() - this.getCompoundPaddingTop() - this.getCompoundPaddingBottom() - 2;

        // variable used to store bounds of text once the text size is set
        Rect textBounds = new Rect();

        // iterate through text sizes to find biggest text size that fits
        int lo = autoSizeMinSize;
        int hi = autoSizeMaxSize;

        // Binary search over whole sizes. A size fits only when the text is strictly smaller than
        // the target in both width and height.
        while (lo <= hi) {
            int size = (lo + hi) >> 1;
            if (size > hi) {
                break;
            }

            // set the new text size
            newTextPaint.setTextSize(size);

            // get text bounds
            newTextPaint.getTextBounds(strText, 0, strText.length(), textBounds);

            // decide which text dimension is the biggest (width or height)
            int largerDimension = Math.max(textBounds.height() - targetHeight, textBounds.width() - targetWidth);

            if (largerDimension < 0) {
                // we have enough room, so search for a larger size
                lo = size + 1;
            } else {
                // text size is too big, so search for a smaller size
                hi = size - 1;
            }
        }

        // the search ends with lo one past hi
        int size = Math.max(lo, hi);

        // step down one size from where the search ended
        size--;

        // ensure calculated size is not below the minimum allowed size
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, autoSizeMinSize));
    }

    /**
     * A null name, or one for which FontFace returns null, falls back to the app default typeface.
     * "monospace" maps to the platform monospace face.
     */
    public void applyFont(String fontName) {
        Typeface newTypeface = null;
        if (fontName != null) {
            if (fontName.equals("monospace")) {
                newTypeface = Typeface.MONOSPACE;
            } else {
                newTypeface = FontFace.fromName(fontName);
            }

            if (newTypeface != null) {
                this.setTypeface(newTypeface);
            } else {
                this.setTypeface(AppConstants.defaultFont.typeface);
            }
        } else {
            this.setTypeface(AppConstants.defaultFont.typeface);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Autosizing reads the measured size, so it must run after super.onMeasure has set it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        autoSizeText();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        // Index 0 is the left drawable, and it is the only one tinted.
        Drawable[] cd = this.getCompoundDrawables();
        if (cd[0] != null) {
            // A tint is applied only when the tint for the current state was configured. Otherwise
            // the drawable keeps whatever tint it last received.
            boolean tintApplicable = pressed && pressedTint != 65793;
            tintApplicable |= (!pressed && defaultTint != 65793);
            if (tintApplicable) {
                // wrap the drawable once so the tint can be applied to it
                if (cachedDrawable != cd[0]) {
                    cachedDrawable = DrawableCompat.c(cd[0]);
                    // After this call getCompoundDrawables returns the cached drawable, so
                    // wrapping happens again only when a new left drawable is set.
                    this.setCompoundDrawablesWithIntrinsicBounds(cachedDrawable, cd[1], cd[2], cd[3]);
                }
                DrawableCompat.a(cachedDrawable, pressed ? pressedTint : defaultTint);
            }
        }
    }
}
