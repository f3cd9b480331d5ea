/*
 * Receives login result broadcasts for one LoginDialogFragment, ends its loading state, and then
 * either reports success to the dialog's target or shows an error message.
 */
package com.alnolia.magreader.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alnolia.magreader.IntentResultCode;
import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.util.Utils;

class LoginResultReceiver extends BroadcastReceiver {
	final LoginDialogFragment fragment;

	LoginResultReceiver(LoginDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void onReceive(Context context, Intent intent) {
		boolean loginSucceeded = intent.getBooleanExtra("success", false);
		// A missing message_id reads as 0, which counts as no specific message.
		int messageId = intent.getIntExtra("message_id", 0);
		fragment.stopLoading();
		// The success flag alone is not enough; PersonManager must also report a logged-in person,
		// or the error path is taken.
		if (loginSucceeded && PersonManager.isLoggedIn()) {
			Person person = PersonManager.getPerson();
			Utils.showToast(context, fragment.getString(R.string.home_welcome_back, person.firstName));
			fragment.sendResult(new Intent(), IntentResultCode.INTENT_RESULT_LOGIN_OK.getCode());
		} else if (messageId > 0) {
			fragment.showError(messageId);
		} else {
			// Generic failure text, used when no positive message id was sent.
			fragment.showError(R.string.account_login_failed);
		}
	}
}
