/*
 * Copies the R.anim ids into constants of this package, so code here can name these animations
 * without importing com.alnolia.magreader.R.
 */
package com.dorvavo.magclonerreader;

import com.alnolia.magreader.R;

public final class AnimationResources {
	public static final int in_from_bottom = R.anim.in_from_bottom;
	public static final int in_from_left = R.anim.in_from_left;
	public static final int in_from_right = R.anim.in_from_right;
	public static final int out_to_bottom = R.anim.out_to_bottom;
	public static final int out_to_left = R.anim.out_to_left;
	public static final int out_to_right = R.anim.out_to_right;
}
