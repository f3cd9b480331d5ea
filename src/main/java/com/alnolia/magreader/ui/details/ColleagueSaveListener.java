/*
 * Takes over the colleague dialog's OK button: after a connection check it either closes the
 * dialog unchanged, rejects a number that is not 16 characters, or sends the new number through
 * SettingsHelpFragment.updateColleagueCard and closes the dialog. Because it is set on the button
 * itself, the dialog stays open whenever the input is rejected.
 */
package com.alnolia.magreader.ui.details;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MasterFragmentActivity;
import com.alnolia.magreader.ui.components.AlnoliaEditText;
import com.alnolia.magreader.util.Utils;

import org.json.JSONObject;

/** colleague card save listener
 * 
 *
 */
class ColleagueSaveListener implements OnClickListener {

	final SettingsHelpFragment helpFragment;
	final AlnoliaEditText colleagueCard;
	final String originalColleagueCard;
	final AlertDialog dialog;
	final MasterFragmentActivity activity;

	/** constructor 
	 * 
	 * @param settingsHelpFragment
	 * @param colleagueCard
	 * @param originalColleagueCard
	 * @param dialog
	 * @param activity
	 */
	ColleagueSaveListener(SettingsHelpFragment settingsHelpFragment, AlnoliaEditText colleagueCard,
			String originalColleagueCard, AlertDialog dialog, MasterFragmentActivity activity) {
		this.helpFragment = settingsHelpFragment;
		this.colleagueCard = colleagueCard;
		this.originalColleagueCard = originalColleagueCard;
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Without a connection this handler does nothing more, and the dialog stays open.
		if (helpFragment.checkConnection()) {
			String updatedColleagueCardNumber = colleagueCard.getText().toString();
			// Example: an original of "" and an untouched empty field compare equal, so the dialog
			// closes without any request.
			if (updatedColleagueCardNumber.equals(originalColleagueCard)) {
				dialog.dismiss();

			} else if (updatedColleagueCardNumber.length() != 16) {
				// Only the length is checked: 15 or 17 characters give this toast, and any 16
				// characters pass.
				Utils.showToast(activity, R.string.settings_colleague_invalid);

			} else {
				try {
					// we got a new one
					JSONObject updatedPersonContainer = new JSONObject();
					updatedPersonContainer.put("alnolia_card_number", updatedColleagueCardNumber);
					helpFragment.colleagueCardNumber = updatedColleagueCardNumber;
					String updatedPerson = updatedPersonContainer.toString();

					helpFragment.updateColleagueCard(updatedPerson);

				} catch (Exception e) {
					// do nothing
				}

				dialog.dismiss();
			}
		}
	}
}
