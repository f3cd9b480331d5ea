// Stands in for Palette v7's Palette.Swatch (obfuscated android.support.v7.d.i): one colour found in a bitmap.
package android.support.v7.d;

import android.graphics.Color;

public class i {
    private final int rgb;

    i(int rgb) {
        this.rgb = rgb;
    }

    /** getRgb */
    public int a() {
        return rgb;
    }

    /** getTitleTextColor: black on light colours, white on dark ones */
    public int d() {
        double luminance = 0.299 * Color.red(rgb) + 0.587 * Color.green(rgb) + 0.114 * Color.blue(rgb);
        return luminance > 150 ? Color.BLACK : Color.WHITE;
    }
}
