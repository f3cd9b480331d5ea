/*
 * Carries page-change notices over the app-local broadcast bus. The static sender packs the from
 * page, the to page, the issue and a flag into an intent with action "changepageevent". Each
 * instance registers a receiver for that action in its constructor.
 */
package com.dorvavo.magclonerreader.reader.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.dorvavo.magclonerreader.datamodel.Issue;

public class PageChangeEvents {

    final PageChangeListener listener;
    /**
     * The receiver holds this instance and reads listener from it on each broadcast.
     */
    private BroadcastReceiver receiver = new PageChangeReceiver(this);

    public PageChangeEvents(Context context, PageChangeListener listener) {
        this.listener = listener;
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter("changepageevent"));
    }

    public static void broadcastPageChange(Context context, int from, int to, Issue issue, boolean newIssue) {
        Intent intent = new Intent("changepageevent");

        intent.putExtra("from", from);
        intent.putExtra("to", to);
        intent.putExtra("issue", issue);
        // The flag is stored under "custom", the key the receiver reads.
        intent.putExtra("custom", newIssue);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Log.d("ReaderEventListener", "Broadcasting message");
    }


}
