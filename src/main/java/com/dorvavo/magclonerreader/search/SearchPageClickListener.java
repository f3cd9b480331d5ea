/*
 * Handles a tap on a result cell by passing result code 1 to setResult with extras "page", the
 * page's zero-based pageIndex, and "issue", then calling finish.
 */
package com.dorvavo.magclonerreader.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorvavo.magclonerreader.datamodel.v5.SearchPage;

class SearchPageClickListener implements AdapterView.OnItemClickListener {
    final SearchIssueFragment fragment;

    SearchPageClickListener(SearchIssueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        SearchPage page = (SearchPage) fragment.adapter.getItem(position);
        // A null page, from a position getItem could not resolve, is ignored.
        if (page != null) {
            Intent data = new Intent();
            data.putExtra("page", page.pageIndex);
            data.putExtra("issue", fragment.issue);
            fragment.l().setResult(1, data);
            fragment.l().finish();
        }
    }
}
