/*
 * Local broadcast receiver that the fragment registers between onStart and onStop; each login
 * broadcast redraws the email, logout button and Nectar views.
 */
package com.alnolia.magreader.ui.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginReceiver extends BroadcastReceiver {
   final SettingsMyAccountFragment fragment;

   LoginReceiver(SettingsMyAccountFragment fragment) {
      super();
      this.fragment = fragment;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      fragment.refreshViews();
   }
}
