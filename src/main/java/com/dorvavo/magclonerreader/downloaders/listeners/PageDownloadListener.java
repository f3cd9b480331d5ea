package com.dorvavo.magclonerreader.downloaders.listeners;

import com.dorvavo.magclonerreader.downloaders.requests.DownloadRequest;

public interface PageDownloadListener {

    /**
     * Called on the download thread; pageNum is the thread slot that finished.
     */
    void onPageFinished(DownloadRequest request, boolean success, int pageNum);
}
