// Stands in for the support library's FragmentActivity under its real name.
package android.support.v4.app;

public class FragmentActivity extends p {

    public u getSupportFragmentManager() {
        return f();
    }
}
