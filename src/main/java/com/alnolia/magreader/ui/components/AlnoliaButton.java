/*
 * A Button that always uses one fixed typeface and, when the app-namespace attribute
 * always_squared is "true", measures itself as a square.
 */
package com.alnolia.magreader.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.alnolia.magreader.util.FontFace;

public class AlnoliaButton extends Button {
    /**
     * Read once, at construction, from the layout attributes; it stays false for views built in
     * code with no attributes.
     */
    private boolean alwaysSquared;

    public AlnoliaButton(Context context) {
        this(context, null);
    }

    public AlnoliaButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlnoliaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        setTypeface(FontFace.MARYANN_REGULAR.typeface);

        if (attrs != null) {
            // Only the exact string "true" turns squaring on; any other value, or a missing
            // attribute, leaves it off.
            String squaredStr = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "always_squared");
            alwaysSquared = squaredStr != null && squaredStr.equals("true");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The larger measured side wins, so a 120x48 result becomes 120x120. The button grows
        // rather than shrinks, which can push it past its parent's limits.
        if (alwaysSquared) {
            final int w = getMeasuredWidth();
            final int h = getMeasuredHeight();
            final int s = Math.max(w, h);
            setMeasuredDimension(s, s);
        }
    }
}
