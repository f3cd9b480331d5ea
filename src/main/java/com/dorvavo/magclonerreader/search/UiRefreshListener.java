package com.dorvavo.magclonerreader.search;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Every onErrorResponse callback shows the error state; the argument is never read.
 */
class UiRefreshListener implements Response.ErrorListener
{
    final SearchTitleUi titleUi;

    UiRefreshListener(SearchTitleUi searchtitleui)
    {
        super();
        titleUi = searchtitleui;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror)
    {
        titleUi.showError();
    }
}
