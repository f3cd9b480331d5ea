/*
 * Bridges shared-library API notifications back to the account screen: once a remote request ends,
 * it schedules the logout follow-up on the fragment's UI thread.
 */
package com.alnolia.magreader.ui.details;

import com.alnolia.sharedlib.SharedAPIListener;

class ApiEventListener implements SharedAPIListener {
   final SettingsMyAccountFragment fragment;

   ApiEventListener(SettingsMyAccountFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public int onEventReceived(int notificationType, int notificationEvent, String message, byte[] data) {
      // Any of the three ending events counts, so the follow-up runs when the connection or
      // communication failed as well as when the request completed.
      boolean isResult = SharedAPIListener.NotificationEvent.EVENT_CONNECTION_FAILED.ordinal() == notificationEvent || SharedAPIListener.NotificationEvent.EVENT_COMMUNICATION_FAILED.ordinal() == notificationEvent || SharedAPIListener.NotificationEvent.EVENT_REQUEST_COMPLETED.ordinal() == notificationEvent;
      if(SharedAPIListener.NotificationType.TYPE_REMOTE_REQUEST.ordinal() == notificationType && isResult) {
         fragment.runOnUiThread(new LogoutRunnable(this));
      }

      return 0;
   }
}
