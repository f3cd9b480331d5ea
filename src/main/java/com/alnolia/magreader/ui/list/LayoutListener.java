package com.alnolia.magreader.ui.list;

/**
 * Callback for layout updates.
 */
public interface LayoutListener {
	/**
	 * Reports the row's offsets and whether a swipe is still in progress.
	 */
	void onLayoutChanged(int offsetLeft, int offsetRight, int rowIndex, boolean swipeActionInProgress);
}
