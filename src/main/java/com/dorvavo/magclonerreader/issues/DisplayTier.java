/*
 * Screen class for custom editions: NONE is the only value the opening flow tests against.
 */
package com.dorvavo.magclonerreader.issues;

public enum DisplayTier {
	NONE,
	NORMAL,
	HIGHRES
}
