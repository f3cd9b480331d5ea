package com.alnolia.magreader.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Turns a raw dimension attribute such as "14.0sp", "10.0dip" or "12px" into whole pixels.
 * Anything else, including a resource reference like "@2131165184", gives 0.
 */
public class DimensionParser {
	private static final String[] suffixes = { "px", "dip", "dp", "sp", "pt", "in", "mm" };
	private static final int[] units = { TypedValue.COMPLEX_UNIT_PX, TypedValue.COMPLEX_UNIT_DIP, TypedValue.COMPLEX_UNIT_DIP,
			TypedValue.COMPLEX_UNIT_SP, TypedValue.COMPLEX_UNIT_PT, TypedValue.COMPLEX_UNIT_IN, TypedValue.COMPLEX_UNIT_MM };

	public static int parse(String value, DisplayMetrics metrics) {
		for (int i = 0; i < suffixes.length; i++) {
			if (value.endsWith(suffixes[i])) {
				try {
					float number = Float.parseFloat(value.substring(0, value.length() - suffixes[i].length()).trim());
					return Math.round(TypedValue.applyDimension(units[i], number, metrics));
				} catch (NumberFormatException e) {
					return 0;
				}
			}
		}
		return 0;
	}

	public static int parseToPixels(String value, DisplayMetrics metrics) {
		return parse(value, metrics);
	}
}
