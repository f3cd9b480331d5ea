/*
 * Handles the first layout pass it sees: it asks the screen's loader to sync the pane state, then
 * unregisters itself so later layouts do not repeat the sync.
 */
package com.dorvavo.magclonerreader.search;

import com.dorvavo.magclonerreader.issues.ScreenMetrics;

class GlobalLayoutHandler
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

    final SearchTitleUi titleUi;

    GlobalLayoutHandler(SearchTitleUi searchtitleui)
    {
        super();
        titleUi = searchtitleui;
    }

    @Override
    public void onGlobalLayout()
    {
        titleUi.loader.syncPaneState();
        // removeOnGlobalLayoutListener only exists from Jelly Bean on, so older releases fall back
        // to the older removeGlobalOnLayoutListener name.
        if(ScreenMetrics.isJellyBeanOrLater())
            titleUi.slidingPaneLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        else
            titleUi.slidingPaneLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
