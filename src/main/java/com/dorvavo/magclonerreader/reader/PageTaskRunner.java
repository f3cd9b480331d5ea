/*
 * Runs on the UI thread after PageLoader posts it, and starts a PageBitmapTask for the requested
 * page on AsyncTask's thread pool.
 */
package com.dorvavo.magclonerreader.reader;

import android.os.AsyncTask;

import java.util.concurrent.RejectedExecutionException;

class PageTaskRunner implements Runnable {
    final PageLoader loader;

    final PageRequest request;

    PageTaskRunner(PageLoader loader, PageRequest request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public void run() {
        PageBitmapTask task = new PageBitmapTask(loader.magazine, request.page);
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException e) { // no free TP threads, too many requests
            try {
                // If the pool refuses the task, a new one goes to the serial executor, since an
                // AsyncTask instance can be executed only once; any other failure is ignored.
                new PageBitmapTask(loader.magazine, request.page).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            } catch (Exception e1) {
            }
        } catch (Exception e) {

        }
    }
}
