/*
 * Reloads the issue's bookmarks from the database off the UI thread and stores them on the panel,
 * then puts a new BookmarkAdapter on the panel's list back on the UI thread.
 */
package com.dorvavo.magclonerreader.reader.controllers;

import android.os.AsyncTask;

import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.database.BookmarkDao;
import com.dorvavo.magclonerreader.reader.adapters.BookmarkAdapter;

import java.util.ArrayList;

public class LoadBookmarksTask extends AsyncTask<Void, Void, Boolean>{
	private BookmarkAdapter adapter;
	final BookmarksPanel panel;

	public LoadBookmarksTask(BookmarksPanel bookmarksPanel) {
		this.panel = bookmarksPanel;
	}

	protected Boolean doInBackground(Void... params) {
		Boolean result = false;
		try {
			panel.bookmarks = new ArrayList<Bookmark>();
			// Load bookmarks
			BookmarkDao bkHelper = new BookmarkDao(panel.context);
			bkHelper.open();
			// Replaces the empty list set above; the list stays empty only if the DAO throws
			// before this assignment.
			panel.bookmarks = bkHelper.getBookmarks(panel.issue.getGuid());
			bkHelper.close();

			if (panel.bookmarks != null && panel.bookmarks.size() > 0) {
				adapter = new BookmarkAdapter(panel.bookmarks, panel.context,
						panel.issue);
				result = true;
			} else
				result = true;
		} catch (Exception e) {
			e.printStackTrace();
			// Every path returns true, so applyResult always sets the adapter, which stays null
			// when no bookmarks were loaded.
			result = true;
		}

		return result;
	}

	protected void onPostExecute(Boolean result) {
		applyResult(result);
	}

	protected void applyResult(Boolean result) {
		super.onPostExecute(result);
		if (result) {

			panel.bookmarksList.setAdapter(adapter);

		}
	}

}
