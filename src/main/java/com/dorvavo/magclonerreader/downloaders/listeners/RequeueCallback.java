package com.dorvavo.magclonerreader.downloaders.listeners;

public interface RequeueCallback {

    /**
     * Asks for the given page to be downloaded next.
     */
    void requeueFrom(int page);
}
