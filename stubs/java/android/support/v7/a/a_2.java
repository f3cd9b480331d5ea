// Stands in for AppCompat's ActionBar (obfuscated class a, named a_2 here): hands each call on to the framework ActionBar.
package android.support.v7.a;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public class a_2 {
    private final ActionBar bar;

    a_2(ActionBar bar) {
        this.bar = bar;
    }

    /** setBackgroundDrawable */
    public void a(Drawable drawable) {
        bar.setBackgroundDrawable(drawable);
    }

    /** setDisplayShowHomeEnabled */
    public void a(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    /** setElevation */
    public void a(float elevation) {
        bar.setElevation(elevation);
    }

    /** setHomeAsUpIndicator */
    public void a(int resId) {
        bar.setHomeAsUpIndicator(resId);
    }

    /** setTitle */
    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    /** show */
    public void b() {
        bar.show();
    }

    /** setDisplayHomeAsUpEnabled */
    public void b(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** hide */
    public void c() {
        bar.hide();
    }

    /** setHomeButtonEnabled */
    public void c(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    /** isShowing */
    public boolean d() {
        return bar.isShowing();
    }
}
