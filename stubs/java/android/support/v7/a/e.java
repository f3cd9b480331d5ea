// Stands in for AppCompat's ActionBarActivity under its obfuscated name e: the action bar comes from the framework (the window's, or a Toolbar set as action bar).
package android.support.v7.a;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class e extends FragmentActivity {

    /** getSupportActionBar */
    public a_2 g() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a_2(bar);
    }

    /** setSupportActionBar */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
