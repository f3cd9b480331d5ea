/*
 * Decides how an issue opens. openIssueInView records the issue id and runs OpenIssueTask, which
 * calls back into startIssueOrDownload or startCustomIssueOrDownload, directly or through the
 * edition picker. Both read the download percentage from disk; at 99 or more the reader opens at
 * once. Below that, a download starts on Wi-Fi, a dialog asks first on other connections, and with
 * no network the reader opens only if some pages exist. On Wi-Fi, custom editions show a download
 * dialog activity instead of the reader.
 */
package com.dorvavo.magclonerreader.issues;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.dorvavo.magclonerreader.ArrayResources;
import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.analytics.AppAnalytics;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.tree.IssueTree;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.downloaders.issue.GalleryIssueDownload;
import com.dorvavo.magclonerreader.reader.ReadMagazine;
import com.dorvavo.magclonerreader.reader.custombuild.CustomDownloadDialog;
import com.dorvavo.magclonerreader.reader.custombuild.ReadMagazineCustom;

public class IssueOpener {

	public static void openIssue(
		Context context,
		Issue issue,
		IssueDownloadService2 service,
		int startPage,
		String gravity_centre
	) {
		openIssueInView(context, issue, service, null, startPage, gravity_centre);
	}

	public static void openIssueInView(
		Context context,
		Issue issue,
		IssueDownloadService2 service,
		View view,
		int startPage,
		String gravity_centre
	) {
		// A null context or issue makes the call a no-op.
		if (context == null || issue == null)return;
		// Custom-only issues cannot be read on a NONE tier screen, so a dialog explains this and
		// nothing opens.
		if (issue.isCustomEditionOnly() && DeviceHelper.getDisplayTier(context) == DisplayTier.NONE) {
			DialogHelper.showCustomEditionDialog(context);
		} else {
			AppPreferences.addPmReadIssue(context, issue.getId());
			OpenIssueTask task = new OpenIssueTask(context, issue, service, view, startPage);
			// The thread pool executor runs this task alongside other AsyncTasks instead of
			// queuing it behind them on the serial default.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public static void openCustomIssue(
		Context context,
		IssueTree customIssue,
		View view,
		AppAnalytics tracker
	) {
		// The tracker may be null here, and the true flag marks a custom edition.
		if (tracker != null) {
			tracker.trackReadPressed(customIssue.getIssue().getTitle(), context.getResources().getConfiguration(), customIssue.getIssue().getId(), true);
		}
		ReadMagazineCustom.startReader(context, customIssue, view);
	}

	static void openReader(Context context, Issue issue, View view, AppAnalytics tracker, int startPage) {
		if (tracker != null) {
			tracker.trackReadPressed(issue.getTitle(), context.getResources().getConfiguration(), issue.getId(), false);
		}
		ReadMagazine.launch(context, issue, startPage, view);
	}

	static void startIssueOrDownload(
		Context context,
		Issue issue,
		IssueDownloadService2 service,
		View view,
		AppAnalytics tracker,
		int startPage
	) {
		// The listener is built up front, but only the no-Wi-Fi dialog uses it.
		int percentDone = IssueFiles.getDownloadPercent(context, issue);
		DialogInterface.OnClickListener onClickListener = new IssueDownloadClickListener(
			service,
			issue,
			startPage,
			percentDone,
			context,
			view,
			tracker
		);
		// 99 percent or more counts as complete and skips straight to the reader. At 45 percent on
		// mobile data, the no-Wi-Fi dialog appears and the method returns, leaving the decision to
		// the listener.
		if (percentDone < 99) {
			if (DeviceHelper.isNetworkAvailable(context)) {
				if (DeviceHelper.isOnWifi(context)) {
					if (service != null && !service.getIssueDownloader().isDownloading(issue)) {
						// A download starts only if none is running. The reader then opens while
						// it continues.
						service.getIssueDownloader().startDownload(issue, false, startPage);
						tracker.trackIssueDownload(issue.getTitle(), context.getResources().getConfiguration(), issue.getId(), false);
						tracker.flush();
						Toast.makeText(context, ResourceIds.download_started, Toast.LENGTH_LONG).show();
					}
				} else {
					DialogHelper.showNoWifiDialog(context, onClickListener);
					return;
				}
			} else if (percentDone == 0) {
				//No internet; if we didn't even get the first page, there's no point reading,
				//tell user no internet available
				DialogHelper.showNoInternetDialog(context);
				return;
			} else {
				//Show no internet toast
				DialogHelper.showNoInternetToast(context);
			}
		}
		openReader(context, issue, view, tracker, startPage);
	}

	static void startCustomIssueOrDownload(
		Context context,
		IssueTree customIssue,
		IssueDownloadService2 service,
		View view,
		AppAnalytics tracker
	) {
		int percentDone = IssueFiles.getCustomDownloadPercent(context, customIssue);
		if (percentDone >= 99) {
			openCustomIssue(context, customIssue, view, tracker);
		} else {
			DialogInterface.OnClickListener onClick = new CustomDownloadClickListener(
				service,
				context,
				customIssue,
				tracker
			);
			// Without a service, a custom edition under 99 percent never opens and only a toast
			// appears.
			percentDone = IssueFiles.getCustomDownloadPercent(context, customIssue);
			if (percentDone < 99) {
				if (service == null) {
					DialogHelper.showIssueNotDownloadedToast(context);
					return;
				} else {
					if (DeviceHelper.isNetworkAvailable(context)) {
						if (DeviceHelper.isOnWifi(context)) {
							GalleryIssueDownload downloader = service.getCustomIssueDownloader();
							if (!downloader.isDownloading(customIssue)) {
								downloader.startDownload(customIssue, false);
								tracker.trackIssueDownload(customIssue.getIssue().getTitle(), context.getResources().getConfiguration(), customIssue.getIssue().getId(), true);
								tracker.flush();
							}
							// On Wi-Fi the CustomDownloadDialog activity replaces the reader,
							// whether or not a download was just started. It receives the Issue
							// under the "mIssue" extra.
							Intent launchDownloadDialog = new Intent(context, CustomDownloadDialog.class);
							launchDownloadDialog.putExtra("mIssue", customIssue.getIssue());
							// The launch animation is used only from Jelly Bean on, when
							// ActivityOptions bundles are available, and only when there is a view
							// to scale from.
							if (ScreenMetrics.isJellyBeanOrLater() && view != null) {
								context.startActivity(launchDownloadDialog, DeviceHelper.getLaunchAnimation(view));
							} else {
								context.startActivity(launchDownloadDialog);
							}
							return;
						} else {
							DialogHelper.showNoWifiDialog(context, onClick);
							return;
						}
					} else if (percentDone == 0) {
						//No internet; if we didn't even get the first page, there's no point reading,
						//tell user no internet available
						DialogHelper.showNoInternetDialog(context);
						return;
					}
				}
			}
			// This is reached with no network but more than 0 percent on disk, so the custom
			// edition opens with the pages it already has.
			openCustomIssue(context, customIssue, view, tracker);
		}
	}

	/**
	 * The items come from custom_editions_list, and ChoiceClickListener maps their positions. Any
	 * exception while building or showing the dialog is caught and ignored, so in that case no
	 * picker appears.
	 */
	public static void showEditionPicker(Context context, final DialogInterface.OnClickListener onClick) {
		//Ask user which edition to open
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(ResourceIds.custom_pick_title)
					.setItems(ArrayResources.custom_editions_list, onClick);
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
		}
	}

}
