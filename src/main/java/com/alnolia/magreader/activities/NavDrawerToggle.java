/*
 * Drawer toggle for MainActivity that, before passing the a(View) callback on to its superclass,
 * hides the activity's search layout if that layout is currently showing.
 */
package com.alnolia.magreader.activities;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alnolia.magreader.R;

/**
 * Nav drawer toggle callback to close the search layout when the drawer is opened.
 */
class NavDrawerToggle extends android.support.v7.a.f {
    private final MainActivity activity;

    public NavDrawerToggle(MainActivity activity, Toolbar toolbar, DrawerLayout drawerLayout) {
        super(activity, drawerLayout, toolbar, R.string.actionbar_drawer_open, R.string.actionbar_drawer_close);

        this.activity = activity;
    }

    @Override public void a(View drawerView) {
        // The null and isShown checks skip hide when there is no layout or it is already hidden;
        // the superclass call runs in every case.
        if (activity.searchLayout != null && activity.searchLayout.isShown())
            activity.searchLayout.hide();
        super.a(drawerView);
    }
}
