/*
 * Immutable holder pairing a float scale with an integer step count.
 */
package com.alnolia.magreader.util;

class ScalePair {
	final float scale;
	final int steps;
	
	public ScalePair( float scale, int steps ){
		this.scale = scale;
		this.steps = steps;
	}
	
}
