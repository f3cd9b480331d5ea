/*
 * Runs on the main handler once per batch window. It delivers each queued disk-loaded container
 * that is not cancelled, with immediate set to false, then clears the queue and the pending marker
 * so the next fetch schedules a new run.
 */
package com.dorvavo.magclonerreader.network.request;

class BatchContainerRunnable implements Runnable {

    final ImageFetchTask task;

    BatchContainerRunnable(ImageFetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        for (final ImageContainer container : task.loader.containers) {
            if (container.listener != null && !container.cancelled) {
                container.listener.onResponse(container, false);
            }
        }
        task.loader.containers.clear();
        task.loader.pendingContainerRunnable = null;
    }
}
