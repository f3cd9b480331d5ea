/*
 * Delete button of the card chooser: removes the checked card from the cache, saves the cache,
 * then keeps the stored default index pointing at the same card.
 */
package com.alnolia.magreader.ui.details;

import android.app.Activity;
import android.content.DialogInterface;

import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.helpers.PrefKey;
import com.alnolia.magreader.helpers.PrefManager;
import com.alnolia.magreader.model.CardCache;
import com.alnolia.magreader.util.Utils;

class DeleteCardListener implements DialogInterface.OnClickListener {
   /**
    * Default index as it was when the dialog opened; it is not read again at click time.
    */
   private final int cDefaultIdx;
   private final Activity context;
   private final CardCache cache;
   final SettingsMyAccountFragment fragment;

   DeleteCardListener(SettingsMyAccountFragment fragment, CardCache cache, Activity context, int cDefaultIdx) {
      this.fragment = fragment;
      this.cache = cache;
      this.context = context;
      this.cDefaultIdx = cDefaultIdx;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.cache.removeCardAt(fragment.selectedCardIndex);
      PersonManager.setCardCache(this.context, this.cache);
      // Removing the default resets it to the first card. Removing an earlier card shifts later
      // cards down by one, so the default index drops by one. Example: default 3, delete 1,
      // default becomes 2.
      if(fragment.selectedCardIndex == this.cDefaultIdx) {
         PrefManager.putInt(this.context, PrefKey.CARD_DEFAULT, 0);
      } else if(fragment.selectedCardIndex < this.cDefaultIdx) {
         PrefManager.decrementInt(this.context, PrefKey.CARD_DEFAULT);
      }

      Utils.showToast(this.context, R.string.dialog_card_deleted);
      dialog.dismiss();
   }
}
