/*
 * Callback handed to the API adapter's logout call. It reacts only to remote-request notifications
 * whose state is connection failed, communication failed or request completed. For these it
 * schedules LogoutCompletionRunnable on the fragment activity's UI thread, so a failed request
 * ends the local session just like a completed one.
 */
package com.alnolia.magreader.ui.account;

import android.app.Activity;

import com.alnolia.sharedlib.SharedAPIListener;
import com.alnolia.sharedlib.SharedAPIListener.NotificationEvent;
import com.alnolia.sharedlib.SharedAPIListener.NotificationType;

class LogoutApiListener implements SharedAPIListener {
	final LogoutDialogFragment fragment;


	LogoutApiListener(LogoutDialogFragment fragment) {
		this.fragment = fragment;
	}


	@Override public int onEventReceived(int apiNotificationType, int stateCode, String message, byte[] data) {
		boolean requestComplete = (NotificationEvent.EVENT_CONNECTION_FAILED.ordinal() == stateCode) || (NotificationEvent.EVENT_COMMUNICATION_FAILED.ordinal() == stateCode)
				|| (NotificationEvent.EVENT_REQUEST_COMPLETED.ordinal() == stateCode);
		if (NotificationType.TYPE_REMOTE_REQUEST.ordinal() == apiNotificationType && requestComplete) {
			Activity activity = fragment.getActivity();
			// A detached fragment has no activity, and then nothing is scheduled.
			if (activity != null) {
				activity.runOnUiThread(new LogoutCompletionRunnable(this));
			}
		}
		return 0;
	}

}
