/*
 * Receives the API adapter's callbacks for the reset request. A remote-request notification
 * carrying connection failed, communication failed or request completed posts a
 * ResetSuccessRunnable to the dialog's activity UI thread. Other notifications are ignored, and 0
 * is always returned.
 */
package com.alnolia.magreader.ui.account;

import android.app.Activity;

import com.alnolia.sharedlib.SharedAPIListener;

/**
 * Listens for the end of the password reset request.
 */
class ForgottenPasswordListener implements SharedAPIListener {

	final ForgottenPasswordDialog dialog;

	ForgottenPasswordListener(final ForgottenPasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int onEventReceived(final int type, final int event, final String data, final byte[] bytes) {

		final boolean isEvent = (NotificationEvent.EVENT_CONNECTION_FAILED.ordinal() == event
				|| NotificationEvent.EVENT_COMMUNICATION_FAILED.ordinal() == event || NotificationEvent.EVENT_REQUEST_COMPLETED
					.ordinal() == event);

		if (NotificationType.TYPE_REMOTE_REQUEST.ordinal() == type && isEvent) {
			final Activity activity = dialog.getActivity();
			// If the dialog is no longer attached, nothing is reset or shown.
			if (activity != null) {
				activity.runOnUiThread(new ResetSuccessRunnable(this));
			}
		}
		return 0;
	}
}
