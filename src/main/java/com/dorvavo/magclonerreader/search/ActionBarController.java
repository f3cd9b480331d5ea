/*
 * Takes the action bar from the search screen when built; setUpActionBar calls b(true) and c(true)
 * on it, and syncPaneState calls onPaneOpened when the sliding pane's d() is true, otherwise
 * onPaneClosed, both of which are empty.
 */
package com.dorvavo.magclonerreader.search;

class ActionBarController
{

    final SearchTitleUi titleUi;
    private final android.support.v7.a.a_2 actionBar;

    ActionBarController(SearchTitleUi searchtitleui)
    {
        super();
        titleUi = searchtitleui;
        actionBar = searchtitleui.g();
    }

    public void setUpActionBar()
    {
        actionBar.b(true);
        actionBar.c(true);
    }

    public void onPaneClosed()
    {
    }

    public void onPaneOpened()
    {
    }

    public void syncPaneState()
    {
        if(!titleUi.slidingPaneLayout.d())
        {
            onPaneClosed();
        } else
        {
            onPaneOpened();
        }
    }
}
