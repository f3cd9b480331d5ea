/*
 * Runs on its own thread to fill a MyLibraryCollection's magazines. It sends the entries' skus as
 * one product request whose reply is returned directly, and keeps the parsed magazines in entry
 * order. It then marks them owned, stores them in LibraryCache and posts them on the EventBus as a
 * MagazineBundle carrying tag. On failure nothing is cached or posted, so listeners hear nothing.
 */
package com.alnolia.magreader.slapi.model;

import android.text.TextUtils;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.holders.MagazineBundle;
import com.alnolia.magreader.helpers.LibraryCache;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.slapi.parser.MagazineSearchParser;
import com.alnolia.magreader.slapi.parser.ProductSearchResult;
import com.alnolia.magreader.util.CommonUtils;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class MyLibraryLoader implements Runnable {
    final MyLibraryCollection collection;
    final String tag;

    MyLibraryLoader(MyLibraryCollection collection, String tag) {
        this.collection = collection;
        this.tag = tag;
    }

    @Override
    public void run() {
        boolean success = true; // we do not notify failure
        try {
            JSONArray jsonArray = new JSONArray();

            for (CollectionEntry entry : collection.entries) {
                jsonArray.put(entry.sku);
            }
            collection.magazines.clear();

            // No entries means no request; success stays true, so an empty list is still cached
            // and posted.
            if (jsonArray.length() <= 0) {
                success = true; // empty collection is ok
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sku", jsonArray);
                    jsonObject.put("include_back_issues", false);

                    String keys = jsonObject.toString();

                    String loadedResponse = MagReaderApplication.getApiAdapter().loadProduct(keys, true, null);

                    // An empty or null reply counts as failure, as does a parse result without
                    // magazinesBySku.
                    if (!TextUtils.isEmpty(loadedResponse)) {
                        MagazineSearchParser parser = new MagazineSearchParser();
                        ProductSearchResult productSearchResult = parser.parse(loadedResponse);
                        if (productSearchResult.magazinesBySku != null) {
                            // keep the order of issues as in collection
                            for (CollectionEntry entry : collection.entries) {
                                // For example, entries B, A, C with a reply holding A and B give
                                // magazines B, A, and C is dropped.
                                if (productSearchResult.magazinesBySku.containsKey(entry.sku)) {
                                    collection.magazines.add(productSearchResult.magazinesBySku.get(entry.sku));
                                }
                            }
                            success = true;
                        } else {
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                } catch (Exception ex) {
                    // The message includes the sku array, so the failed request can be told apart
                    // in the log.
                    Logger.logError("MyLibrary", "Error requesting products " + jsonArray.toString() + " of mylibrary collection", ex);
                    success = false;
                }
            }
        } catch (Exception ex) {
            Logger.logError("MyLibrary", "Error requesting products details for mylibrary collection", ex);
            success = false;
        }
        if (success) {
            // This runs on the worker thread, so the EventBus delivers the bundle from here unless
            // a subscriber's method asks for the main thread.
            ArrayList<Magazine> magazinesMarkedAsOwned = CommonUtils.markMagazinesOwned(collection.magazines);
            LibraryCache.setMagazines(magazinesMarkedAsOwned);
            de.greenrobot.event.EventBus.getDefault().post(new MagazineBundle(magazinesMarkedAsOwned, tag));
        }
    }
}
