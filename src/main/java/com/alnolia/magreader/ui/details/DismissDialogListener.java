/*
 * Cancel button handler for the communications dialog; it closes the dialog without sending the
 * checkbox state to the server.
 */
package com.alnolia.magreader.ui.details;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
   final SettingsMyAccountFragment fragment;

   DismissDialogListener(SettingsMyAccountFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
