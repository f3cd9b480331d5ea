/*
 * Selects whether SlideAnimation runs progress in reverse (SLIDE_IN) or forward (SLIDE_OUT).
 */
package com.alnolia.magreader.ui.animation;

public enum SlideDirection {
	SLIDE_IN,
	SLIDE_OUT
}
