/*
 * Receives shared API notifications for the collections request. When a remote request completes
 * with a non-empty message, it posts that message to the UI thread, where parsing is started in
 * the background.
 */
package com.alnolia.magreader.ui.details;

import android.text.TextUtils;

import com.alnolia.sharedlib.SharedAPIListener;

class CollectionsListener implements SharedAPIListener {
    HomeFragment home = null;

    CollectionsListener(HomeFragment home) {
        this.home = home;
    }

    @Override
    public int onEventReceived(int ordinalNotificationType, int ordinalEvent, String message, byte[] binaryData) {
        boolean deliverResponse = false;

        if (SharedAPIListener.NotificationEvent.EVENT_CONNECTION_FAILED.ordinal() == ordinalEvent
                || SharedAPIListener.NotificationEvent.EVENT_COMMUNICATION_FAILED.ordinal() == ordinalEvent
                || SharedAPIListener.NotificationEvent.EVENT_REQUEST_COMPLETED.ordinal() == ordinalEvent) {
            deliverResponse = true;
        }

        if (SharedAPIListener.NotificationType.TYPE_REMOTE_REQUEST.ordinal() == ordinalNotificationType) {
            if (deliverResponse) {
                // Connection and communication failures pass the first check but stop here, so the
                // shelves keep their current state. Only a completed request with text starts a
                // load.
                if (SharedAPIListener.NotificationEvent.EVENT_REQUEST_COMPLETED.ordinal() == ordinalEvent
                        && !TextUtils.isEmpty(message)) {

                    home.runOnUiThread(new CollectionsTaskStarter(this, message));
                }
            }
        }
        return 0;
    }
}
