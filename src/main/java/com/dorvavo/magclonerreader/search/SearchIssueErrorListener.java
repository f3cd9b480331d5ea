package com.dorvavo.magclonerreader.search;

import com.b.a.aa;
import com.b.a.u;

class SearchIssueErrorListener implements u {
    final SearchIssueFragment fragment;

    SearchIssueErrorListener(SearchIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(aa error) {
        try {
            // Any request failure shows the generic error text. Exceptions while showing it are
            // only logged.
            fragment.showError();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
