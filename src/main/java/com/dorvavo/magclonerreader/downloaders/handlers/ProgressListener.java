package com.dorvavo.magclonerreader.downloaders.handlers;

import com.dorvavo.magclonerreader.downloaders.listeners.RequeueCallback;

/**
 * Told of each page a download finishes.
 */
public interface ProgressListener extends RequeueCallback {

    void onProgress(int progress);

    @Override
    default void requeueFrom(int page) {
        onProgress(page);
    }
}
