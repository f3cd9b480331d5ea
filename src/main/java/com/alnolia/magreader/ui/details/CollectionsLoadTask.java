/*
 * Parses the collections response on a background thread, capped by the fragment's collection
 * limit. AsyncTask then hands the result to HomeFragment.setCurrentSection on the UI thread.
 */
package com.alnolia.magreader.ui.details;

import android.os.AsyncTask;

import com.alnolia.magreader.slapi.model.LatestCollections;
import com.alnolia.magreader.slapi.parser.LatestCollectionsParser;

class CollectionsLoadTask extends AsyncTask {

    private String requestBody;
    private HomeFragment home = null;

    @Override
    protected Object doInBackground(Object[] params) {
        return requestCollections((String[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverCollections((LatestCollections)o);
    }

    public CollectionsLoadTask(String requestBody, HomeFragment home) {
        this.requestBody = requestBody;
        this.home = home;
    }

    /**
     * The params are ignored and the body comes from the constructor, so the caller's empty array
     * is harmless. The limit is read for the current orientation at parse time.
     */
    protected LatestCollections requestCollections(String... params) {

        LatestCollectionsParser parser = new LatestCollectionsParser();

        LatestCollections latestCollections = parser.parse(this.requestBody, home.getCollectionLimit());

        return latestCollections;
    }

    protected void deliverCollections(LatestCollections latestCollections) {
        home.setCurrentSection(latestCollections);
    }

}
