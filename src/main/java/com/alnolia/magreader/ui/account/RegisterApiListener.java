/*
 * Filters shared API library notifications for one registration request. Only remote-request
 * notifications whose event is a connection failure, a communication failure or a completed
 * request go on, wrapped in a RegisterResultRunnable posted to the activity's UI thread; all
 * others are ignored.
 */
package com.alnolia.magreader.ui.account;

import android.support.v4.app.FragmentActivity;

import com.alnolia.sharedlib.SharedAPIListener;
import com.alnolia.sharedlib.SharedAPIListener.NotificationEvent;
import com.alnolia.sharedlib.SharedAPIListener.NotificationType;

/**
 * Listens for the server's reply to a registration request and handles it on the UI thread.
 */
/* package */class RegisterApiListener implements SharedAPIListener
{
    final RegisterDialogFragment fragment;

    RegisterApiListener(RegisterDialogFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public int onEventReceived(int type, int event, String message, byte[] payload)
    {
        boolean isJSON = false;
        // These three events are the outcomes RegisterResultRunnable handles: completion leads to
        // login, and either failure leads to an error message.
        if (NotificationEvent.EVENT_CONNECTION_FAILED.ordinal() == event
                || NotificationEvent.EVENT_COMMUNICATION_FAILED.ordinal() == event
                || NotificationEvent.EVENT_REQUEST_COMPLETED.ordinal() == event)
            isJSON = true;

        if (NotificationType.TYPE_REMOTE_REQUEST.ordinal() == type && isJSON)
        {
            FragmentActivity activity = fragment.getActivity();
            // If the fragment is detached, getActivity returns null and the reply is dropped.
            if (activity != null)
                activity.runOnUiThread(new RegisterResultRunnable(this, event, message, activity));
        }

        // Returns 0 for every notification, handled or not.
        return 0;
    }
}
