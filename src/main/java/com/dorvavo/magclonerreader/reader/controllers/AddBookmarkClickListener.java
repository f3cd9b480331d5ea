package com.dorvavo.magclonerreader.reader.controllers;

import android.util.Log;
import android.view.View;

class AddBookmarkClickListener implements View.OnClickListener{
	final BookmarksPanel panel;

	AddBookmarkClickListener(BookmarksPanel bookmarksPanel) {
		this.panel = bookmarksPanel;
	}

	@Override
	public void onClick(View v) {

		// Any exception from reading the pager or adding is logged, so a failed add shows
		// nothing.
		try {
			panel.addBookmark(panel.reader.getViewPager().getCurrentItem());
		} catch (Exception e) {
			Log.e("AddBookmarkClickListener", "Could not add bookmark", e);
		}

	}
}
