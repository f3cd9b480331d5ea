/*
 * Reads the user's library response into a MyLibraryCollection of entries, each holding a product
 * id and SKU. A bad single product is logged and skipped, while a malformed document or payload
 * returns null.
 */
package com.alnolia.magreader.slapi.parser;

import com.alnolia.magreader.slapi.model.CollectionEntry;
import com.alnolia.magreader.slapi.model.MyLibraryCollection;
import com.alnolia.magreader.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p/>
 * Parser for the my library end point
 */
public class LibraryParser extends ResponseParser {

    /**
     * Unlike CollectionParser, this takes no maxCount and returns all products.
     */
    public MyLibraryCollection parse(String jsonData) {
        MyLibraryCollection library = new MyLibraryCollection();

        try {
            JSONObject root = new JSONObject(jsonData);
            // Without a payload key the result is an empty library, not null.
            if (root.has("payload")) {
                JSONArray products = root.getJSONArray("payload");
                for (int i = 0; i < products.length(); i++) {
                    // This cast sits outside the inner try, so a non-object element aborts the
                    // whole parse and makes the result null.
                    JSONObject productData = (JSONObject) products.get(i);
                    // Per-product try. A product missing sku or id is logged with its index and
                    // raw JSON, and the loop moves on to the next one.
                    try {
                        CollectionEntry collectionEntry = new CollectionEntry();
                        String sku = productData.getString("sku");
                        long issueId = productData.getLong("id");
                        collectionEntry.productId = issueId;
                        collectionEntry.sku = sku;
                        library.getEntries().add(collectionEntry);
                    } catch (Exception e) {
                        Logger.logError("APILibraryParser", "Error parsing product " + i + " of mylibrary collection", e);
                        if (productData != null) {
                            Logger.logMessage("APILibraryParser", "Failed product json" + productData.toString());
                        }
                    }
                }

            }
        } catch (Exception e) {
            Logger.logError("APILibraryParser", "Error parsing mylibrary collection", e);
            // Reached for unparseable JSON or a payload that is not an array.
            library = null;
        }

        return library;
    }
}
