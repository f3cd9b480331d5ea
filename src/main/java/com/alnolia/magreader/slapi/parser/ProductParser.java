/*
 * Parses a product lookup response into a ProductLookupResult. Each entry of payload.results
 * becomes a Magazine, and each of its issues array entries becomes a further Magazine built from
 * the parent magazine object plus the issue data. Issues are deduplicated by id. The single sku
 * and magazine fields are filled only when there is exactly one result. Magazines parsed before
 * any failure are still returned.
 */
package com.alnolia.magreader.slapi.parser;

import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductParser extends ResponseParser {
    public ProductLookupResult parse(String jsonData) {
        ProductLookupResult result = new ProductLookupResult();
        ArrayList<Magazine> magazines = new ArrayList<>();
        // Stays empty unless results holds exactly one entry.
        result.sku = "";
        try {
            HashMap<String, Boolean> skusFound = new HashMap<>();
            magazines.clear();
            JSONObject root = new JSONObject(jsonData);
            JSONObject payload = root.getJSONObject("payload");
            JSONArray results = payload.getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                // A non-object entry yields null and the next line throws, which the outer catch
                // handles. That stops the remaining results but keeps the magazines already added.
                JSONObject magazine = getObjectAt(results, i);
                JSONObject magazineString = magazine.getJSONObject("magazine");
                // Required, and used in issue error logs. A missing title also ends the loop
                // through the outer catch.
                String title = magazineString.getString("title");
                if (results.length() == 1) {
                    result.sku = magazine.getString("sku");
                }
                Magazine thisMag = new Magazine();
                if (thisMag.loadMagazineFromNewJSON(magazineString, magazine)) {
                    if (results.length() == 1) {
                        result.magazine = thisMag;
                    }
                    magazines.add(thisMag);
                    // Keyed by getMagazineIssueId, while issues are keyed by remote_id. An issue
                    // whose remote_id equals this id is therefore skipped.
                    skusFound.put(Long.toString(thisMag.getMagazineIssueId()), true);
                }
                // Now do the sub issues
                JSONArray issues = magazine.optJSONArray("issues");
                if (issues != null) {
                    for (int j = 0; j < issues.length(); j++) {
                        JSONObject data = getObjectAt(issues, j);
                        try {
                            String thisSku = Long.toString(data.getInt("remote_id"));
                            if (!skusFound.containsKey(thisSku)) {
                                // Marked before loading, unlike in MagazineSearchParser, so an
                                // issue that fails to load still blocks later copies with the same
                                // remote_id.
                                skusFound.put(thisSku, true);
                                Magazine thisIssue = new Magazine();
                                if (thisIssue.loadMagazineFromNewJSON(magazineString, data)) {
                                    magazines.add(thisIssue);
                                }
                            }
                        } catch (Exception e) {
                            Logger.logError("APIProductParser", "Error parsing item " + j + " of magazine " + title, e);
                            // String.valueOf prints "null" when getObjectAt returned null for a
                            // non-object element.
                            Logger.logMessage("APIProductParser", "Erroneous json was:" + String.valueOf(data));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("APIProductParser", "Error parsing search result", e);
        }
        // Set after the catch, so the list is never null and holds whatever was parsed before any
        // error.
        result.magazines = magazines;

        return result;
    }
}
