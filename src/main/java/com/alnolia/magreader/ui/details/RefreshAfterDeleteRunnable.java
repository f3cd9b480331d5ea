/*
 * Runs on the UI thread after the Nectar delete request finishes, redrawing the account views.
 */
package com.alnolia.magreader.ui.details;

class RefreshAfterDeleteRunnable implements Runnable {
   final DeleteNectarListener listener;

   RefreshAfterDeleteRunnable(DeleteNectarListener listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      listener.fragment.refreshViews();
   }
}
