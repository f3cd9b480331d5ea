/*
 * Repeats the library refresh. Each run asks the cache to refresh only when q() is false, r() and
 * isUserVisible() are true and a network is available. It then always reposts itself one interval
 * later, until v() removes it.
 */
package com.alnolia.magreader.ui.details;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.helpers.NetworkUtils;

class RefreshRunnable implements Runnable {

    final MyLibraryFragment fragment;

    RefreshRunnable(MyLibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        if (!fragment.q()) {
            if (fragment.r()) {
                if (fragment.isUserVisible()) {
                    if (NetworkUtils.isNetworkAvailable(fragment.l())) {
                        MagReaderApplication.getLibraryCache().refresh(true);
                    }
                }
            }
        }

        fragment.refreshHandler.postDelayed(fragment.refreshRunnable, fragment.refreshIntervalSeconds * 1000);
    }
}
