package com.alnolia.magreader.ui.list;

/**
 * Callback for layout updates.
 */
public interface LayoutListener {
	/**
	 * Reports the first visible position, the number of positions after it, the item count, and
	 * whether the report was forced.
	 */
	void onLayoutChanged(int offsetLeft, int offsetRight, int rowIndex, boolean swipeActionInProgress);
}
