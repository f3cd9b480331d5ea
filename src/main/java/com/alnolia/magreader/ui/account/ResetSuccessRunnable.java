/*
 * Runs on the UI thread after the request ends. It unlocks the dialog's controls, sends an empty
 * Intent with the login-cancelled code, shows the success toast and finally clears the dialog's
 * requestListener.
 */
package com.alnolia.magreader.ui.account;

import android.content.Intent;

import com.alnolia.magreader.R;
import com.alnolia.magreader.IntentResultCode;
import com.alnolia.magreader.util.Utils;

/**
 * Resets the dialog, returns its result and shows the success message.
 */
class ResetSuccessRunnable implements Runnable {
	final ForgottenPasswordListener listener;

	ResetSuccessRunnable(final ForgottenPasswordListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.dialog.resetControls();
		listener.dialog.sendResult(new Intent(), IntentResultCode.INTENT_RESULT_LOGIN_CANCELLED.getCode());
		Utils.showToast(listener.dialog.getActivity(), R.string.account_forgotten_password_success);

		listener.dialog.requestListener = null;
	}
}
