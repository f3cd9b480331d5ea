package com.dorvavo.magclonerreader.issues;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.storage.StoragePaths;

import java.util.HashSet;
import java.util.Set;

/**
 * Helper for retrieving various app preferences
 */
public class AppPreferences {

	/**
	 * 7 * 24 * 60 * 60 * 1000 = 604800000 ms.
	 */
	private static long oneWeekMillis = 604800000L;

	/**
	 * Should video content be downloaded to device (just-in-time)
	 *
	 * @param appContext
	 * @return
	 */
	public static boolean isDownloadVideosEnabled(Context appContext) {
		return appContext != null ? getPreferences(appContext).getBoolean("downloadvideos", false) : false;
	}

	/**
	 * Max zoom when viewing an issue page
	 *
	 * @param appContext
	 * @return
	 */
	public static Float getMaxZoom(Context appContext) {
		// Stored as a string; a value Float.valueOf can't parse throws NumberFormatException to
		// the caller.
		return appContext == null ? 3.0F : Float.valueOf(getPreferences(appContext).getString("maxzoom", "3"));
	}

	/**
	 * Check if user has ever seen how to dialog
	 *
	 * @param appContext
	 * @param custom
	 * @return
	 */
	public static boolean hasSeenHowToRead(Context appContext, boolean custom) {
		// Standard and custom reading use separate keys, matching setSeenHowToRead.
		return appContext == null ? false : getPreferences(appContext).getBoolean(custom ? "seenhowtoreadcustom" : "seenhowtoread", false);
	}

	/**
	 * Save user setting for how to read dialog
	 *
	 * @param appContext
	 * @param seenHowToRead
	 * @param custom
	 */
	public static void setSeenHowToRead(Context appContext, boolean seenHowToRead, boolean custom) {
		if (appContext == null) return;

		SharedPreferences.Editor editor = getEditor(appContext);
		editor.putBoolean(custom ? "seenhowtoreadcustom" : "seenhowtoread", seenHowToRead);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * Should app return to last page read based on user settings?
	 *
	 * @param appContext
	 * @return
	 */
	public static boolean isReturnToLastPage(Context appContext) {
		return appContext != null ? getPreferences(appContext).getBoolean("returnlast", true) : true;
	}

	/**
	 * Last page read by user
	 *
	 * @param appContext
	 * @param issue
	 * @param custom
	 * @return
	 */
	public static int getLastPageRead(Context appContext, Issue issue, boolean custom) {
		// Key is the prefix plus issue.getGuid() and must match setLastPageRead; with no stored value
		// the result is issue.getPage(0).
		return appContext == null || issue == null ? 0 : getPreferences(appContext).getInt(
				(custom ? "lastpagereadcustom_" : "lastpageread_") +
						issue.getGuid(), issue.getPage(0));
	}

	/**
	 * Save last page read by user
	 *
	 * @param appContext
	 * @param issue
	 * @param lastPageRead
	 * @param custom
	 */
	public static void setLastPageRead(Context appContext, Issue issue, int lastPageRead, boolean custom) {
		if (appContext == null || issue == null) return;

		SharedPreferences.Editor editor = getEditor(appContext);
		// Same key format as getLastPageRead.
		editor.putInt((custom ? "lastpagereadcustom_" : "lastpageread_") +
				issue.getGuid(), lastPageRead);
		editor.commit();
	}

	public static boolean isDoublePageLandscape(Context appContext) {
		return appContext != null ? getPreferences(appContext).getBoolean("doublepageland", true) : true;
	}

	public static void setDoublePageLandscape(Context appContext, boolean doublePageLandscape) {
		if (appContext == null) return;

		SharedPreferences.Editor editor = getEditor(appContext);
		editor.putBoolean("doublepageland", doublePageLandscape);
		editor.commit();
	}

	public static void addPmReadIssue(Context appContext, int issueId) {
		if (appContext != null) {
			// get or create list of read issues
			Set<String> pmReadIssuesList = getPreferences(appContext).getStringSet("pmreadissueslist", null);

			// if no read issues list doesn't exist, create a new one
			if (pmReadIssuesList == null) {
				pmReadIssuesList = new HashSet<>();
			} else {
				// the set returned by the preferences must not be modified, so work on a copy
				pmReadIssuesList = new HashSet<>(pmReadIssuesList);
			}

			// add current issue id to the list and update shared preferences
			if (!pmReadIssuesList.contains(String.valueOf(issueId))) {
				// An id already present leaves the set unchanged.
				pmReadIssuesList.add(String.valueOf(issueId));
			}

			SharedPreferences.Editor editor = getEditor(appContext);
			editor.putStringSet("pmreadissueslist", pmReadIssuesList);
			editor.commit();
		}
	}

	public static String getStorageLocation(Context appContext) {
		// The default path is computed on every call, even when a location is stored.
		return appContext == null ? "" : getPreferences(appContext).getString("prefsstoragelocation", StoragePaths.externalFilesDir(appContext).getPath());
	}

	/**
	 * Is anonymous tracking enabled for this app?
	 */
	public static boolean isAnalyticsEnabled(Context appContext) {
		return appContext != null ? getPreferences(appContext).getBoolean("prefsenableanalytics", true) : true;
	}

	public static boolean isDeveloperMode(Context appContext) {
		// A null context returns true here, whereas the stored default is false.
		return appContext == null ? true : getPreferences(appContext).getBoolean("prefsdevelopermode", false);
	}

	public static SharedPreferences getPreferences(Context appContext) {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	public static SharedPreferences.Editor getEditor(Context appContext) {
		return getPreferences(appContext).edit();
	}
}
