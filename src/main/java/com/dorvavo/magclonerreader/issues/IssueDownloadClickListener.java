/*
 * Handles the no-Wi-Fi dialog for a regular issue. The positive button starts the download over
 * the current connection and opens the reader. Any other button closes the dialog, and the reader
 * still opens if more than 1 percent is already on disk.
 */
package com.dorvavo.magclonerreader.issues;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dorvavo.magclonerreader.analytics.AppAnalytics;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;

final class IssueDownloadClickListener implements DialogInterface.OnClickListener {
	final IssueDownloadService2 service;
	final Issue issue;
	final int startPage;
	final int percentDone;
	final Context context;
	final View view;
	final AppAnalytics tracker;

	IssueDownloadClickListener(
		IssueDownloadService2 service,
		Issue issue,
		int startPage,
		int percentDone,
		Context context,
		View view,
		AppAnalytics tracker
	) {
		this.service = service;
		this.issue = issue;
		this.startPage = startPage;
		this.percentDone = percentDone;
		this.context = context;
		this.view = view;
		this.tracker = tracker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// A download that is already running is not restarted. With no service the reader
			// still opens.
			if (service != null && !service.getIssueDownloader().isDownloading(issue)) {
				service.getIssueDownloader().startDownload(issue, true, startPage);
			}
		} else {
			dialog.dismiss();
			// percentDone is captured when the listener is built, not re-read at click time. At 0
			// or 1 percent a refusal leaves the reader closed and shows no toast.
			if (percentDone > 1) {
				//They don't want to start the download but some pages are already there
				DialogHelper.showNoInternetToast(context);
			}
		}
		if (percentDone > 1 || which == DialogInterface.BUTTON_POSITIVE) {
			IssueOpener.openReader(context, issue, view, tracker, startPage);
		}
	}
}
