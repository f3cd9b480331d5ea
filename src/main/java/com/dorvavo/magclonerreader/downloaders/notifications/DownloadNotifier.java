/*
 * Shows Android progress and completion notifications for issue and custom-issue downloads through
 * one shared instance. Each download gets a DownloadNotification state found by object identity,
 * with ids from a counter. The first progress call builds a builder and starts a cover load, and
 * LargeIconCallback posts it. Until that post, state.notification is null and progress calls
 * rebuild; once posted, updateProgress rebuilds and reposts with the new value. Completion
 * replaces the progress notification under the same id.
 */
package com.dorvavo.magclonerreader.downloaders.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.dorvavo.magclonerreader.ColorRes;
import com.dorvavo.magclonerreader.DrawableIds;
import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.tree.IssueTree;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.downloaders.image2.ImageLoader;
import com.dorvavo.magclonerreader.reader.ReadMagazine;
import com.dorvavo.magclonerreader.reader.custombuild.ReadMagazineCustom;

import java.util.ArrayList;

public class DownloadNotifier {

	/**
	 * Shared id counter; the first id handed out is 1.
	 */
	private static int nextId = 0;
	private static DownloadNotifier instance;

	NotificationManager manager;

	/**
	 * One entry per download. Entries are added here but not removed anywhere in this class.
	 */
	private ArrayList<DownloadNotification> notifications = new ArrayList<DownloadNotification>();

	/**
	 * Created lazily without locking, using the first caller's context for the notification
	 * service.
	 */
	public static DownloadNotifier getInstance(Context context) {
		if(instance == null) {
			instance = new DownloadNotifier(context);
		}
		return instance;
	}

	private DownloadNotifier(Context context) {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// manager is assigned just above, so clearAll passes its null check and cancels every
		// notification this app has posted.
		clearAll(context); // revoke any lingering notifications
	}

    private void showIssueProgress(DownloadNotification state, Context context, Issue issue, int progress) {
        Intent launchIntent = new Intent(context, ReadMagazine.class);
        launchIntent.putExtra("issueobject", issue);

        Intent cancelIntent = new Intent(context, IssueDownloadService2.class);
        cancelIntent.setAction("actioncancelissue");

        startIssueNotification(state, context, issue, launchIntent, progress, cancelIntent);
    }

	private void showCustomIssueProgress(DownloadNotification state, Context context, IssueTree customIssue, int progress) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent cancelIntent = new Intent(context, IssueDownloadService2.class);
        cancelIntent.setAction("actioncancelcustomissue");

