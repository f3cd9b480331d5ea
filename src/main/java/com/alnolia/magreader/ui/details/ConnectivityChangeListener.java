/*
 * Connectivity broadcast receiver for a MasterFragment. On each change it shows the fragment's
 * no-connection banner when neither isOnline nor isWifi is set, and hides it otherwise. It then
 * passes both flags on to the fragment's onConnectivityChanged.
 */
package com.alnolia.magreader.ui.details;

import android.content.Context;
import android.view.View;

import com.alnolia.magreader.R;
import com.alnolia.magreader.receivers.ConnectivityReceiver;

class ConnectivityChangeListener extends ConnectivityReceiver {
    final MasterFragment fragment;

    public ConnectivityChangeListener(MasterFragment afl) {
        super();
        fragment = afl;
    }

    @Override
    protected void onConnectivityChanged(Context context, boolean isOnline, boolean isWifi) {
        // layout that shows the alert message about the current connection status
        if (fragment.fragmentView != null) {
            View noConnectionLayout = fragment.fragmentView.findViewById(R.id.no_connection_message_layout);

            if (noConnectionLayout != null) {
                if (!isOnline && !isWifi) {
                    noConnectionLayout.setVisibility(View.VISIBLE);
                } else {
                    noConnectionLayout.setVisibility(View.GONE);
                }
            }
        }

        // Forwarded even when the fragment has no view yet, so the fragment still reacts to the
        // change; isOnline arrives as its mobileAvailable argument.
        fragment.onConnectivityChanged(isOnline, isWifi);
    }
}
