package com.dorvavo.magclonerreader.search;

import com.b.a.aa;
import com.b.a.u;

/**
 * Every a callback shows the error state; the argument is never read.
 */
class UiRefreshListener implements u
{
    final SearchTitleUi titleUi;

    UiRefreshListener(SearchTitleUi searchtitleui)
    {
        super();
        titleUi = searchtitleui;
    }

    @Override
    public void a(aa volleyerror)
    {
        titleUi.showError();
    }
}
