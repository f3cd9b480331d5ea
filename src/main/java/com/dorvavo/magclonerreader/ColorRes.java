/*
 * Re-exports one color resource id from com.alnolia.magreader.R.
 */
package com.dorvavo.magclonerreader;

import com.alnolia.magreader.R;

public final class ColorRes {
	public static final int app_brand_colour = R.color.app_brand_colour;
}
