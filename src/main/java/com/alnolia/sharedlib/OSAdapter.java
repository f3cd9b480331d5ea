/*
 * Supplies package code with three platform values from a statically held Context: a cache
 * directory path, the path separator, and an in-memory cache budget. setApplicationContext must
 * run first, or getCachePath logs an error and returns an empty string.
 */
package com.alnolia.sharedlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class OSAdapter
{
	private static Context appContext;

	public static void setApplicationContext(Context context)
	{
		appContext = context;
	}

	static String getCachePath()
	{
		if (null == appContext)
		{
			Log.e("OSAdapter", "appContext is null. Please call OSAdapter.setApplicationContext(context) from the Application.onCreate(...) event.");
			return "";
		}

		String cachePath = "";
		File dir = appContext.getExternalCacheDir();
		// Prefers an existing external cache directory, then the internal one; if neither
		// qualifies the result stays empty.
		if ((dir != null) && (dir.exists()) && (!TextUtils.isEmpty(dir.getAbsolutePath())))
		{
			cachePath = dir.getAbsolutePath();
		}
		else
		{
			dir = appContext.getCacheDir();
			if ((dir != null) && (dir.exists()) && (!TextUtils.isEmpty(dir.getAbsolutePath())))
			{
				cachePath = dir.getAbsolutePath();
			}
		}

		return cachePath;
	}

	static String getPathSeparator()
	{
		return "/";
	}

	/**
	 * Result is in KiB: with a 256 MiB heap limit, 262144 / 8 = 32768.
	 */
	static int getInMemoryCacheSize()
	{
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		return maxMemory / 8;
	}
}
