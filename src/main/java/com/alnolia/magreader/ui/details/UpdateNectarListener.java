/*
 * Update button of the Nectar dialog. It reads the field, using the stored unmasked number instead
 * when the field still shows the masked one, and validates it as a loyalty card number. When the
 * number is valid and the device is online, it stores the number in the fragment and sends it to
 * the server. An invalid number shows a toast and keeps the dialog open.
 */
package com.alnolia.magreader.ui.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.alnolia.magreader.R;
import com.alnolia.magreader.ui.components.AlnoliaEditText;
import com.alnolia.magreader.util.InputValidator;
import com.alnolia.magreader.util.Utils;

import org.json.JSONObject;

class UpdateNectarListener implements View.OnClickListener {
   private final Activity act;
   private final AlnoliaEditText box;
   private final AlertDialog alertDialog;
   /**
    * The masked number shown when the dialog opened.
    */
   private final String number;
   final SettingsMyAccountFragment fragment;

   UpdateNectarListener(SettingsMyAccountFragment fragment, AlnoliaEditText box, String number, Activity act, AlertDialog alertDialog) {
      this.fragment = fragment;
      this.box = box;
      this.number = number;
      this.act = act;
      this.alertDialog = alertDialog;
   }

   @Override
   public void onClick(View v) {
      String text = this.box.getText().toString();
      // An untouched field still shows the masked number, so use the stored one
      if(text.equals(this.number)) {
         text = fragment.nectarCardNumber;
      }

      if(!InputValidator.validateLoyaltyCardNumber(text, null, 0)) {
         // The dialog stays open so the user can correct the number.
         Utils.showToast(this.act, R.string.settings_nectar_invalid);
      } else if(fragment.checkConnection()) {
         try {
            fragment.nectarCardNumber = text;
            if(fragment.checkConnection()) {
               JSONObject json = new JSONObject();
               json.put("nectar_card_number", fragment.nectarCardNumber);
               String request = json.toString();
               fragment.sendToServer(request, new RefreshAfterUpdateRunnable(this), "Unable to set nectar card or is invalid");
            }
         } catch (Exception e) {
            ;
         }

         // Refreshes right away, before the server replies; RefreshAfterUpdateRunnable refreshes
         // again once the update ends.
         fragment.refreshViews();
         this.alertDialog.dismiss();
      }

   }
}
