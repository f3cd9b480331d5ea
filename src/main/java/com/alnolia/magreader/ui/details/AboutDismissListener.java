/*
 * Handles the OK button of the licence dialog built in SettingsAboutFragment.showLicenceDialog by
 * dismissing that dialog; nothing else changes.
 */
package com.alnolia.magreader.ui.details;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/** listener for about dismiss event
 * 
 *
 */
class AboutDismissListener implements OnClickListener {

	final SettingsAboutFragment aboutFragment;

	/** constructor 
	 * 
	 * @param aboutFragment
	 */
	AboutDismissListener(SettingsAboutFragment aboutFragment) {
		this.aboutFragment = aboutFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
