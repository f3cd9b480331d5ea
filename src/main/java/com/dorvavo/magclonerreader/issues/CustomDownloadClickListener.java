/*
 * Handles the buttons of the no-Wi-Fi dialog for a custom edition. The positive button starts the
 * custom download over the current connection, unless one is already running, and records it in
 * analytics. Any other button dismisses the dialog and shows the no-internet toast.
 */
package com.dorvavo.magclonerreader.issues;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.analytics.AppAnalytics;
import com.dorvavo.magclonerreader.datamodel.tree.IssueTree;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.downloaders.issue.GalleryIssueDownload;

final class CustomDownloadClickListener implements DialogInterface.OnClickListener {
	final IssueDownloadService2 service;
	final Context context;
	final IssueTree customIssue;
	final AppAnalytics tracker;

	CustomDownloadClickListener(
		IssueDownloadService2 service,
		Context context,
		IssueTree customIssue,
		AppAnalytics tracker
	) {
		this.service = service;
		this.context = context;
		this.customIssue = customIssue;
		this.tracker = tracker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// Without a download service nothing can start, so the user only gets the
			// not-downloaded toast.
			if (service == null) {
				DialogHelper.showIssueNotDownloadedToast(context);
			} else {
				GalleryIssueDownload downloader = service.getCustomIssueDownloader();
				// This guard keeps a repeated tap from starting a second download or recording a
				// second analytics event for the same edition.
				if (!downloader.isDownloading(customIssue)) {
					downloader.startDownload(customIssue, true);
					// The final true marks the event as a custom edition, as in the other custom
					// tracking calls.
					tracker.trackIssueDownload(customIssue.getIssue().getTitle(), context.getResources().getConfiguration(), customIssue.getIssue().getId(), true);
					tracker.flush();
					Toast.makeText(context, ResourceIds.download_started, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			dialog.dismiss();
			DialogHelper.showNoInternetToast(context);
		}
	}
}
