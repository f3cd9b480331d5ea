/*
 * Handles the Cancel button of the reset-library confirmation dialog from
 * SettingsHelpFragment.confirmResetLibrary; it only dismisses the dialog, so no issue files are
 * removed.
 */
package com.alnolia.magreader.ui.details;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/** Dismiss listener to confirm reset library
 * 
 *
 */
class HelpDismissListener implements OnClickListener {

	final SettingsHelpFragment helpFragment;

	/** constructor 
	 * 
	 * @param helpFragment
	 */
	HelpDismissListener(SettingsHelpFragment helpFragment) {
		this.helpFragment = helpFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
