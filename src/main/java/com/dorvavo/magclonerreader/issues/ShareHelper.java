/*
 * Opens a share chooser for an issue and gives each installed app its own tailored intent.
 * shareWithImage lists every activity that accepts plain-text ACTION_SEND and sorts each one by
 * substring matches on its package name. It then builds a text, HTML email or JPEG-with-text
 * intent for it, or skips it if excluded. These per-app intents become the chooser's initial
 * intents, and a generic email intent is the main target. All builders share one subject, message
 * and link, and an optional bitmap is written to a temp file in the share directory.
 */
package com.dorvavo.magclonerreader.issues;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.storage.StoragePaths;
import com.dorvavo.magclonerreader.links.ShareLinks;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {


	/**
	 * Apps matched here get the image intent, which carries the bitmap when one is given.
	 */
	private static final String[] preferredShareApps = {"twitter", "android.apps.plus"};

	/**
	 * Matched apps get no chooser entry, unless an earlier email or preferred match has already
	 * claimed them.
	 */
	private static final String[] excludedShareApps = {"bluetooth",
			"dropbox",
			"flipboard",
			"android.apps.docs",
			"android.keep",
			"FileShareClient"
	};

	/**
	 * Packages containing "android.email" are caught by the first check in shareWithImage, so only
	 * "android.gm" packages reach the HTML email branch.
	 */
	private static final String[] emailShareApps = {"android.gm", "android.email"};


	public static void share(Context appContext, Issue issue) {
		// Passes no bitmap, so preferred apps get the image intent without a stream.
		shareWithImage(appContext, issue, null);
	}

	public static void shareWithImage(Context appContext, Issue issue, Bitmap bitmap) {

		// Email intent is special case
		Intent emailIntent = buildEmailIntent(appContext, null, issue);

		PackageManager pm = appContext.getPackageManager();

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		// The generic email intent is the chooser's main target, and the loop below may still pin
		// it to an android.email package.
		Intent openInChooser = Intent.createChooser(emailIntent, appContext.getString(ResourceIds.share_chooser_title));

		// Candidates are all activities for plain-text ACTION_SEND, whatever intent each is later
		// given.
		List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		for (int i = 0; i < resInfo.size(); i++) {

			ResolveInfo ri = resInfo.get(i);

			String packageName = ri.activityInfo.packageName;

			// The order of tests matters. A package is checked against the email, then preferred,
			// then excluded fragments, and the first hit decides its intent. So a package
			// containing both a preferred and an excluded fragment still gets the image intent.
			if (packageName.contains("android.email")) {
				emailIntent.setPackage(packageName);
				emailIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
			} else {

				// very special case for email intent ie. Bitmap in Gmail
				if (containsAny(packageName, emailShareApps)) {

					Intent specialEmailIntent = buildEmailIntent(appContext, new ComponentName(packageName, ri.activityInfo.name), issue);
					// Set after the component, so this one app receives the HTML body as text/html
					// instead of message/rfc822.
					specialEmailIntent.setType("text/html");

					intentList.add(new LabeledIntent(specialEmailIntent, packageName, ri.loadLabel(pm), ri.icon));

				} else if (containsAny(packageName, preferredShareApps)) {

					intentList.add(new LabeledIntent(buildImageIntent(appContext, new ComponentName(packageName, ri.activityInfo.name), issue, bitmap), packageName, ri.loadLabel(pm), ri.icon));

				} else {



					if (containsAny(packageName, excludedShareApps)) {
						// ignore
					} else {

						intentList.add(new LabeledIntent(buildTextIntent(appContext, new ComponentName(packageName, ri.activityInfo.name), issue), packageName, ri.loadLabel(pm), ri.icon));
					}
				}
			}
		}

		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));

		appContext.startActivity(openInChooser);

	}

	/**
	 * True if the package name contains any of the given fragments
	 */
	private static boolean containsAny(String packageName, String[] fragments) {
		for (String fragment : fragments) {
			if (packageName.contains(fragment)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Build Intented Activity for specific title text details
	 *
	 * @param appContext
	 * @param componentName
	 * @param issue
	 * @return
	 */
	private static Intent buildTextIntent(Context appContext, ComponentName componentName, Issue issue) {
		Intent intent = new Intent();
		intent.setComponent(componentName);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, issue.getMagazineName() + " | " + issue.getName());
		intent.putExtra(Intent.EXTRA_TEXT, buildShareMessage(appContext, issue) + "\n\n" + ShareLinks.getShareLink(appContext, "inappshare"));

		return intent;
	}


	/**
	 * Build Intented Activity for specific title text details with an optional image
	 *
	 * @param appContext
	 * @param componentName
	 * @param issue
	 * @return
	 */
	private static Intent buildImageIntent(Context appContext, ComponentName componentName, Issue issue, Bitmap bitmap) {
		Intent intent = new Intent();
		intent.setComponent(componentName);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra(Intent.EXTRA_SUBJECT, issue.getMagazineName() + " | " + issue.getName());
		intent.putExtra(Intent.EXTRA_TEXT, buildShareMessage(appContext, issue) + "\n\n" + ShareLinks.getShareLink(appContext, "inappshare"));
		// Without a bitmap, or if saving fails, the intent still goes out as image/jpeg with only
		// the subject and text.
		if (bitmap != null) {
			Uri bmpUri = saveBitmapToUri(appContext, bitmap);

			if (bmpUri != null) {
				intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
			}
		}

		return intent;
	}

	/**
	 * Build Intented Activity for specific title email details
	 *
	 * @param appContext
	 * @param componentName
	 * @param issue
	 * @return
	 */
	private static Intent buildEmailIntent(Context appContext, ComponentName componentName, Issue issue) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		// A null component leaves the intent unbound, which is how shareWithImage gets its chooser
		// target.
		intent.setComponent(componentName);
		intent.putExtra(Intent.EXTRA_SUBJECT, issue.getMagazineName() + " | " + issue.getName());

		Spanned emailBody = Html.fromHtml(buildShareMessage(appContext, issue) + "<br /><br />" + ShareLinks.getShareLink(appContext, "inappshare") + "</a>");
		DebugLog.verbose("Share", emailBody.toString());
		intent.putExtra(Intent.EXTRA_TEXT, emailBody);

		return intent;
	}

	private static String buildShareMessage(Context appContext, Issue issue) {
		StringBuilder shareMessage = new StringBuilder();

		// For example, magazine "M" and issue "June" give share_start, then " M | June ", then the
		// store text chosen by DeviceHelper.isAmazonDevice; a null magazine name drops "M | ".
		shareMessage
				.append(appContext.getString(ResourceIds.share_start))
				.append(" ")
				.append(issue.getMagazineName() != null ? issue.getMagazineName() + " | " : "")
				.append(issue.getName())
				.append(" ")
				.append(DeviceHelper.isAmazonDevice(appContext) ? appContext.getString(ResourceIds.share_text_amazon) : appContext.getString(ResourceIds.share_text_googleplay));

		return shareMessage.toString();
	}

	/**
	 * Saves the bitmap as a JPEG temp file in the share directory and returns its file uri
	 *
	 * @param appContext
	 * @param bitmap
	 * @return
	 */
	private static Uri saveBitmapToUri(Context appContext, Bitmap bitmap) {
		Uri bmpUri = null;

		File shareDir = StoragePaths.shareDir(appContext);

		File file = null;
		try {
			// Gets a random share*.tmp name in the share directory; if the file can't be created,
			// null is returned and no stream is attached.
			file = File.createTempFile("share", ".tmp", shareDir);
		} catch (Exception e) {
			return bmpUri;
		}

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Compressed as JPEG at quality 90; a failure here is only printed, and the file URI
			// is still returned.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Throwable ignore) {
			}
		}

		DebugLog.verbose("Share", "Share image path: " + file.getAbsolutePath());
		bmpUri = Uri.parse("file://" + file.getAbsolutePath());

		return bmpUri;
	}

}
