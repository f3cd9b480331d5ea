/*
 * Re-exports one array resource id from com.alnolia.magreader.R.
 */
package com.dorvavo.magclonerreader;

import com.alnolia.magreader.R;

public final class ArrayResources {
	public static final int custom_editions_list = R.array.custom_editions_list;
}
