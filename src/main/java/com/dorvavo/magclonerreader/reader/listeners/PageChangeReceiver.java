/*
 * Unpacks page-change broadcasts and forwards them to the listener held by its owning
 * PageChangeEvents.
 */
package com.dorvavo.magclonerreader.reader.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorvavo.magclonerreader.datamodel.Issue;

class PageChangeReceiver extends BroadcastReceiver {

    final PageChangeEvents broadcaster;

    PageChangeReceiver(PageChangeEvents broadcaster) {
        this.broadcaster = broadcaster;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("ReaderEventListener", "Received message");

        // With no listener, the broadcast is only logged.
        if (broadcaster.listener != null) {

            // Missing extras fall back to 0 for the pages, false for the flag and null for the
            // issue.
            int from = intent.getIntExtra("from", 0);
            int to = intent.getIntExtra("to", 0);
            Issue issue = intent.getParcelableExtra("issue");
            boolean custom = intent.getBooleanExtra("custom", false);

            broadcaster.listener.onPageChanged(from, to, issue, custom);
        }
    }
}
