/*
 * Shows the app's standard alert dialogs and toasts from string resource ids. Each public method
 * picks a title and message and hands them to one of two private builders. One is an informational
 * dialog closed by a single OK button. The other is a confirm dialog whose OK and Cancel buttons
 * both report to the caller's listener. Both builders do nothing for a null context and swallow
 * any error raised while building or showing.
 */
package com.dorvavo.magclonerreader.issues;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dorvavo.magclonerreader.DrawableIds;
import com.dorvavo.magclonerreader.ResourceIds;

public class DialogHelper {

	public static void showHowToReadDialog(Context appContext) {
		showDialog(ResourceIds.dialog_how_to_read_title, ResourceIds.dialog_how_to_read, appContext);
	}

	public static void showNoWifiDialog(Context appContext,
										DialogInterface.OnClickListener dialogInterfaceOnClickListener) {
		// The same listener handles both buttons, so it must tell OK from Cancel by the which
		// argument it receives.
		showConfirmDialog(appContext, ResourceIds.dialog_no_wifi, ResourceIds.dialog_no_wifi_detail,
				ResourceIds.ok, ResourceIds.cancel, dialogInterfaceOnClickListener, DrawableIds.ic_dialog_alert);
	}

	public static void showNoInternetDialog(Context appContext) {
		showDialog(ResourceIds.dialog_error, ResourceIds.dialog_no_internet, appContext);
	}

	public static void showNoInternetToast(Context appContext) {
		// Unlike the dialogs, the toast helpers have no null check or try block.
		Toast.makeText(appContext, ResourceIds.toast_no_internet_download, Toast.LENGTH_SHORT).show();
	}

	private static void showDialog(int titleResourceId, int textResourceId, Context appContext) {
		if (appContext != null) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
				builder.setMessage(textResourceId)
						.setTitle(titleResourceId).setPositiveButton(ResourceIds.ok,
						new DismissListener()).setCancelable(true);
				builder.create().show();
			} catch (Exception e) {
			}
		}
	}

	private static void showConfirmDialog(Context appContext, int titleResourceId, int textResourceId,
										  int positiveButtonText, int negativeButtonText,
										  DialogInterface.OnClickListener onClickListener,
										  int iconResourceId) {
		if (appContext != null) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
				builder.setMessage(textResourceId)
						.setTitle(titleResourceId)
						.setIcon(iconResourceId)
						.setPositiveButton(positiveButtonText, onClickListener)
						.setNegativeButton(negativeButtonText, onClickListener)
						.setCancelable(true);
				builder.create().show();
			} catch (Exception e) {

			}
		}
	}

	public static void showCustomHowToReadDialog(Context appContext) {
		showDialog(ResourceIds.dialog_how_to_read_custom_title, ResourceIds.dialog_how_to_read_custom, appContext);
	}

	public static void showCustomEditionDialog(Context appContext) {
		showDialog(ResourceIds.custom_edition, ResourceIds.custom_edition_tablet_only, appContext);
	}

	public static void showIssueNotDownloadedToast(Context appContext) {
		Toast.makeText(appContext, ResourceIds.toast_issue_not_downloaded, Toast.LENGTH_SHORT).show();
	}

}
