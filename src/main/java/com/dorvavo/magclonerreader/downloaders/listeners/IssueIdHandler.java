package com.dorvavo.magclonerreader.downloaders.listeners;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Passes the int stored under "page" to requeueFrom. A missing key yields 0, and any exception
 * is only printed.
 */
public class IssueIdHandler extends Handler {

    private RequeueCallback callback;

    public IssueIdHandler(RequeueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            Bundle data = message.getData();
            int page = data.getInt("page");
            callback.requeueFrom(page);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