        startIssueNotification(state, context, customIssue.getIssue(), launchIntent, progress, cancelIntent);
	}
	
	/**
	 * Resets builder and notification to null and posts nothing itself. Posting happens in
	 * LargeIconCallback, so progress calls keep returning here until the cover load succeeds.
	 */
	private void startIssueNotification(DownloadNotification state, Context context, Issue issue, Intent launchIntent, int progress, Intent cancelIntent) {
		// be sure to clear any old notifications before we start a new one
		try {
			manager.cancel(state.notificationId);
		} catch (Exception e) {}

		try {
			if (state.notification != null) {
				updateProgress(state, progress, context);
			}

			state.notification = null;
			state.builder = null;

			// Worked: magazine "M" and issue "I5" give "M | I5"; a null magazine name gives just
			// "I5".
			String issText = issue.getMagazineName() != null ? issue.getMagazineName() + " | " : "";
			issText += issue.getIssueName();

			state.builder = new NotificationCompat.Builder(context)
					.a(DrawableIds.ic_stat_newissue )
					.a( (CharSequence) issText )
					.b( context.getString( ResourceIds.download_in_progress ) )
					.b( true )
					.a( true )
					.c( true )
					.setProgress(100, progress, false)
					.b( 0 )
					.d( true )
					.c( context.getResources().getColor( ColorRes.app_brand_colour ) )
					.d( 0 )
					.a( "progress" );


			// Using the notification id as request code gives each download its own launch intent,
			// and FLAG_UPDATE_CURRENT refreshes its extras. The cancel intent uses request code 0,
			// so downloads with the same cancel action share one PendingIntent.
			PendingIntent intent = PendingIntent.getActivity(context, state.notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent cancelIntentPending = PendingIntent.getService(context, 0, cancelIntent, 0);

			state.builder.addAction( DrawableIds.ic_stat_cancel_download, context.getString( ResourceIds.notification_cancel_download ), cancelIntentPending );

			state.builder.a(intent);

			ImageLoader.getInstance(context).loadBitmap(issue.getCoverUrl(), new LargeIconCallback(this, context, state));


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// update the status for an ongoing download
	private void updateProgress(DownloadNotification state, int progress, Context context) {
		try {
			// Returns early until a notification has been posted for this state.
			if (state.notification == null || state.builder == null) {
				return;
			}

			state.builder.setProgress(100, progress, false);

			// Only the locally cached "low" cover is tried here, and only while no icon is set
			// yet.
			if (state.largeIcon == null) {
				state.largeIcon = loadCoverBitmap(context, state);
				if (state.largeIcon != null) {
					state.builder.setLargeIcon(state.largeIcon);
				}
			}

			state.notification = state.builder.a();
			manager.notify(state.notificationId, state.notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up page 0 of the plain issue, or of the custom issue's Issue, in the image loader's
	 * "low" cache. Nothing is downloaded here. If neither is set, the name looked up is empty.
	 */
	private Bitmap loadCoverBitmap(Context context, DownloadNotification state) {
		ImageLoader imageloader = ImageLoader.getInstance(context);

		String covername = "";
		if( state.issue != null) {
			covername = state.issue.getPageName( 0 );
		} else if (state.customIssue != null) {
			covername = state.customIssue.getIssue().getPageName( 0 );
		}

		Bitmap b = imageloader.getCachedBitmap( covername, "low" );

		return b;
	}

	public void notifyCustomComplete(Context context, IssueTree customIssue) {
		if(customIssue == null) {
			return;
		}
		DownloadNotification state = getCustomState(customIssue);
		Intent launchIntent = new Intent(context, ReadMagazineCustom.class);
		launchIntent.putExtra("issueobject", customIssue.getIssue());
		showCompleteNotification(state, context, customIssue.getIssue().getIssueName(), customIssue.getIssue().getMagazineName(), launchIntent);
	}
	
	public void notifyIssueComplete(Context context, Issue issue) {
		if(issue == null) {
			return;
		}
		DownloadNotification state = getIssueState(issue);
		Intent launchIntent = new Intent(context, ReadMagazine.class);
		launchIntent.putExtra("issueobject", issue);
		showCompleteNotification(state, context, issue.getIssueName(), issue.getMagazineName(), launchIntent);
	}

	// update status to show download has completed
	private void showCompleteNotification(DownloadNotification state, Context context, String title, String message, Intent launchIntent) {
		// be sure to clear any old notifications before we start a new one
		try {
			manager.cancel(state.notificationId);
		} catch (Exception e) {}

		// Worked: message "M" and title "I5" give "M | I5"; a null message gives "I5".
		String text = message != null ? message + " | " + title : title;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.a(DrawableIds.ic_stat_newissue )
				.a( (CharSequence) text )
				.b( context.getString( ResourceIds.download_complete ) )
				.b( true )
				.c( true )
				.d( true )
				.b( 0 );


		loadCoverBitmap(context, state);

		PendingIntent intent = PendingIntent.getActivity(context, state.notificationId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.a(intent);
		// States made by getCustomState have issue null, so custom completions post at once
		// without an icon. Issue completions post only when the cover load calls back.
		if (state.issue != null) {
			ImageLoader.getInstance( context ).loadBitmap( state.issue.getCoverUrl(), new NotificationBitmapCallback( this, builder, state ) );
		} else {
			manager.notify(state.notificationId, builder.a());
		}
	}
	
	/**
	 * Does nothing while manager is null; otherwise it fetches the service again from the given
	 * context before cancelling everything.
	 */
	public void clearAll(Context context) {
		
		if(manager != null) {
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
		}
	}
	
	/**
	 * Synchronized on the shared instance. The first call for an issue builds its notification and
	 * later calls update it.
	 */
	public synchronized void updateIssueProgress(Context context, Issue issue, int progress) {
		if(issue == null) {
			return;
		}
		DownloadNotification state = getIssueState(issue);
		if(state.notification != null) {
			updateProgress(state, progress, context);
		} else {
			showIssueProgress(state, context, issue, progress);
		}
	}
	
	public synchronized void updateCustomProgress(Context context, IssueTree issueTree, int progress) {
		if(issueTree == null) {
			return;
		}
		DownloadNotification state = getCustomState(issueTree);
		if(state.notification != null) {
			updateProgress(state, progress, context);
		} else {
			showCustomIssueProgress(state, context, issueTree, progress);
		}
	}

	private DownloadNotification getIssueState(Issue issue) {
		for(DownloadNotification n : notifications) {
			// Identity comparison: two distinct but equal Issue objects get separate states and
			// ids.
			if(n.issue == issue) {
				return n;
			}
		}
		DownloadNotification n = new DownloadNotification(this, nextNotificationId(), issue);

		notifications.add(n);
		return n;
	}
	
	private DownloadNotification getCustomState(IssueTree issue) {
		for(DownloadNotification n : notifications) {
			try {
				// Matches when both trees wrap the same Issue object, so two IssueTree instances
				// around one Issue share a state.
				if(n.customIssue.getIssue() == issue.getIssue()) {
					return n;
				}
			} catch(NullPointerException e) {
				// entries without a custom issue are skipped
			}
		}
		DownloadNotification n = new DownloadNotification(this, nextNotificationId(), issue);
		notifications.add(n);
		return n;
	}

	private synchronized int nextNotificationId() {
		nextId += 1;
		return nextId;
	}
}
