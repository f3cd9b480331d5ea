/*
 * Receives the login broadcast registered in MasterFragment.onAttach and passes its boolean
 * success extra to the fragment; a null intent or a missing extra both count as failure.
 */
package com.alnolia.magreader.ui.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginResultForwarder extends BroadcastReceiver {
    final MasterFragment fragment;

    LoginResultForwarder(MasterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final boolean success = intent != null && intent.getBooleanExtra("success", false);
        fragment.onLoginResult(success);
    }
}
