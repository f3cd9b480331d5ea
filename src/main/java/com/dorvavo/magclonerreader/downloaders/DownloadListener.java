package com.dorvavo.magclonerreader.downloaders;

import android.os.Handler;

/**
 * A reader screen's side of a DownloadService.
 */
public interface DownloadListener {

    Handler getUiHandler();

    Handler getHideHandler();

    /**
     * Called once the download service is connected.
     */
    void ensureDownloading();
}
