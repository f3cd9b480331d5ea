/*
 * Re-exports boolean resource ids from com.alnolia.magreader.R; these are ids only, and the
 * booleans come from the app's resources.
 */
package com.dorvavo.magclonerreader;

import com.alnolia.magreader.R;

public final class BoolResources {
	public static final int has_masthead = R.bool.has_masthead;
	public static final int is_Amazon = R.bool.is_Amazon;
	public static final int is_large_screen = R.bool.is_large_screen;
	public static final int is_proofing_app = R.bool.is_proofing_app;
	public static final int is_xlarge_screen = R.bool.is_xlarge_screen;
}
