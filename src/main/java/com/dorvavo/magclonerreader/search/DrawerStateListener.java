/*
 * Forwards callbacks from its bg base class to the search screen's loader: a(View) calls
 * onPaneOpened and b(View) calls onPaneClosed, ignoring the view.
 */
package com.dorvavo.magclonerreader.search;

import android.support.v4.widget.bg;
import android.view.View;

class DrawerStateListener extends bg
{

    final SearchTitleUi titleUi;

    DrawerStateListener(SearchTitleUi searchtitleui)
    {
        super();
        titleUi = searchtitleui;
    }

    @Override
    public void a(View view)
    {
        titleUi.loader.onPaneOpened();
    }

    @Override
    public void b(View view)
    {
        titleUi.loader.onPaneClosed();
    }
}
