package com.dorvavo.magclonerreader.downloaders;

import android.os.Handler;

/**
 * Supplies the handlers a DownloadManager installs on the downloaders while it is registered.
 */
public interface HandlerFactory {

    /**
     * Receives one message per finished page, with "issueid" and "page" in its data.
     */
    Handler createHandler();

    /**
     * Receives an empty message when a download finishes; may be null.
     */
    Handler createSecondaryHandler();

    void onStop();
}
