package com.alnolia.magreader.receivers;

import android.content.Context;
import android.content.Intent;

import com.alnolia.magreader.helpers.NetworkUtils;

/**
 * Base broadcast receiver for internet connectivity changed broadcasts.
 */
public abstract class ConnectivityReceiver extends LoggingReceiver {
    /**
     * Ignores the intent's extras and reads the connection and wifi state at the moment the
     * broadcast arrives.
     */
    @Override public void onReceive(Context context, Intent intent) {
        onConnectivityChanged(context, NetworkUtils.isConnected(context),
                              NetworkUtils.isWifi(context));
    }

    protected abstract void onConnectivityChanged(Context context,
            boolean connected, boolean wifi);
}
