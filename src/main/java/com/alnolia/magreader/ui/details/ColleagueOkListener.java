/*
 * Gives the builder a listener so it creates the colleague dialog's OK button; after the dialog is
 * shown, SettingsHelpFragment replaces that button's click handler with ColleagueSaveListener.
 */
package com.alnolia.magreader.ui.details;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/** dismiss listener for OK button
 * 
 * 
 *
 */
class ColleagueOkListener implements OnClickListener {

	final SettingsHelpFragment helpFragment;

	/** constructor 
	 * 
	 * @param helpFragment
	 */
	ColleagueOkListener(SettingsHelpFragment helpFragment) {
		this.helpFragment = helpFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
