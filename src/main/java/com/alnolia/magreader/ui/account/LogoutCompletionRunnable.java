/*
 * Runs on the UI thread once the logout request has ended. It clears the stored session and
 * person, and sends logout success to the dialog's target, which also dismisses the dialog. It
 * then drops the dialog's reference to the listener.
 */
package com.alnolia.magreader.ui.account;

import android.content.Intent;

import com.alnolia.magreader.IntentResultCode;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.helpers.PersonManager;

class LogoutCompletionRunnable implements Runnable {
	final LogoutApiListener listener;

	LogoutCompletionRunnable(LogoutApiListener listener) {
		this.listener = listener;
	}

	@Override public void run() {
		PersonManager.clearPersonSession(MagReaderApplication.getAppContext());
		PersonManager.clearPerson(MagReaderApplication.getAppContext());
		listener.fragment.sendResult(new Intent(), IntentResultCode.INTENT_RESULT_LOGOUT_OK.getCode());
		listener.fragment.logoutApiListener = null;
	}
}
