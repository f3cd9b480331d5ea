/*
 * Turns one collection JSON object into a MagazineCollection. It reads the title and numeric
 * collection_id, keeps the raw object on the collection, and passes on at most maxCount product
 * SKUs.
 */
package com.alnolia.magreader.slapi.parser;

import com.alnolia.magreader.slapi.model.MagazineCollection;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionParser extends ResponseParser {

    /**
     * Returns Object, so callers must cast; LatestCollectionsParser casts to MagazineCollection.
     */
    public Object parse(String jsonData, int maxCount) {
        MagazineCollection collection;

        try {
            JSONObject jobject = new JSONObject(jsonData);
            String title = jobject.getString("title");
            Long collectionId = jobject.getLong("collection_id");
            collection = new MagazineCollection(collectionId, title);
            collection.setResponse(jobject);
            JSONArray products = jobject.getJSONArray("products");
            // Caps the SKU list. For example, 10 products with maxCount 3 gives the first 3, and a
            // maxCount of 0 or less gives an empty list.
            int numberToRequest = Math.min(products.length(), maxCount);
            ArrayList<String> skus = new ArrayList<>();
            for (int i = 0; i < numberToRequest; i++) {
                skus.add(products.getString(i));
            }
            collection.requestProducts(skus);
        } catch (JSONException e) {
            collection = null;
            Logger.logError("APIParser", "Error while parsing MagCollection", e);
        }
        return collection;
    }
}
