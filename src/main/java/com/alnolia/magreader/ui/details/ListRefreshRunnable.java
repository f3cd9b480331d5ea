/*
 * Posted through runOnUiThread by loadArguments when the arguments carry a ready magazine list, so
 * that the list adapter gets rebuilt.
 */
package com.alnolia.magreader.ui.details;

class ListRefreshRunnable implements Runnable {
    final MagazineSearchListFragment fragment;

    ListRefreshRunnable(MagazineSearchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.populateList();
    }
}
