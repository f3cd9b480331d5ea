package com.alnolia.magreader.ui.list;

/**
 * Back-key handler registered with MainActivity.
 */
public interface AvailabilityListener {
	/**
	 * Called on Back; returns true when the press was consumed.
	 */
	boolean handleBackPressed();
}
