/*
 * Runs on the UI thread after ColleagueUpdateTask finishes, whether or not the update worked, and
 * redraws the colleague subtitle from the person PersonManager now holds before dismissing the
 * loading dialog.
 */
package com.alnolia.magreader.ui.details;

import android.text.TextUtils;
import android.util.TypedValue;

import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.slapi.model.Person;

/**
 * refresch UI when card is placed
 * 
 *
 */
class ColleagueUiRefresher implements Runnable {
	final ColleagueUpdateTask updateTask;

	/** constructor 
	 * 
	 * @param colleagueUpdateTask
	 */
	ColleagueUiRefresher(ColleagueUpdateTask colleagueUpdateTask) {
		this.updateTask = colleagueUpdateTask;
	}

	@Override
	public void run() {
		Person person = PersonManager.getPerson();
		// A stored card number is shown at title size; an empty or null one falls back to the
		// descriptive prompt at subtitle size.
		if (!TextUtils.isEmpty(person.colleagueCard)) {
			updateTask.helpFragment.colleagueSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, updateTask.helpFragment.getResources().getDimensionPixelSize(R.dimen.settings_title_textsize));
			updateTask.helpFragment.colleagueSubtitle.setText(person.colleagueCard);
		} else {
			updateTask.helpFragment.colleagueSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, updateTask.helpFragment.getResources().getDimensionPixelSize(R.dimen.settings_subtitle_textsize));
			updateTask.helpFragment.colleagueSubtitle.setText(updateTask.helpFragment.getResources().getString(R.string.settings_desc_colleague));
		}

		// Ends the loading state begun when SettingsHelpFragment.updateColleagueCard started the
		// task.
		updateTask.helpFragment.dismissLoadingDialog();
	}
}
