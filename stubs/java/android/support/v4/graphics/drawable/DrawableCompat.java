// Stands in for the support library's DrawableCompat: the framework Drawable tints itself.
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public class DrawableCompat {

    /** setTint */
    public static void a(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }

    /** wrap: a mutated drawable, so its tint is not shared with others from the same resource. */
    public static Drawable c(Drawable drawable) {
        return drawable.mutate();
    }
}
