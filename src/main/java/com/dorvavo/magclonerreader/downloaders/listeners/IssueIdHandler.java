package com.dorvavo.magclonerreader.downloaders.listeners;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Passes the int stored under "issueid" to requeueFrom. A missing key yields 0, and any exception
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
            int issueId = data.getInt("issueid");
            callback.requeueFrom(issueId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
