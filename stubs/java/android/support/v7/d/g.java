// Stands in for Palette v7's Palette.Builder (obfuscated android.support.v7.d.g).
package android.support.v7.d;

import android.graphics.Bitmap;

public class g {
    private final Bitmap bitmap;

    public g(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** generate */
    public e a() {
        return new e(bitmap);
    }
}
