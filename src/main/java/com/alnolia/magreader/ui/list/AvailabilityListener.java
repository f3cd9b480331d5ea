package com.alnolia.magreader.ui.list;

/**
 * Interface to expose whether an item is available or not.
 */
public interface AvailabilityListener {
	/**
	 * Queried on demand; implementers return the item's current availability.
	 */
	boolean isAvailable();
}
