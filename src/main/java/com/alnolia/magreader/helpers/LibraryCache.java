/*
 * Keeps the library's magazines in a static slot guarded by the class lock and reloads library
 * data from the API. refresh starts a LibraryRefreshTask, which calls loadLibrary; that fetches
 * JSON through fetchLibraryJson, parses it with LibraryParser and passes the stored sort order to
 * the parsed collection's refresh. fetchSortedMagazines fetches with a caller-given sort and
 * reorders the cached magazines to match.
 */
package com.alnolia.magreader.helpers;

import android.text.TextUtils;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.slapi.model.CollectionEntry;
import com.alnolia.magreader.slapi.model.MyLibraryCollection;
import com.alnolia.magreader.slapi.parser.LibraryParser;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LibraryCache {
    private static String sortOrder = null;
    private static ArrayList<Magazine> magazines = null;

    public synchronized static ArrayList<Magazine> getMagazines() {
        return magazines;
    }

    public synchronized static void setMagazines(ArrayList<Magazine> _magazines) {
        magazines = _magazines;
    }

    /**
     * Returns at once; nothing is started when PersonManager reports no login.
     */
    public synchronized void refresh(boolean forceRefresh) {
        if (PersonManager.isLoggedIn()) {
            new Thread(new LibraryRefreshTask(this, forceRefresh)).start();
        }
    }

    public static void clear() {
        magazines = null;
    }

    /**
     * Returns true at the first requested SKU that equals a cached magazine's issue SKU, skipping
     * null magazines; an empty list, no login or no cached list gives false. Example: skus [X, B]
     * against cached [A, B] returns true on B.
     */
    public synchronized static boolean containsAnyIssueSku(ArrayList<String> skus) {
        boolean contains = false;
        if (PersonManager.isLoggedIn() && magazines != null) {
            outerLoop:
                for (String sku : skus) {
                    for (Magazine m : magazines) {
                        if (m != null && sku.equals(m.getMagazineIssueSKU())) {
                            contains = true;
                            break outerLoop;
                        }
                    }
                }
        }
        return contains;
    }

    /**
     * Builds a query such as {"product_type":"magazine","force_refresh":false}, adding "sort" only
     * for a non-empty sort; returns null when logged out or when building or loading throws, after
     * logging the error.
     */
    private String fetchLibraryJson(boolean forceRefresh, String sort) {
        String json = null;
        if (PersonManager.isLoggedIn()) {
            try {
                JSONObject queryObject = new JSONObject();
                queryObject.put("product_type", "magazine");
                queryObject.put("force_refresh", forceRefresh);
                if (! TextUtils.isEmpty(sort)) {
                    queryObject.put("sort", sort);
                }
                json = MagReaderApplication.getApiAdapter().loadLibrary(queryObject.toString(), true, null);
            } catch (Exception e) {
                Logger.logError(this, "Error while  loading library ", e);
            }
        }
        return json;
    }

    /**
     * Empty or null JSON, or a null parse result, ends the load without touching any collection.
     */
    void loadLibrary(boolean forceRefresh) {
        String json = fetchLibraryJson(forceRefresh, LibraryCache.sortOrder);
        if (!TextUtils.isEmpty(json)) {
            LibraryParser parser = new LibraryParser();
            MyLibraryCollection myLibrary = parser.parse(json);
            if (myLibrary != null) {
                myLibrary.refresh(LibraryCache.sortOrder);
            }
        }
    }

    /**
     * Returns cached magazines in the order of the fetched collection's entries, dropping entries
     * with no cached match; e.g. cached SKUs A, B and entries C, B, A give [B, A]. A failed fetch
     * or parse gives an empty list.
     */
    public ArrayList<Magazine> fetchSortedMagazines(String sort) {
        ArrayList<Magazine> sorted = new ArrayList<Magazine>();
        String json = fetchLibraryJson(false, sort);
        if (!TextUtils.isEmpty(json)) {
            LibraryParser parser = new LibraryParser();
            MyLibraryCollection myLibrary = parser.parse(json);
            if (myLibrary != null) {
                HashMap<String, Magazine> localMagazines = new HashMap<String, Magazine>();
                // Nothing is added when no list is cached; with duplicate SKUs the later cached
                // magazine wins.
                ArrayList<Magazine> cached = LibraryCache.getMagazines();
                for (Magazine m : cached != null ? cached : new ArrayList<Magazine>()) {
                    localMagazines.put(m.getMagazineIssueSKU(), m);
                }
                for (CollectionEntry ce : myLibrary.getEntries()) {
                    if (localMagazines.containsKey(ce.sku)) {
                        sorted.add(localMagazines.get(ce.sku));
                    }
                }
            }
        }
        return sorted;
    }
}
