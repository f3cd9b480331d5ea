/*
 * Sends submits from SearchIssueUi's action bar search view to relaunchWithQuery, which builds a
 * new result fragment; text changes are left unhandled.
 */
package com.dorvavo.magclonerreader.search;

import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final SearchIssueUi ui;

    SearchQueryListener(SearchIssueUi ui) {
        this.ui = ui;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        ui.searchView.clearFocus();
        ui.relaunchWithQuery(query);
        // true marks the submit as handled, so the search view does not launch its own search
        // intent.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
