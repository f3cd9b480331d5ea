/*
 * Runs on the UI thread after a Nectar number update finishes, redrawing the account views from
 * the stored person.
 */
package com.alnolia.magreader.ui.details;

class RefreshAfterUpdateRunnable implements Runnable {
   final UpdateNectarListener listener;

   RefreshAfterUpdateRunnable(UpdateNectarListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      listener.fragment.refreshViews();
   }
}
