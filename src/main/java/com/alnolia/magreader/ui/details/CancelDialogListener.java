/*
 * Cancel button handler for the payment-card chooser; it only dismisses the dialog and leaves the
 * stored default card untouched.
 */
package com.alnolia.magreader.ui.details;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
   final SettingsMyAccountFragment fragment;

   CancelDialogListener(SettingsMyAccountFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
