package com.alnolia.magreader.activities;

import android.content.Context;

import com.alnolia.magreader.receivers.ConnectivityReceiver;

/**
 * Forwards connectivity changes reported through ConnectivityReceiver to its MainActivity, passing
 * the connected and Wi-Fi flags unchanged to onConnectionStateChanged.
 */
class NetworkStateReceiver extends ConnectivityReceiver
{
    final MainActivity activity;

    public NetworkStateReceiver(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected void onConnectivityChanged(Context c, boolean connected, boolean isWifi)
    {
        activity.onConnectionStateChanged(connected, isWifi);
    }
}
