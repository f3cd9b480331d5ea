/*
 * Handles the Delete button of the colleague card dialog: it sends a person update whose card
 * number is an empty string, as in {"alnolia_card_number":""}, and sets the fragment's cached
 * number to null.
 */
package com.alnolia.magreader.ui.details;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import org.json.JSONObject;

/** listener for colleague delete event
 * 
 *
 */
class ColleagueDeleteListener implements OnClickListener {

	final SettingsHelpFragment helpFragment;

	/** constructor 
	 * 
	 * @param helpFragment
	 */
	ColleagueDeleteListener(SettingsHelpFragment helpFragment) {
		this.helpFragment = helpFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			JSONObject personContainer = new JSONObject();
			personContainer.put("alnolia_card_number", "");
			helpFragment.colleagueCardNumber = null;

			String updatedPerson = personContainer.toString();

			helpFragment.updateColleagueCard(updatedPerson);
		} catch (Exception ex) {
			// do nothing
		}

		// Reached even when building the JSON throws, in which case no update is sent but the
		// dialog still closes.
		dialog.dismiss();
	}
}
