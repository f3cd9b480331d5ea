/*
 * Downloads every page request of one item, either a print issue or a gallery tree depending on
 * the subclass, on up to ScreenMetrics.getMaxThreads worker threads. startDownload sets
 * currentItem and asks ApiClient for the issue data. Either listener then fills pages through
 * createPages and calls startThreads. Each PageDownloadThread reports to onPageFinished, which
 * gives its worker slot the next request, reports progress, and calls finishIssue once nothing is
 * left. requeueFrom, startThreads and onPageFinished are synchronized, so reordering and removal
 * of the shared pages list happen under one lock.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.IssueContent;
import com.dorvavo.magclonerreader.downloaders.listeners.PageDownloadListener;
import com.dorvavo.magclonerreader.downloaders.requests.DownloadRequest;
import com.dorvavo.magclonerreader.downloaders.notifications.DownloadNotifier;
import com.dorvavo.magclonerreader.issues.DeviceHelper;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.issues.DisplayTier;
import com.dorvavo.magclonerreader.issues.ScreenMetrics;
import com.dorvavo.magclonerreader.network.request.ApiClient;

import java.util.ArrayList;

/**
 * Download an entire issue and all images
 */
public abstract class BaseIssueDownload<T> implements PageDownloadListener {

    protected Context context;
    protected boolean highResolution;
    protected DownloadNotifier downloadManager;
    protected T currentItem;
    /**
     * Stored by the last startDownload and reused for the next queued item; when false, every
     * thread start first checks for Wi-Fi.
     */
    private boolean forceDownload = false;
    private ArrayList<T> queuedItems = new ArrayList<>();
    /**
     * List of all the remaining pages to download
     */
    ArrayList<DownloadRequest> pages;
    private Handler progressHandler;
    private Handler finishedHandler;
    // the remaining Gallery images left to download
    private ArrayList<DownloadRequest> galleryPages;


    public BaseIssueDownload(Context context) {
        this.context = context;
        downloadManager = DownloadNotifier.getInstance(context);
        // Fixed once per instance from the display tier; gallery requests pass it to each
        // DownloadRequest.
        highResolution = DeviceHelper.getDisplayTier(context) == DisplayTier.HIGHRES;
    }


    public void startDownload(T item, boolean force) {
        startDownload(item, force, 0);
    }


    public void startDownload(T item, boolean force, int startPage) {
        this.forceDownload = force;
        if (item == null) {
            DebugLog.verbose("BaseIssueDownload", "Item to download is null");
            return;
        }

        // With nothing current, the item goes to the front of the queue and is taken straight back
        // out below, so it starts now. If another item is current, the new item replaces it at
        // once, and the old item's later callbacks are dropped because they no longer match
        // currentItem.
        if (currentItem == null) {
            queuedItems.add(0, item);
        }
        if (currentItem != null && currentItem.equals(item)) {
            DebugLog.verbose("BaseIssueDownload", "Issue is already downloading");
            return;
        }
        if (queuedItems.size() > 0)
            if (queuedItems.contains(item))
                queuedItems.remove(item);

        currentItem = item;
        startLoading(startPage);
    }


    /**
     * Reset all the download tasks and ignore them
     */
    public void reset() {
        // With currentItem null, callbacks from still-running threads fail matchesItem and start
        // no further work.
        currentItem = null;
        if (pages != null)
            pages.clear();
        if (galleryPages != null)
            galleryPages.clear();
        downloadManager.clearAll(context);
    }

    /**
     * Move a particular page to the top of the list
     *
     * @param pageNumber - the page to move to the top of the list
     */
    public synchronized void requeueFrom(int pageNumber) {


        // The subclass shifts the index first, then it drops one more unless already 0. For
        // example, a print issue that is not reversed turns 7 into 6 and then 5, while a gallery
        // turns 7 into 6.
        pageNumber = adjustPageIndex(pageNumber);
        if (pageNumber - 1 > -1)
            pageNumber--;

        DebugLog.verbose("BaseIssueDownload", "Moving page " + pageNumber + " to next download");
        if (pages != null) {
            ArrayList<DownloadRequest> pagesToMove = new ArrayList<>();
            // Every request ahead of the first one whose requestId equals the target moves, in
            // order, to the back, so [3,4,5,6] with target 5 becomes [5,6,3,4]; with no match all
            // move and the order is unchanged.
            for (DownloadRequest requeue : pages) {


                if (requeue.requestId == pageNumber) {
                    // Stop at the requested page
                    break;
                }
                DebugLog.verbose("BaseIssueDownload", "Moving page " + requeue.requestId + " to" +
                        " back of queue");
                pagesToMove.add(requeue);
            }

            pages.removeAll(pagesToMove);
            pages.addAll(pagesToMove);
        }
    }


    public boolean isDownloading(T item) {
        if (currentItem != null)
            return currentItem.equals(item);
        return false;

    }

