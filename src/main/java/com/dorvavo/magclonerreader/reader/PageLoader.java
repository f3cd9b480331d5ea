/*
 * Runs a low-priority background thread that takes the latest enqueued page request. If that page
 * is still the pager's current item, it posts a PageTaskRunner to the UI thread. The requestStop
 * flag is checked once per loop.
 */
package com.dorvavo.magclonerreader.reader;

import android.util.SparseArray;

class PageLoader extends Thread {
    final ReadMagazine magazine;
    public boolean stopRequested;
    private SparseArray<PageRequest> pending;

    public PageLoader(ReadMagazine magazine) {
        super();
        this.magazine = magazine;
        setPriority(MIN_PRIORITY);
    }

    public void requestStop() {
        stopRequested = true;
    }

    public synchronized void enqueue(int page) {
        if (pending == null) {
            pending = new SparseArray<>();
        }

        // Every request is stored under key 0, so a new one replaces any request not yet taken.
        pending.put(0, new PageRequest(this, page));
    }


    @Override
    public void run() {
        super.run();
        while (!stopRequested) {
            PageRequest request;
            synchronized (this) {
                if (pending.size() == 0) {
                    // With nothing pending the loop ends and the thread exits instead of waiting.
                    break;
                }
                request = pending.get(0);
                pending.remove(0);
            }

            if (request.page == magazine.viewPager.getCurrentItem()) { // if page not change while thread was in queue
                magazine.runOnUiThread(new PageTaskRunner(this, request));
            } else {
                // stale request, drop it
            }
        }
    }


}
