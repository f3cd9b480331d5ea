/*
 * Moves the reader to the page of the tapped bookmark row and hides the panel; the row position
 * indexes the panel's bookmarks list, and a null entry does nothing.
 */
package com.dorvavo.magclonerreader.reader.controllers;

import android.view.View;
import android.widget.AdapterView;

import com.dorvavo.magclonerreader.datamodel.Bookmark;

class BookmarkItemClickListener implements AdapterView.OnItemClickListener{
	final BookmarksPanel panel;

	BookmarkItemClickListener(BookmarksPanel bookmarksPanel) {
		this.panel = bookmarksPanel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bookmark bookmark = panel.bookmarks.get(position);

		if (bookmark != null) {
			panel.reader.setCurrentPage(bookmark.pageNumber);
			panel.hide();
		}

	}
}
