/*
 * Runnable posted to the UI thread that starts a CollectionsLoadTask on HomeFragment's shared
 * pool, using the listener's fragment and the response text.
 */
package com.alnolia.magreader.ui.details;

class CollectionsTaskStarter implements Runnable {

    final String requestBody;
    final CollectionsListener listener;

    CollectionsTaskStarter(CollectionsListener listener, String requestBody) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public void run() {
        new CollectionsLoadTask(requestBody, listener.home).executeOnExecutor(HomeFragment.executor, new String[0]);
    }
}
