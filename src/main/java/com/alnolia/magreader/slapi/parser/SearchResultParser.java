package com.alnolia.magreader.slapi.parser;

import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a search response into a SearchResult, keeping only the magazine items that load
 * successfully.
 */
public class SearchResultParser extends ResponseParser {

    /**
     * Returns null when the response as a whole cannot be read. A single bad item is only logged
     * and skipped.
     */
    public SearchResult parse(String responseData) {
        SearchResult magazineSearchResult = new SearchResult();

        ArrayList<Magazine> magazines = new ArrayList<>();

        try {

            JSONObject jsonResponse = new JSONObject(responseData);
            magazineSearchResult.total = jsonResponse.optInt("total");

            // A zero or absent "total" (optInt gives 0) skips "results" entirely and leaves an
            // empty, non-null magazines list.
            if (magazineSearchResult.total > 0) {
                JSONArray jsonArray = jsonResponse.getJSONArray("results");

                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject jsonMagazine = getObjectAt(jsonArray, i);
                    // This lookup sits outside the per-item try, so an item without a "magazine"
                    // object ends the whole parse with null.
                    JSONObject magazineSources = jsonMagazine.getJSONObject("magazine");

                    try {
                        Magazine magazine = new Magazine();
                        // Items that loadMagazineFromNewJSON rejects are dropped without any log.
                        if (magazine.loadMagazineFromNewJSON(magazineSources, jsonMagazine)) {
                            magazines.add(magazine);
                        }
                    } catch (Exception e) {
                        Logger.logError("APIRodsSearchResultParser", "Error parsing magazine item " + i, e);
                        Logger.logMessage("APIRodsSearchResultParser", "Erroneous json was:" + jsonMagazine.toString());
                    }
                }
            }
            magazineSearchResult.magazines = magazines;

        } catch (Exception e) {
            Logger.logError("APIRodsSearchResultParser", "Error parsing search result", e);
            magazineSearchResult = null;
        }

        return magazineSearchResult;
    }
}
