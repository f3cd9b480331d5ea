/*
 * Fetches one 50-item page of magazine search results for MagazineSearchListFragment.
 * doInBackground builds a JSON request for the page and parses the response. onPostExecute, on the
 * UI thread, inserts the magazines into the adapter captured at construction, marks the page in
 * the fragment's loadedPages and notifies the fragment. The parsed result passes between the two
 * steps through a field.
 */
package com.alnolia.magreader.ui.details;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.slapi.parser.SearchResult;
import com.alnolia.magreader.slapi.parser.SearchResultParser;
import com.alnolia.magreader.ui.adapter.BaseMagazineAdapter;
import com.alnolia.magreader.util.CommonUtils;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

class MagazineSearchTask extends AsyncTask<String, Void, Long> {
    private static final int LIMIT = 50;

    final MagazineSearchListFragment fragment;
    private final int pageIndex;
    private final SearchMode searchMode;
    private final BaseMagazineAdapter adapter;

    private int totalResults;
    private String searchResponse;
    private SearchResult parsedResult;

    @Override
    protected Long doInBackground(String... params) {
        return performSearch(params);
    }

    @Override
    protected void onPostExecute(Long result) {
        handleResult(result);
    }

    public MagazineSearchTask(MagazineSearchListFragment fragment, int pageIndex, SearchMode searchMode) {
        super();

        this.fragment = fragment;
        this.pageIndex = pageIndex;
        this.searchMode = searchMode;
        this.totalResults = 0;

        // Captured now, so results go into the adapter that was current when the task was created.
        adapter = fragment.listView.getAdapter();
    }

    protected Long performSearch(String... searchQuery) {
        SearchResult result = null;

        try {
            // preparing the search parameter
            JSONObject options = new JSONObject();
            // A title search filters by 'term', a category search by 'genre'; the query string is
            // the single execute argument.
            if (SearchMode.TITLE_TEXT.equals(searchMode)) {
                options.put("term", searchQuery[0]);

                // sends the analytics event only for the first page (index = 0)
                if (pageIndex == 0) {
                    MagReaderApplication.sendEventByResId(fragment.l(), R.string.ga_category_event,
                            R.string.ga_action_event_search_term, searchQuery[0]);
                }
            }
            else {
                options.put("genre", searchQuery[0]);
            }

            // building the JSON object that should be sent to the server side
            JSONObject json = new JSONObject();
            json.put("type", "magazine");
            json.put("limit", LIMIT);
            // Page 2 asks for offset 100, items 100 to 149.
            json.put("offset", pageIndex * LIMIT);
            json.put("filter_fields", options);
            json.put("result_fields", "");
            json.put("sort_fields", "");
            json.put("enable_look_ahead", true);
            String jsonString = json.toString();

            // performing the query
            searchResponse = MagReaderApplication.getApiAdapter().searchProducts(jsonString, true, null);

            // JSON search response has been received correctly, otherwise null
            if (!TextUtils.isEmpty(searchResponse)) {
                // trying to parse the result
                result = new SearchResultParser().parse(searchResponse);

                if (result != null) {
                    parsedResult = result;
                }
            }
        }
        catch (Exception e) {
            Logger.logError("MagazineSearchListFragment", "Error while getting search results:", e);
            searchResponse = null;
        }

        // Returns 1 only when a parsed result exists; a thrown exception or an empty response
        // gives 0.
        return result == null ? 0L : 1L;
    }

    protected void handleResult(Long result) {
        final boolean success = result == 1;

        if (success && parsedResult != null) {
            applyResults(parsedResult);
        }

        // A failed page stays false, so a later layout or connectivity check requests it again.
        // For page 0, applyResults has already grown the list; a total of 120, for example, adds 3
        // entries to the initial one.
        if (pageIndex < fragment.loadedPages.size()) {
            fragment.loadedPages.set(pageIndex, success);
        }

        // Nothing reaches the fragment when a page had no magazines, since totalResults then stays
        // 0; the loading dialog still closes.
        if (success && totalResults > 0) {
            if (pageIndex == 0 && totalResults > 0) {
                MagReaderApplication.sendEventValueByResId(fragment.l(), R.string.ga_category_event,
                        R.string.ga_action_event_search_results_qty, totalResults);
            }

            // refreshes the adapter and the action bar once the result has been received
            fragment.onPageLoaded(pageIndex, totalResults);
        }

        fragment.dismissLoadingDialog();
    }

    /**
     * Applies the magazines of a parsed search result, if any, into the list adapter.
     */
    private void applyResults(SearchResult result) {
        ArrayList<Magazine> magazines = result.magazines;

        // A null magazine list counts as a failed search and shows an error; an empty list changes
        // nothing.
        if (magazines == null) {
            CommonUtils.showErrorDialog(fragment.l(), "Unable to execute the search for \"" + fragment.searchText + "\"");
        }
        else if (magazines.size() > 0) {
            totalResults = result.total;
            // Only page 0 sizes the adapter and loadedPages from the server total.
            if (pageIndex == 0) {
                adapter.padMagazines(totalResults);

                if (totalResults > 0) {
                    fragment.loadedPages.addAll(Collections.nCopies(totalResults / LIMIT + 1, false));
                }
            }

            // in any case, we insert the new magazines into the correct position depending on the current page index
            adapter.insertMagazines(pageIndex * LIMIT, magazines);
        }
    }
}
