package com.dorvavo.magclonerreader.downloaders;

import android.os.Binder;

/**
 * Local binder: hands the running service to clients in the same process.
 */
class DownloadBinder extends Binder {

    private final IssueDownloadService2 service;

    DownloadBinder(IssueDownloadService2 service) {
        this.service = service;
    }

    IssueDownloadService2 getService() {
        return service;
    }
}
