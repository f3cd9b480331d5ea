// Stands in for AppCompat's ActionBarDrawerToggle under its obfuscated name f: the Toolbar's navigation button opens and closes the drawer, or calls the given listener while the drawer indicator is off.
package android.support.v7.a;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

/**
 * The library's toggle puts its own animated arrow icon on the Toolbar; this keeps the Toolbar's
 * existing icon and, as the drawer opens or closes, changes only the navigation content
 * description.
 */
public class f implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openRes;
    private final int closeRes;
    /** The Toolbar's navigation icon when the toggle is made stands for the drawer indicator. */
    private final Drawable drawerIndicator;
    private Drawable upIndicator;
    private boolean indicatorEnabled = true;
    private View.OnClickListener navigationListener;

    public f(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openRes, int closeRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openRes = openRes;
        this.closeRes = closeRes;
        drawerIndicator = toolbar.getNavigationIcon();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (indicatorEnabled) {
                    toggle();
                } else if (navigationListener != null) {
                    navigationListener.onClick(v);
                }
            }
        });
    }

    private void toggle() {
        if (drawerLayout.f(Gravity.LEFT)) {
            drawerLayout.b();
        } else {
            drawerLayout.d(Gravity.LEFT);
        }
    }

    /** syncState */
    public void a() {
        toolbar.setNavigationIcon(indicatorEnabled ? drawerIndicator : upIndicator);
        toolbar.setNavigationContentDescription(drawerLayout.f(Gravity.LEFT) ? closeRes : openRes);
    }

    /** onConfigurationChanged */
    public void a(Configuration newConfig) {
        a();
    }

    /** onOptionsItemSelected */
    public boolean a(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home && indicatorEnabled) {
            toggle();
            return true;
        }
        return false;
    }

    /** setToolbarNavigationClickListener */
    public void a(View.OnClickListener listener) {
        navigationListener = listener;
    }

    /** setDrawerIndicatorEnabled */
    public void a(boolean enabled) {
        indicatorEnabled = enabled;
        a();
    }

    /** isDrawerIndicatorEnabled */
    public boolean b() {
        return indicatorEnabled;
    }

    /** setHomeAsUpIndicator */
    public void b(int resId) {
        upIndicator = activity.getDrawable(resId);
        a();
    }

    /** onDrawerOpened */
    public void a(View drawerView) {
        toolbar.setNavigationContentDescription(closeRes);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        a(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        toolbar.setNavigationContentDescription(openRes);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
