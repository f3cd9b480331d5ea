// Stands in for the support library's FragmentManager.BackStackEntry under its obfuscated name v.
package android.support.v4.app;

public interface v {
    /** getName */
    String c();
}
