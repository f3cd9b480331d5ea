/*
 * Holds the shared parts of service request URLs: a base URL, Volley retry policies and a static
 * request queue that JsonFetchTask also uses. buildQueryString joins platform, locale, package and
 * app version into one "&"-prefixed suffix.
 */
package com.dorvavo.magclonerreader.network.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.dorvavo.magclonerreader.issues.AppFlavor;
import com.dorvavo.magclonerreader.issues.DeviceHelper;

import java.util.Locale;

public class ServiceUrlBuilder {

	protected String baseUrl;

	protected static RequestQueue requestQueue;

	/**
	 * Retry policies
	 */
	protected DefaultRetryPolicy shortRetryPolicy = new DefaultRetryPolicy(30000, 10, 1.0F);
	/**
	 * Volley takes timeout in ms, max retries and backoff; at 1.0 the 60 s timeout stays fixed for
	 * up to 4 retries.
	 */
	protected DefaultRetryPolicy longRetryPolicy  = new DefaultRetryPolicy(60000, 4, 1.0F);


	public String getPlatform(Context appContext) {
		if (appContext == null) return "";

		// Two flags give four values: the title-specific pair for a specific title, else "amazon"
		// or "android".
		if (AppFlavor.isSpecificTitle(appContext)) {
			return DeviceHelper.isAmazonDevice(appContext) ? "pocketmagsamazon" : "pocketmagsandroid";
		} else {
			return (DeviceHelper.isAmazonDevice(appContext) ?  "amazon" : "android");
		}
	}

	public int getDeviceType(Context appContext) {
		return appContext != null && AppFlavor.hasSpecialGuid(appContext) ? 3 : 1;
	}

	protected String getLocaleParams() {
		return "&countrycode=" + Locale.getDefault().getCountry() + "&languagecode=" + Locale.getDefault().getLanguage();
	}

	protected String buildQueryString(Context appContext) {
		// A UK English locale gives "&platform=android&countrycode=GB&languagecode=en", then
		// "&appsku=" with the package name and "&appversion=4.10.31".
		return  "&platform=" + getPlatform(appContext) + getLocaleParams() + getAppSkuParam(appContext) + getAppVersionParam();
	}

	private String getAppSkuParam(Context appContext) {
		return "&appsku=" + appContext.getPackageName();
	}

	private String getAppVersionParam() {
		return "&appversion=4.10.31";
	}
}
