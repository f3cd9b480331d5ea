/*
 * Posted last by the background person update to hide the loading dialog on the UI thread.
 */
package com.alnolia.magreader.ui.details;

class FinishUpdateRunnable implements Runnable {
   final UpdatePersonTask task;

   FinishUpdateRunnable(UpdatePersonTask task) {
      this.task = task;
   }

   @Override
   public void run() {
      task.fragment.dismissLoadingDialog();
   }
}
