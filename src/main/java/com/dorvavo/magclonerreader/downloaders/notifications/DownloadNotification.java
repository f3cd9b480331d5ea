/*
 * Per-download notification state that DownloadNotifier keeps in its list and the bitmap callbacks
 * update. It holds the id, the tracked issue or custom issue, the builder, the last posted
 * notification and the cover icon. Each constructor fills only one of issue and customIssue.
 */
package com.dorvavo.magclonerreader.downloaders.notifications;

import android.app.Notification;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.tree.IssueTree;

class DownloadNotification {
	
	 final DownloadNotifier owner;

	 public int notificationId;
	 public Issue issue;
	 public IssueTree customIssue;

	 public NotificationCompat.Builder builder;
	 public Notification notification;
	 public Bitmap largeIcon;

	 public DownloadNotification(DownloadNotifier owner, int id, Issue issue) {
		this.owner = owner;
		this.notificationId = id;
		this.issue = issue;
	}
	
	 public DownloadNotification(DownloadNotifier owner, int id, IssueTree issueTree) {
		this.owner = owner;
		this.notificationId = id;
		this.customIssue = issueTree;
	}

}
