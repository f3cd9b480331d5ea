/*
 * Confirm handler for the reset-library dialog: it deletes the stored files of every issue of
 * every cached magazine, then asks the library cache to refresh, all while a loading dialog is
 * shown.
 */
package com.alnolia.magreader.ui.details;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.LibraryCache;
import com.alnolia.magreader.model.Magazine;

/** listener for reset library confirmation
 * 
 *
 */
class ResetLibraryListener implements OnClickListener {

	final SettingsHelpFragment helpFragment;

	/** constructor 
	 * 
	 * @param helpFragment
	 */
	ResetLibraryListener(SettingsHelpFragment helpFragment) {
		this.helpFragment = helpFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		helpFragment.showLoadingDialog(R.string.dialog_reset);

		// clean magazine from the cache
		for (Magazine libraryMagazine : LibraryCache.getMagazines()) {
			// Issues are read by index from 0 up to the magazine's issue count, so a magazine with
			// no issues is skipped.
			for (int i = 0; i < libraryMagazine.getMagazineNumOfIssues(); i++) {
				Magazine magazineIssue = libraryMagazine.getIssue(i);
				IssueFiles.removeIssue(MagReaderApplication.getAppContext(), magazineIssue.getReaderIssue());
			}
		}

		helpFragment.refreshLibrary(helpFragment.getActivity());

		// Dismissed as soon as refreshLibrary returns, on this same click thread.
		helpFragment.dismissLoadingDialog();
	}
}
