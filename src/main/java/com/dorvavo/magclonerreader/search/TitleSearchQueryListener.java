/*
 * Ignores typing and acts only on submit: it clears the search view's focus, runs searchWithQuery
 * with the text, and returns true to mark the submission handled.
 */
package com.dorvavo.magclonerreader.search;

import android.widget.SearchView;

class TitleSearchQueryListener
    implements SearchView.OnQueryTextListener
{

    final SearchTitleUi titleUi;

    TitleSearchQueryListener(SearchTitleUi searchtitleui)
    {
        super();
        titleUi = searchtitleui;
    }

    @Override
    public boolean onQueryTextChange(String s)
    {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s)
    {
        titleUi.searchView.clearFocus();
        titleUi.searchWithQuery(s);
        return true;
    }
}
