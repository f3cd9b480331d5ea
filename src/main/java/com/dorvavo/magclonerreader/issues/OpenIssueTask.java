/*
 * Loads an issue's custom edition off the main thread, then chooses how to open the issue back on
 * the main thread. The constructor builds the analytics tracker. doInBackground fetches the custom
 * edition only when the screen has a display tier and the issue has such an edition. onPostExecute
 * then starts the custom flow, shows the edition picker, or takes the regular issue path.
 * ChoiceClickListener reads the package-visible fields after the picker is answered.
 */
package com.dorvavo.magclonerreader.issues;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.analytics.AppAnalytics;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.tree.IssueTree;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.network.CustomIssueLoader;

class OpenIssueTask extends AsyncTask<Void, Void, Void> {
	Context context;
	Issue issue;
	IssueDownloadService2 service;
	View view;
	int startPage;
	AppAnalytics tracker;
	IssueTree customIssue;
	private Magazine magazine;

	public OpenIssueTask(Context context, Issue issue, IssueDownloadService2 service, View view, int startPage) {
		this.context = context;
		this.issue = issue;
		this.service = service;
		this.view = view;
		this.startPage = startPage;
		this.tracker = DeviceHelper.createTracker(context);
		customIssue = null;
		String appGuid = context.getString(ResourceIds.guid);
		String appName = context.getString(ResourceIds.app_name);
		magazine = new Magazine(appGuid, appName, "", "", 0, "", "", "", "", "");
	}

	@Override
	protected Void doInBackground(Void... params) {
		// On a NONE tier, or without a custom edition, customIssue stays null. That sends
		// onIssueLoaded down the regular path.
		if (DeviceHelper.getDisplayTier(context) != DisplayTier.NONE && issue.hasCustomEdition()) {
			customIssue = new CustomIssueLoader(context).load(issue);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		onIssueLoaded(result);
	}

	protected void onIssueLoaded(Void result) {
		if (context == null) {
			return;
		}
		//A custom edition was found: open it directly or let the user pick an edition
		if (customIssue != null) {
			// Custom-only issues skip the picker, since there is no regular edition to choose.
			if (issue.isCustomEditionOnly()) {
				IssueOpener.startCustomIssueOrDownload(context, customIssue, service, view, tracker);
			} else {
				// The task itself goes to the listener, so the user's choice reuses this task's
				// context, service, view, tracker and startPage.
				IssueOpener.showEditionPicker(context, new ChoiceClickListener(this));
			}
		} else {
			IssueOpener.startIssueOrDownload(context, issue, service, view, tracker, startPage);
		}
	}

}
