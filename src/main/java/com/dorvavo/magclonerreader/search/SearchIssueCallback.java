/*
 * Volley success callback for a text search inside one issue, started by
 * SearchIssueFragment.search. A missing response or missing searchIssue shows the no-results text;
 * otherwise the pages go to showIssues.
 */
package com.dorvavo.magclonerreader.search;

import com.android.volley.Response;
import com.dorvavo.magclonerreader.datamodel.v5.SearchIssueResult;

class SearchIssueCallback implements Response.Listener<SearchIssueResult> {
    final SearchIssueFragment fragment;

    SearchIssueCallback(SearchIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(SearchIssueResult response) {
        // Any exception while updating the fragment is printed and dropped so it does not escape
        // into the Volley delivery.
        try {
            if (response == null || response.searchIssue == null) {
                fragment.showNoResults();
            } else {
                fragment.showIssues(response.searchIssue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
