/*
 * Returns the share link string resource; the source argument does not change the result.
 */
package com.dorvavo.magclonerreader.links;

import android.content.Context;

import com.dorvavo.magclonerreader.ResourceIds;

public class ShareLinks {

	public static String getShareLink(Context appContext, String source) {
		return appContext.getString(ResourceIds.alnolia_share_link);
	}
}
