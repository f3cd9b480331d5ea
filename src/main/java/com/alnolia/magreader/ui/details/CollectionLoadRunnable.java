/*
 * Callback passed to the origin collection's load: it stores the collection's issues as the
 * fragment's list, which populateList then iterates, and closes the loading dialog opened before
 * the load.
 */
package com.alnolia.magreader.ui.details;

class CollectionLoadRunnable implements Runnable {
    final MagazineSearchListFragment fragment;

    CollectionLoadRunnable(MagazineSearchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.magazines = fragment.originCollection.getIssues();
        fragment.populateList();
        fragment.dismissLoadingDialog();
    }
}
