/*
 * Posted to the UI thread by MasterFragment.updateArguments, so reloadContent runs after the
 * arguments bundle has been replaced.
 */
package com.alnolia.magreader.ui.details;

class ContentRefreshRunnable implements Runnable {
    final MasterFragment fragment;

    ContentRefreshRunnable(MasterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.reloadContent();
    }
}
