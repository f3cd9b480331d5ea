/*
 * Parses a magazine search response into a ProductSearchResult keyed by SKU. Each entry of
 * payload.results is loaded into a Magazine from its magazine object plus the entry itself, and
 * entries repeating an earlier remote_id are dropped. A malformed document yields an empty result,
 * never null.
 */
package com.alnolia.magreader.slapi.parser;

import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MagazineSearchParser extends ResponseParser {

    public ProductSearchResult parse(String jsonData) {
        ProductSearchResult result = new ProductSearchResult();
        ArrayList<Magazine> magazines = new ArrayList<>();
        try {
            // Tracks remote_id strings already accepted so that repeated hits are skipped.
            HashMap<String, Boolean> skusFound = new HashMap<>();
            magazines.clear();
            JSONObject root = new JSONObject(jsonData);
            JSONObject payload = root.getJSONObject("payload");
            // Without a results key the map stays empty.
            if (payload.has("results")) {
                JSONArray results = payload.getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject data = null;
                    try {
                        // getObjectAt returns null for a non-object element; the next line then
                        // throws, and the inner catch logs it and skips that element.
                        data = getObjectAt(results, i);
                        JSONObject magazineObject = data.getJSONObject("magazine");
                        // Read as an int and turned into text, so a remote_id of 12345 becomes
                        // "12345".
                        String sku = Long.toString(data.getInt("remote_id"));
                        if (!skusFound.containsKey(sku)) {
                            Magazine thisMag = new Magazine();
                            if (thisMag.loadMagazineFromNewJSON(magazineObject, data)) {
                                magazines.add(thisMag);
                                // Marked only after a successful load, so if the first copy fails
                                // to load, a later copy with the same remote_id can still be
                                // added.
                                skusFound.put(sku, true);
                            }
                        }
                    } catch (Exception e) {
                        Logger.logError("APIProductsParser", "Error parsing item " + i, e);
                        if (data != null) {
                            Logger.logMessage("APIProductsParser", "Erroneous json was:" + data.toString());
                        }
                    }
                }

            }
        } catch (Exception e) {
            Logger.logError("APIProductsParser", "Error parsing search result", e);
            // Signals the outer failure; the check below then leaves the map empty.
            magazines = null;
        }
        if (magazines != null) {
            for (Magazine magazine : magazines) {
                // Keyed by getMagazineIssueSKU(), not by the remote_id string used for
                // deduplication. If two loaded magazines report the same SKU, the later one
                // replaces the earlier.
                result.magazinesBySku.put(magazine.getMagazineIssueSKU(), magazine);
            }
        }
        return result;
    }
}
