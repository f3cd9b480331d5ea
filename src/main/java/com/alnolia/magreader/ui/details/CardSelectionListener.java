/*
 * Records the row the user checks in the card list in the fragment, where the delete and
 * set-default buttons later read it.
 */
package com.alnolia.magreader.ui.details;

import android.content.DialogInterface;

class CardSelectionListener implements DialogInterface.OnClickListener {
   final SettingsMyAccountFragment fragment;

   CardSelectionListener(SettingsMyAccountFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      fragment.selectedCardIndex = which;
   }
}
