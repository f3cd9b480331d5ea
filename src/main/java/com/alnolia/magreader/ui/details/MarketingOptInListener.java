/*
 * Update button of the communications dialog: compares the checkbox with the fragment's current
 * opt-in flag. Only when the value changed does it store the new value and send it to the server
 * as the string "true" or "false".
 */
package com.alnolia.magreader.ui.details;

import android.content.DialogInterface;
import android.widget.CheckBox;

import org.json.JSONObject;

class MarketingOptInListener implements DialogInterface.OnClickListener {
   private final CheckBox optInCheckbox;
   final SettingsMyAccountFragment fragment;

   MarketingOptInListener(SettingsMyAccountFragment fragment, CheckBox optInCheckbox) {
      this.fragment = fragment;
      this.optInCheckbox = optInCheckbox;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if(fragment.checkConnection()) {
         try {
            boolean optIn = this.optInCheckbox.isChecked();
            // An unchanged value sends nothing, so no loading dialog appears.
            if(optIn != fragment.marketingOptIn) {
               fragment.marketingOptIn = optIn;
               JSONObject json = new JSONObject();
               json.put("marketing", fragment.marketingOptIn?"true":"false");
               String request = json.toString();
               fragment.sendToServer(request, null, "Unable to update communication flag");
            }
         } catch (Exception e) {
            ;
         }

         // Runs only when a connection was available.
         dialog.dismiss();
      }

   }
}
