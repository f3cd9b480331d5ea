/*
 * Sends a colleague card change to the backend on a worker thread, then parses the person and
 * session from the adapter's last session data and stores them in PersonManager. Failures reach
 * the user through helpFragment.showMessage, and in every case the task ends by posting
 * ColleagueUiRefresher to the UI thread.
 */
package com.alnolia.magreader.ui.details;

import android.text.TextUtils;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.slapi.model.PersonSession;
import com.alnolia.magreader.slapi.parser.PersonParser;
import com.alnolia.magreader.slapi.parser.PersonSessionParser;
import com.alnolia.magreader.util.Logger;
import com.alnolia.sharedlib.APIAdapter;

import org.json.JSONObject;

/** update card task
 * 
 *
 */
class ColleagueUpdateTask implements Runnable {

	final SettingsHelpFragment helpFragment;
	final String personJson;

	/** constructor 
	 * 
	 * @param settingsHelpFragment
	 * @param personJson
	 */
	ColleagueUpdateTask(SettingsHelpFragment settingsHelpFragment, String personJson) {
		this.helpFragment = settingsHelpFragment;
		this.personJson = personJson;
	}

	@Override
	public void run() {
		try {
			APIAdapter apiAdapter = MagReaderApplication.getApiAdapter();
			String rawResponse = apiAdapter.updatePerson(personJson, true, null);

			JSONObject response;
			int responseCode;
			boolean successful;

			// An empty response fails; a "data" object succeeds only when its "code" is 200, a
			// missing code counting as 200; a response without "data" succeeds. Example:
			// {"data":{"code":409}} fails, {"data":{}} succeeds.
			if (!TextUtils.isEmpty(rawResponse)) {
				response = new JSONObject(rawResponse);

				if (response.has("data")) {
					JSONObject responseData = response.getJSONObject("data");
					responseCode = responseData.has("code") ? responseData.getInt("code") : 200;
					successful = (responseCode == 200);

				} else {
					successful = true;
				}

			} else {
				successful = false;
			}

			// A failed update still goes on to the read-back below, so local data is refreshed
			// either way.
			if (!successful) {
				// Failed to update the colleague card on the backend - warn the user
				helpFragment.showMessage(helpFragment.getResources().getString(R.string.dialog_colleague_card_not_updated));
			}

			// Read back the updated data from the backend
			final String lastPersonSession = apiAdapter.getLastPersonSession();

			PersonParser personParser = new PersonParser();
			PersonSessionParser personSessionParser = new PersonSessionParser();
			Person person = personParser.parse(lastPersonSession);
			PersonSession personSession = personSessionParser.parse(lastPersonSession);

			// PersonManager is written only when both parses return objects; otherwise the
			// previous person and session stay.
			successful = (person != null && personSession != null);
			if (successful) {
				// Update Person with the user's password
				final Person existingPerson = PersonManager.getPerson();
				// Keeps the locally stored password on the new person, since setPerson below
				// replaces the existing one.
				person.password = existingPerson.password;

				// Update the PersonManager
				PersonManager.setPersonSession(MagReaderApplication.getAppContext(), personSession);
				PersonManager.setPerson(MagReaderApplication.getAppContext(), person);
			}
		} catch (Exception ex) {
			Logger.logError(this, "Error updating person", ex);
			helpFragment.showMessage(helpFragment.getResources().getString(R.string.dialog_colleague_card_not_updated));
		}

		// Posted outside the try block so the subtitle refresh and loading dismissal happen even
		// after an exception.
		helpFragment.getParentActivity().runOnUiThread(new ColleagueUiRefresher(this));
	}
}
