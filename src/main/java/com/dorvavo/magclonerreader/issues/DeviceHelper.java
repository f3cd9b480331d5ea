/*
 * Static device queries used while opening issues. Screen size classes come from boolean
 * resources, network state comes from ConnectivityManager, and the display tier decides whether
 * custom editions can be shown. A per-context analytics tracker is built from user settings and
 * ApiClient values. Both network checks report a connection when the app lacks
 * ACCESS_NETWORK_STATE.
 */
package com.dorvavo.magclonerreader.issues;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dorvavo.magclonerreader.BoolResources;
import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.analytics.AppAnalytics;
import com.dorvavo.magclonerreader.network.request.ApiClient;
import com.dorvavo.magclonerreader.settings.SettingsProvider;
import com.dorvavo.magclonerreader.settings.UserSettings;

public class DeviceHelper {
	/**
	 * The scale-up transition starts from the view's own bounds, from 0,0 at its full width and
	 * height. With no view the method returns null instead of options.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static Bundle getLaunchAnimation(View view) {
		return view == null ? null : ActivityOptions.makeScaleUpAnimation(
			view, 0, 0,
			view.getWidth(), view.getHeight()
		).toBundle();
	}

	/**
	 * A null context yields false here, while the screen-size checks below need a non-null
	 * context.
	 */
	public static boolean isAmazonDevice(Context context) {
		return context != null && context.getResources().getBoolean(BoolResources.is_Amazon);
	}

	public static boolean isLargeScreen(Context context) {
		return context.getResources().getBoolean(BoolResources.is_large_screen);
	}

	public static boolean isXLargeScreen(Context context) {
		return context.getResources().getBoolean(BoolResources.is_xlarge_screen);
	}

	/**
	 * Without the permission the network state cannot be read, so downloads are not blocked on a
	 * guess.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (!hasNetworkPermission(context)) {
			//assume it's available
			return true;
		}
		ConnectivityManager manager = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isOnWifi(Context context) {
		if (!hasNetworkPermission(context)) {
			//assume it's available
			return true;
		}
		ConnectivityManager manager = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Only an active, connected network whose type name is exactly "WIFI" counts, so a mobile
		// or other connection returns false.
		return info != null && info.isConnected() &&
			info.getTypeName().equals("WIFI");
	}

	private static boolean hasNetworkPermission(Context context) {
		return context.checkCallingOrSelfPermission(
			Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * NONE disables custom editions. A screen that is not large, or whose width is under 256 dp,
	 * gets NONE. Otherwise the smaller pixel dimension picks the tier: 800x1280 has a minimum of
	 * 800, which is over 700, so it gets HIGHRES. 600x1024 has a minimum of 600, so it gets
	 * NORMAL.
	 */
	public static DisplayTier getDisplayTier(Context context) {
		if (!isLargeScreen(context)) {
			return DisplayTier.NONE;
		}

		if (ScreenMetrics.getWidthDp(context) < 256) {
			return DisplayTier.NONE;
		}

		DisplayTier tier;
		Display display =
			((WindowManager) context.
				getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int minDimension;
		// Display.getSize exists from API 13. Older devices fall back to the separate width and
		// height getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			minDimension = Math.min(size.x, size.y);
		} else {
			//deprecated as of API-13
			minDimension = Math.min(display.getWidth(), display.getHeight());
		}

		if (minDimension > 700) {
			tier = DisplayTier.HIGHRES;
		} else {
			tier = DisplayTier.NORMAL;
		}
		return tier;
	}

	/**
	 * Every call loads the user settings to get the user id. Amazon devices use the getInstance
	 * overload that takes the extra string argument, and other devices get the same arguments
	 * without it.
	 */
	public static AppAnalytics createTracker(Context context) {
		UserSettings settings = SettingsProvider.load(context);
		ApiClient apiClient = ApiClient.getAppSkuParam(context);
		String platform = apiClient.getPlatform(context);
		int deviceType = apiClient.getDeviceType(context);
		AppAnalytics tracker;
		if (isAmazonDevice(context)) {
			tracker = AppAnalytics.getInstance(
				context,
				context.getString(ResourceIds.app_name),
				"4.10.31",
				"UA-00000000-0",
				deviceType,
				platform,
				settings.getUserId()
			);
		} else {
			tracker = AppAnalytics.getInstance(
				context,
				context.getString(ResourceIds.app_name),
				"4.10.31",
				deviceType,
				platform,
				settings.getUserId()
			);
		}
		return tracker;
	}
}
