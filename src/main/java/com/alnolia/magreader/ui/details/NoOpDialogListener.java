/*
 * Placeholder for the Nectar dialog's update button; the real handler replaces it after the dialog
 * is shown.
 */
package com.alnolia.magreader.ui.details;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
   final SettingsMyAccountFragment fragment;

   NoOpDialogListener(SettingsMyAccountFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
   }
}
