/*
 * Loads the magazines of one collection from a stored JSON response. setResponse must come first;
 * load then reads the sku strings under "products" and hands them to requestProducts.
 * requestProducts sends them as one product request with this object as listener, and
 * onEventReceived parses the reply into issues. Whether the request succeeds or fails, the
 * collection is marked loaded and the attached callback is posted to the activity's UI thread.
 * attachCallback lets a later caller receive that callback even after loading has finished.
 */
package com.alnolia.magreader.slapi.model;

import android.support.v4.app.FragmentActivity;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.model.ModelObject;
import com.alnolia.magreader.slapi.parser.MagazineSearchParser;
import com.alnolia.magreader.slapi.parser.ProductSearchResult;
import com.alnolia.magreader.util.Logger;
import com.alnolia.sharedlib.SharedAPIListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MagazineCollection extends ModelObject implements SharedAPIListener, Serializable {
    private final String title;
    private final ArrayList<Magazine> issues;
    private final Long id;
    private boolean loaded;
    private Runnable callback = null;
    private FragmentActivity activity;
    private JSONObject response;
    private ArrayList<String> skus;

    public MagazineCollection(Long id, String title) {
        this.id = id;
        this.title = title;
        this.loaded = false;
        this.issues = new ArrayList<>();
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Magazine> getIssues() {
        return issues;
    }

    public ArrayList<String> getSkus() { return skus; }

    public void setResponse(JSONObject response) {
        this.response = response;
    }

    public void load(FragmentActivity activity, Runnable callback) {
        try {
            loaded = false;
            this.activity = activity;
            this.callback = callback;

            // If response is unset or has no "products" array, the exception is swallowed below,
            // loaded stays false and no callback is posted.
            JSONArray products = response.getJSONArray("products");
            ArrayList<String> skus = new ArrayList<>();
            for (int i = 0; i < products.length(); i++) {
                skus.add(products.getString(i));
            }
            requestProducts(skus);
        } catch (Exception ignored) {
        }
    }

    public void requestProducts(ArrayList<String> skus) {
        this.skus = skus;
        // An empty sku list needs no request, so the collection counts as loaded at once with no
        // issues.
        if (skus.size() == 0) {
            markLoaded();
        } else {

            try {

                JSONArray jsonArray = new JSONArray();

                Logger.logMessage("MagCollection", "Requesting: " + skus);

                for (String sku : skus) {
                    jsonArray.put(sku);
                }

                // Request body for skus A and B holds "sku":["A","B"] and
                // "include_back_issues":false.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("sku", jsonArray);
                jsonObject.put("include_back_issues", false);

                String keys = jsonObject.toString();


                MagReaderApplication.getApiAdapter().loadProduct(keys, false, this);

            } catch (Exception e) {
                Logger.logError("MagCollection", "Error while getting search results", e);
            }
        }
    }

    @Override
    public void dump() {
        Logger.logMessage("MagCollection", "MagCollection title: " + title);
        Logger.logMessage("MagCollection", "MagCollection id: " + id);
        Logger.logMessage("MagCollection", "MagCollection contains: " + issues.size() + "  issues");
    }

    /**
     * Synchronized with attachCallback, so whichever of the two runs second sees the other's
     * change and posts the callback.
     */
    public synchronized void markLoaded() {
        loaded = true;
        if (callback != null && activity != null) {
            activity.runOnUiThread(callback);
        }
    }

    /**
     * Replaces any callback given to load. If loading already completed, the new callback is
     * posted at once; otherwise markLoaded posts it later.
     */
    public synchronized void attachCallback(FragmentActivity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
        if (loaded) {
            this.activity.runOnUiThread(this.callback);
        }
    }

    @Override
    public int onEventReceived(int type, int event, String jsonResponse, byte[] binaryData) {
        // Connection failure, communication failure and request completion all end loading; other
        // events change nothing and return 0.
        boolean doMarkLoaded = SharedAPIListener.NotificationEvent.EVENT_CONNECTION_FAILED.ordinal() == event ||
                SharedAPIListener.NotificationEvent.EVENT_COMMUNICATION_FAILED.ordinal() == event ||
                SharedAPIListener.NotificationEvent.EVENT_REQUEST_COMPLETED.ordinal() == event;

        // Issues are rebuilt only for a completed remote request. On failure, issues keep their
        // previous contents, but loading is still marked complete below.
        if (SharedAPIListener.NotificationType.TYPE_REMOTE_REQUEST.ordinal() == type && doMarkLoaded) {
            if (SharedAPIListener.NotificationEvent.EVENT_REQUEST_COMPLETED.ordinal() == event) {
                MagazineSearchParser responseParser = new MagazineSearchParser();
                ProductSearchResult result = responseParser.parse(jsonResponse);
                if (result.magazinesBySku != null) {
                    HashMap<String, Magazine> magsBySku = result.magazinesBySku;
                    this.issues.clear();
                    // Walks the requested skus, not the map, so issues follow request order and
                    // skus absent from the reply are skipped. For example, requesting A,B,C with a
                    // reply for C and A gives issues A, C.
                    for (String sku : this.skus) {
                        if (magsBySku.get(sku) !=null) {
                            this.issues.add(magsBySku.get(sku));
                        }
                    }
                }
            }
        }

        if (doMarkLoaded) {
            markLoaded();
        }
        return 0;
    }
}
