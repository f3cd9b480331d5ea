// Stands in for the support library's FragmentActivity under its obfuscated name p: owns the FragmentManager u and drives its fragments through the activity's lifecycle, menu and back key.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

public class p extends Activity {
    private final u fragments = new u((FragmentActivity) this);

    /** getSupportFragmentManager */
    public u f() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments saved in savedInstanceState are not recreated here, unlike the support
        // FragmentActivity, which restores them from the bundle.
        fragments.dispatch(m.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.execPending();
        fragments.dispatch(m.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.execPending();
        fragments.dispatch(m.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragments.dispatch(m.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragments.dispatch(m.VIEW_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments.dispatch(m.INITIALIZING);
    }

    @Override
    public void onBackPressed() {
        if (!fragments.c()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fragments.dispatchConfigurationChanged(newConfig);
    }

    /** The activity's menu first, then what the fragments with an options menu add. */
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        boolean show = super.onCreatePanelMenu(featureId, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            show |= fragments.dispatchCreateOptionsMenu(menu, getMenuInflater());
        }
        return show;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }
        return featureId == Window.FEATURE_OPTIONS_PANEL && fragments.dispatchOptionsItemSelected(item);
    }
}
