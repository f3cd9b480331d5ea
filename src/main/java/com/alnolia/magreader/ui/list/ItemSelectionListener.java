package com.alnolia.magreader.ui.list;

/**
 * Callback for when the selected item has changed.
 */
public interface ItemSelectionListener {
	/**
	 * index locates the item identified by cid among total items.
	 */
	void onItemSelected(String cid, int index, int total);
}
