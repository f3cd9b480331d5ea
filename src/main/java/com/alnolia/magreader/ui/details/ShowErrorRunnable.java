/*
 * Shows a one-button dialog with the given error text on the UI thread; if DialogHelper returns no
 * dialog, nothing is shown.
 */
package com.alnolia.magreader.ui.details;

import android.app.AlertDialog;

import com.alnolia.magreader.R;
import com.alnolia.magreader.util.DialogHelper;

class ShowErrorRunnable implements Runnable {
   private final String error;
   final SettingsMyAccountFragment fragment;

   ShowErrorRunnable(SettingsMyAccountFragment fragment, String error) {
      this.fragment = fragment;
      this.error = error;
   }

   @Override
   public void run() {
      AlertDialog alert = DialogHelper.createSimpleDialog(fragment.getActivity(), this.error, R.string.dialog_ok);
      if(alert != null) {
         alert.show();
      }

   }
}
