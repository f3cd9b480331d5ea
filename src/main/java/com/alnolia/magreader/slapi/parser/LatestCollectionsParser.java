/*
 * Parses the latest-collections response by handing each entry of payload.results to a
 * CollectionParser and keeping only the collections that come back non-null with at least one SKU.
 * Any failure discards the whole result rather than returning part of it.
 */
package com.alnolia.magreader.slapi.parser;

import com.alnolia.magreader.slapi.model.LatestCollections;
import com.alnolia.magreader.slapi.model.MagazineCollection;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LatestCollectionsParser extends ResponseParser {

    public LatestCollections parse(String jsonData, int maxCount) {
        LatestCollections latest = new LatestCollections();
        try {
            JSONObject root = new JSONObject(jsonData);
            JSONObject payload = root.getJSONObject("payload");
            JSONArray responseArray = payload.getJSONArray("results");
            // One parser instance is reused for every entry; CollectionParser keeps no fields
            // between calls.
            CollectionParser parser = new CollectionParser();
            latest.collections = new ArrayList<>();
            for (int i = 0; i < responseArray.length(); i++) {
                // An element that is not an object throws ClassCastException here, and the broad
                // catch below turns that into a null result.
                JSONObject jobject = (JSONObject) responseArray.get(i);
                String collectionString = jobject.toString();
                MagazineCollection collection = (MagazineCollection) parser.parse(collectionString, maxCount);
                // Drops entries whose parse failed or whose SKU list came out empty, including
                // every entry when maxCount is 0 or less.
                if (collection != null && collection.getSkus().size() > 0) {
                    latest.collections.add(collection);
                }
            }
        } catch (Exception e) {
            latest = null;
            Logger.logError("APIParser", "Error parsing latest collections", e);
        }
        return latest;
    }
}
