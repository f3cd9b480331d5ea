/*
 * Cancel button handler for the Nectar dialog; it closes the dialog and leaves the stored card
 * number unchanged.
 */
package com.alnolia.magreader.ui.details;

import android.content.DialogInterface;

class DismissNectarListener implements DialogInterface.OnClickListener {
   final SettingsMyAccountFragment fragment;

   DismissNectarListener(SettingsMyAccountFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
