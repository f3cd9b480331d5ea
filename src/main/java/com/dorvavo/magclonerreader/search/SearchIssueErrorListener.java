/*
 * Volley error callback paired with SearchIssueCallback: any failed request shows the fragment's
 * search error text, and an exception while doing so is printed and dropped.
 */
package com.dorvavo.magclonerreader.search;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SearchIssueErrorListener implements Response.ErrorListener {
    final SearchIssueFragment fragment;

    SearchIssueErrorListener(SearchIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            fragment.showError();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
