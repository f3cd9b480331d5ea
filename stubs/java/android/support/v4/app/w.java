// Stands in for the support library's FragmentManager.OnBackStackChangedListener under its obfuscated name w.
package android.support.v4.app;

public interface w {
    /** onBackStackChanged */
    void a();
}
