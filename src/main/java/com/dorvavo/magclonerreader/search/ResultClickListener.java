/*
 * When a result row is tapped, passes its position to showPage first and then calls c() on the
 * sliding pane layout; the view and row id are ignored.
 */
package com.dorvavo.magclonerreader.search;

import android.view.View;
import android.widget.AdapterView;

class ResultClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final SearchTitleUi titleUi;

    ResultClickListener(SearchTitleUi searchtitleui)
    {
        super();
        titleUi = searchtitleui;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        titleUi.showPage(i);
        titleUi.slidingPaneLayout.c();
    }
}
