package com.dorvavo.magclonerreader.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that can run right to left, like the thumbnails of a right-to-left issue. Progress
 * values stay the same either way.
 */
public class ReversibleSeekBar extends SeekBar {

    public ReversibleSeekBar(Context context) {
        super(context);
    }

    public ReversibleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Mirrors both the drawing and the touch handling.
     */
    public void setIsRtl(boolean rtl) {
        setLayoutDirection(rtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }
}
