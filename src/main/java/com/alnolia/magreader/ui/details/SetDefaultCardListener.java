/*
 * Set-as-default button of the card chooser: stores the currently checked row index as the default
 * card preference and confirms with a toast.
 */
package com.alnolia.magreader.ui.details;

import android.app.Activity;
import android.content.DialogInterface;

import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.PrefKey;
import com.alnolia.magreader.helpers.PrefManager;
import com.alnolia.magreader.util.Utils;

class SetDefaultCardListener implements DialogInterface.OnClickListener {
   private final Activity context;
   final SettingsMyAccountFragment fragment;

   SetDefaultCardListener(SettingsMyAccountFragment fragment, Activity context) {
      this.fragment = fragment;
      this.context = context;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // If the user never changed the selection, this writes the existing default again, because
      // the fragment preset the selection to it when opening the dialog.
      PrefManager.putInt(this.context, PrefKey.CARD_DEFAULT, fragment.selectedCardIndex);
      Utils.showToast(this.context, R.string.dialog_card_set_as_default);
      dialog.dismiss();
   }
}
