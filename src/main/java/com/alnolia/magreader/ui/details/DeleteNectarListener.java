/*
 * Delete button of the Nectar dialog: when online, it clears the local card number and sends an
 * empty card number to the server, then refreshes the views once the background update finishes.
 */
package com.alnolia.magreader.ui.details;

import android.content.DialogInterface;

import org.json.JSONObject;

class DeleteNectarListener implements DialogInterface.OnClickListener {
   final SettingsMyAccountFragment fragment;

   DeleteNectarListener(SettingsMyAccountFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      try {
         if(fragment.checkConnection()) {
            JSONObject json = new JSONObject();
            json.put("nectar_card_number", "");
            fragment.nectarCardNumber = null;
            String request = json.toString();
            fragment.sendToServer(request, new RefreshAfterDeleteRunnable(this), "Unable to delete nectar card");
         }
      } catch (Exception e) {
         ;
      }

      // Reached whether or not the request was sent.
      dialog.dismiss();
   }
}
