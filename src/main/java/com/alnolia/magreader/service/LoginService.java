/*
 * Logs a user in on a worker thread. It sends the email and password from the intent through the
 * API adapter and parses a person and a session from the same response. On success it stores both;
 * on any failure it clears them. It then tells local listeners the outcome, with a string resource
 * id for the error. FeatureFlags.loginRunning stays true while the request and parsing run.
 */
package com.alnolia.magreader.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.FeatureFlags;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.slapi.parser.PersonParser;
import com.alnolia.magreader.slapi.parser.PersonSessionParser;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.slapi.model.PersonSession;
import com.alnolia.sharedlib.APIAdapter;

public class LoginService extends IntentService {

	private int messageId;
	private String email;
	private String password;

	public LoginService() {
		super("LoginService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		PersonParser personParser = new PersonParser();
		PersonSessionParser personSessionParser = new PersonSessionParser();
		boolean success = true;
		FeatureFlags.loginRunning = true;
		messageId = 0;
		email = intent.getStringExtra("email");
		password = intent.getStringExtra("password");

		APIAdapter apiAdapter = MagReaderApplication.getApiAdapter();
		String response = apiAdapter.login(email, password,true,null);

		// A null or empty response is reported as a network error, not as a failed login.
		if (response == null || response.length() == 0) {
			messageId = R.string.generic_network_error;
			success = false;
		} else {
			Person person = personParser.parse(response);
			PersonSession personSession = personSessionParser.parse(response);
			// Both objects must parse from the response; if either is null, the login counts as
			// failed.
			if (person == null || personSession == null) {
				success = false;
			}

			if (success) {
				// The password from the intent is stored on the person before it is saved.
				person.password = password;
				PersonManager.setPersonSession(this, personSession);
				PersonManager.setPerson(this, person);
				apiAdapter.setUserName(person.email);
				MagReaderApplication.sendEventValueByResId(MagReaderApplication.getAppContext(), R.string.ga_category_application,
						R.string.ga_action_application_active_user, person.id);
			} else {
				messageId = R.string.account_login_failed;
			}
		}
		FeatureFlags.loginRunning = false;
		if (!success) {
            // On failure the adapter's user name is reset to "generic" and any stored person and
            // session are cleared.
            apiAdapter.setUserName("generic");
            PersonManager.clearPerson(MagReaderApplication.getAppContext());
			PersonManager.clearPersonSession(MagReaderApplication.getAppContext());
        }

		// Broadcast whatever the result
		Intent localIntent = new Intent("com.alnolia.magreader.SERVICE_LOGIN");
		localIntent.putExtra("success", success);
		// message_id is 0 on success and a string resource id otherwise.
		localIntent.putExtra("message_id", messageId);
		LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
	}
}
