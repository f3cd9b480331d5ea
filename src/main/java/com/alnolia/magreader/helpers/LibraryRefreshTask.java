package com.alnolia.magreader.helpers;

/**
 * Runnable object for loading library data in the background.  Called only from
 * <code>LibraryCache.refresh()</code> in the same package.
 */
class LibraryRefreshTask implements Runnable {
    final LibraryCache cache;
    final boolean forceRefresh;

    LibraryRefreshTask(LibraryCache _c, boolean _fr) {
        cache = _c;
        forceRefresh = _fr;
    }

    /**
     * Runs on the thread started by refresh, so loadLibrary does its network call off the
     * caller's thread.
     */
    @Override public void run() {
        cache.loadLibrary(forceRefresh);
    }
}
