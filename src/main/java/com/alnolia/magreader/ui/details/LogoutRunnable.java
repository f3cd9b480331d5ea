/*
 * Finishes a logout for the settings fragment reached through the listener. It restores the logout
 * button, clears the preference cache and the stored person session and person, cancels
 * MainActivity's pending task, shows a toast and opens the home section. It then puts a login
 * intent with success false and message id 0 through the local broadcast manager, refreshes the
 * fragment's views and clears its logoutCallback.
 */
package com.alnolia.magreader.ui.details;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.helpers.PrefManager;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.util.Logger;
import com.alnolia.magreader.util.Utils;

class LogoutRunnable implements Runnable
{
	LogoutRunnable(ApiEventListener settingsFragment)
	{
		this.settingsFragment = settingsFragment;
	}

	/**
	 * It updates views and shows a toast, so it has to run on the UI thread.
	 */
	@Override
	public void run()
	{
		// The activity is read once and passed to the PersonManager calls and the toast.
		FragmentActivity activity = settingsFragment.fragment.getActivity();
		
		Logger.logMessage("SettingsMyAccountFragment", "Completing logout...");
		
		settingsFragment.fragment.logoutButton.restoreButton();
		
		PrefManager.clearCache();
		
		// clear login info
		PersonManager.clearPersonSession(activity);
		PersonManager.clearPerson(activity);
		
		MainActivity.cancelPendingTask();
		
		Utils.showToast(activity, R.string.settings_logout_successful);

		MainActivity.getInstance().openSection(MainMenuItem.HOME.ordinal());
		
		// notify listeners that the user is no longer logged in
		Intent intent = new Intent("com.alnolia.magreader.SERVICE_LOGIN");
		intent.putExtra("success", false);
		intent.putExtra("message_id", 0);
		// The intent goes out only after the PersonManager calls have run.
		LocalBroadcastManager.getInstance(MagReaderApplication.getAppContext()).a(intent);

		settingsFragment.fragment.refreshViews();

		settingsFragment.fragment.logoutCallback = null;
	}

	final ApiEventListener settingsFragment;
}
