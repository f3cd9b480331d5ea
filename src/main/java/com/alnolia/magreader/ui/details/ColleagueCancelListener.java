/*
 * Handles the Cancel button of the colleague card dialog from SettingsHelpFragment by dismissing
 * it, leaving the card number and the backend data unchanged.
 */
package com.alnolia.magreader.ui.details;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/** cancel listener for colleague event
 * 
 *
 */
class ColleagueCancelListener implements OnClickListener {

	final SettingsHelpFragment helpFragment;

	/** constructor 
	 * 
	 * @param helpFragment
	 */
	ColleagueCancelListener(SettingsHelpFragment helpFragment) {
		this.helpFragment = helpFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
