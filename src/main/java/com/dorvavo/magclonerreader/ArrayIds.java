/*
 * Re-exports one array resource id from com.alnolia.magreader.R.
 */
package com.dorvavo.magclonerreader;

import com.alnolia.magreader.R;

public final class ArrayIds {
	public static final int custom_edition_info = R.array.custom_edition_info;
}
