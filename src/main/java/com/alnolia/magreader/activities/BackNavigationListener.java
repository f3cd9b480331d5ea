/*
 * Click listener passed to drawerToggle.a by MainActivity; it calls the activity's onBackPressed
 * only when drawerToggle.b() returns false.
 */
package com.alnolia.magreader.activities;

import android.view.View;

class BackNavigationListener implements View.OnClickListener
{
    final MainActivity activity;

    BackNavigationListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (!activity.drawerToggle.b())
        {
            activity.onBackPressed();
        }
    }
}