    /**
     * Download all the data for the issue in here
     */
    private void startLoading(int startPage) {

        galleryPages = new ArrayList<>();
        // Preload all the picker data first
        ApiClient.getAppSkuParam(context).fetchIssueData(context, getIssue(), new PickersLoadedListener(this, startPage), new LoadFailedListener(this, startPage), isGallery(), true);
    }

    final synchronized void startThreads() {

        // Unless forced, being off Wi-Fi cancels the whole item through reset instead of starting
        // threads.
        if (!forceDownload && !DeviceHelper.isOnWifi(context)) {
            reset();
            return;
        }

        if (pages != null) {
            // At least one worker runs even if the reported maximum is 0 or less; with fewer
            // requests than workers, only that many start, and i becomes each worker's slot
            // number.
            int threadCount = Math.max(1, ScreenMetrics.getMaxThreads(context));
            for (int i = 0; i < threadCount; i++) {
                if (pages.size() > i) {
                    startNextThread(i);
                }
            }
        }

    }


    private void startNextThread(int pageNum) {
        if (!forceDownload && !DeviceHelper.isOnWifi(context)) {
            reset();
            return;
        }

        Thread timerThread = null;


        // Normal pages are always taken before any gallery requests.
        if (pages.size() > 0) {
            // Start next thread
            timerThread = new PageDownloadThread(context, this, pages.get(0), pageNum);
            timerThread.start();
            pages.remove(0);
        } else if (galleryPages.size() > 0) {
            // Start the gallery thread
            timerThread = new PageDownloadThread(context, this, galleryPages.get(0), pageNum);
            timerThread.start();
            galleryPages.remove(0);
        }

    }


    abstract protected ArrayList<DownloadRequest> createPages(int startPage, T currentItem, IssueContent
            issueContent);

    abstract protected boolean matchesItem(DownloadRequest request, T item);

    abstract protected int adjustPageIndex(int pageNumber);

    abstract protected void startItem(T item);

    abstract protected boolean isGallery();

    abstract protected Issue getIssue();

    abstract protected void removeItem(T item);


    /**
     * pageNum is the worker slot given to the thread, not a page index, and it is passed on so
     * that slot keeps running until the lists are empty.
     */
    @Override
    public synchronized void onPageFinished(DownloadRequest request, boolean success, int
            pageNum) {
        DebugLog.verbose("ImagePageDownloader", "Received finished thread: " + pageNum);
        // Callbacks for an item that has been reset or replaced end here without starting another
        // thread.
        if (!matchesItem(request, currentItem)) {
            DebugLog.verbose("CustomIssueDownload", "Unable to create a new thread");
            return;
        }


        // Start the next thread
        startNextThread(pageNum);
        // startNextThread may have called reset when Wi-Fi was lost.
        if (currentItem == null) {
            return;
        }


        // The lists are checked after the next request was taken, so finishIssue runs from the
        // first callback that finds both empty while other workers may still be busy; their later
        // callbacks find currentItem null and are dropped.
        if (pages.size() > 0 || galleryPages.size() > 0) {
            // Send progress message to the handler
            sendPageMessage(request.requestId);

            // Without a progress handler the notification is refreshed through startItem; with
            // one, it is cleared because progress goes to the handler.
            if (!hasProgressHandler()) {
                startItem(currentItem);
            } else {
                downloadManager.clearAll(context);
            }
            return;
        }


        if (pages.size() == 0 && galleryPages.size() == 0) {

            // Finished
            finishIssue();
        }


    }


    private void finishIssue() {


        if (finishedHandler != null) {
            finishedHandler.sendEmptyMessage(0);
        }

        // Removes the "downloading" message
        downloadManager.clearAll(context);

        // Only without a progress handler is the item marked complete through removeItem.
        if (!hasProgressHandler()) {
            downloadManager.clearAll(context);
            removeItem(currentItem);
        } else {
            downloadManager.clearAll(context);
        }

        // Cleared before the next item starts so startDownload treats it as a fresh start; that
        // item reuses the last force flag.
        currentItem = null;
        // Start next item - if it has one
        if (queuedItems != null && queuedItems.size() > 0) {
            T nextItem = queuedItems.get(0);
            queuedItems.remove(0);
            startDownload(nextItem, forceDownload);
        }
    }


    private void sendPageMessage(int pageNumber) {
        if (progressHandler != null) {
            try {
                Message nm = progressHandler.obtainMessage();

                Bundle bun = new Bundle();
                // The issue id goes under "issueid" and the request id under "page"; any failure
                // while building or sending is printed and ignored.
                bun.putInt("issueid", getIssue().getId());
                bun.putInt("page", pageNumber);
                nm.setData(bun);

                progressHandler.sendMessage(nm);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }


    private boolean hasProgressHandler() {
        return progressHandler != null;

    }


    public void setProgressHandler(Handler handler) {
        this.progressHandler = handler;
    }

    public void setFinishedHandler(Handler observer) {
        finishedHandler = observer;
    }


    public boolean isForceDownload() {
        return forceDownload;
    }
}
