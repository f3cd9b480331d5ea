/*
 * Runnable posted to the UI thread by SettingsHelpFragment.showMessage that displays the message
 * in a simple dialog with an OK button.
 */
package com.alnolia.magreader.ui.details;

import android.app.AlertDialog;

import com.alnolia.magreader.R;
import com.alnolia.magreader.util.DialogHelper;

/** class to show message
 * 
 *
 */
class ShowMessageTask implements Runnable {

	final SettingsHelpFragment helpFragment;
	final String message;

	/** constructor 
	 * 
	 * @param settingsHelpFragment
	 * @param message
	 */
	ShowMessageTask(SettingsHelpFragment settingsHelpFragment, String message) {
		this.helpFragment = settingsHelpFragment;
		this.message = message;
	}

	@Override
	public void run() {
		AlertDialog alertDialog = DialogHelper.createSimpleDialog(helpFragment.getActivity(), message, R.string.dialog_ok);

		// When DialogHelper returns null, nothing is shown and no error is raised.
		if (alertDialog != null) {
			alertDialog.show();
		}
	}
}
