package com.dorvavo.magclonerreader.search;

import com.android.volley.Response;
import com.dorvavo.magclonerreader.datamodel.v5.SearchTitleResult;

class SearchTitleCallback implements Response.Listener<SearchTitleResult> {
    final SearchTitleUi ui;

    SearchTitleCallback(SearchTitleUi ui) {
        this.ui = ui;
    }

    @Override
    public void onResponse(SearchTitleResult response) {
        // A null response clears searchTitle from the last search. An empty list inside
        // a response reaches showResults and shows as an error.
        if (response == null || response.searchTitle == null) {
            ui.searchTitle = null;
            ui.showNoResults();
        } else {
            ui.searchTitle = response.searchTitle;
            ui.showResults();
        }
    }
}
