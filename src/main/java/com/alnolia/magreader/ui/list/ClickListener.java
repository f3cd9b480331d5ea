package com.alnolia.magreader.ui.list;

import android.view.View;

/**
 * Callback for when an item is clicked.
 */
public interface ClickListener {
	/**
	 * Two callbacks let one view carry two distinct click actions.
	 */
	void onPrimaryClick(View view);
	void onSecondaryClick(View view);
}
