/*
 * Drives the in-reader bookmarks side panel: it finds its views in the ReadMagazine activity,
 * wires the tap, add-button and context-menu handlers, and slides the layout in and out. Bookmarks
 * for the issue live in the database through BookmarkDao. Each add or remove writes there, then
 * starts a LoadBookmarksTask that refills the shared bookmarks list and sets a new list adapter,
 * and a successful write also makes the reader's adapter reload its bookmarks. Deleting relies on
 * onCreateContextMenu having recorded the long-pressed row before deleteSelectedBookmark runs.
 */
package com.dorvavo.magclonerreader.reader.controllers;

import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvavo.magclonerreader.AnimationResources;
import com.dorvavo.magclonerreader.MenuIds;
import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.ViewIds;
import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.database.BookmarkDao;
import com.dorvavo.magclonerreader.reader.ReadMagazine;
import com.dorvavo.magclonerreader.reader.listeners.ReaderHost;
import com.dorvavo.magclonerreader.reader.utils.OrientationHelper;
import com.dorvavo.magclonerreader.reader.utils.OrientationMode;

import java.util.ArrayList;

/**
 *
 * Manages Bookmarks panel
 *
 */
public class BookmarksPanel {
	/* Misc */
	Context context;
	/**
	 * Host that supplies the pager, page changes and the reader adapter; the listeners in this
	 * package reach it through this field.
	 */
	ReaderHost reader;
	/**
	 * Replaced wholesale by each LoadBookmarksTask and null before the first one runs; row
	 * positions in bookmarksList index into it.
	 */
	ArrayList<Bookmark> bookmarks;

	/* Animation */
	private Animation inAnimation;
	private Animation outAnimation;

	/* View items */
	private LinearLayout bookmarksLayout;
	ListView bookmarksList;
	Issue issue;

	/**
	 * Row recorded by the latest onCreateContextMenu on bookmarksList; deleteSelectedBookmark
	 * reads it, so that menu must have been created first.
	 */
	private int selectedPosition; /* Bookmarks list */
	
	
	private ReadMagazine magazine;

	public BookmarksPanel(Context ctx, ReaderHost host, ReadMagazine readMagazine, Issue i) {
		context = ctx;
		reader = host;
		magazine = readMagazine;
		issue = i;
		initViews();
		new LoadBookmarksTask(this).execute();
	}

	private void initViews() {
		inAnimation = AnimationUtils.loadAnimation(context,
				AnimationResources.in_from_right);
		outAnimation = AnimationUtils.loadAnimation(context,
				AnimationResources.out_to_right);

		bookmarksList = (ListView) magazine.findViewById(ViewIds.readerBookmarksListView);

		bookmarksList.setOnItemClickListener(new BookmarkItemClickListener(this));

		if (bookmarksList != null)
			bookmarksList.setEmptyView(magazine.findViewById(ViewIds.readerBookmarksEmpty));

		// Long-presses on the list now raise a context menu in the activity; onCreateContextMenu
		// below handles the one for this list.
		magazine.registerForContextMenu(bookmarksList);
		bookmarksLayout = (LinearLayout) magazine.findViewById(ViewIds.readerBookmarksLayout);

		final Button readerBookmarksAddButton = (Button) magazine
				.findViewById(ViewIds.readerBookmarksAddButton);
		readerBookmarksAddButton.setOnClickListener(new AddBookmarkClickListener(this));
	}

	public void show() {
		if (bookmarksLayout != null) {
			bookmarksLayout.setVisibility(View.VISIBLE);
			bookmarksLayout.startAnimation(inAnimation);
		}
	}

	public void hide() {
		// The visibility check stops a hide on an already hidden panel from replaying the
		// slide-out animation.
		if (bookmarksLayout != null && bookmarksLayout.getVisibility() == View.VISIBLE) {
			bookmarksLayout.setVisibility(View.GONE);
			bookmarksLayout.startAnimation(outAnimation);
		}
	}

	/* Adds a bookmark */
	final void addBookmark(int pageNum) {

		int position = pageNum;

		// In double-page landscape the pager index counts spreads, so it is doubled and capped at
		// the last page; pageNum 3 in a 7-page issue gives min(6, 6) = 6.
		if (OrientationHelper
				.getOrientationMode(context) == OrientationMode.LANDSCAPE_DOUBLE_PAGE) {
			// Spread index to page index, capped
			position = Math.min(position * 2, issue.getPageCount() - 1);
		}
		

		// Insert bookmark in db
		BookmarkDao bkHelper = new BookmarkDao(context);
		// The DAO is closed in finally, so a failed insert still releases it before the exception
		// reaches the caller.
		bkHelper.open();
		long result;
		try {
			result = bkHelper.addBookmark(issue.getRemotePath(), issue.getMagazineTitle(), issue.getGuid(),
					issue.getIssueTitle(), position, context.getString(ResourceIds.page) + " " + (position + 1),
					"http://files.cdn.example/" + issue.getRemotePath(), issue.getIssueDate());
		} finally {
			bkHelper.close();
		}

		
		// A result above zero means a row was inserted; any other result shows the
		// bookmarks_exists toast instead.
		if (result > 0) {
		
			if (reader.getAdapter() != null) {
				reader.getAdapter().loadBookmarks();
				reader.getAdapter().c();
			}
		} else {
			Toast.makeText(context, ResourceIds.bookmarks_exists, Toast.LENGTH_LONG).show();
		}
		// The panel list is reloaded whether or not the insert succeeded.
		new LoadBookmarksTask(this).execute(); // Reload

	}

	/* Removes the selected bookmark */
	private void removeBookmark(int position) {

		// Delete bookmark in db
		BookmarkDao bkHelper = new BookmarkDao(context);
		bkHelper.open();
		// The argument is the bookmark's page number, as passed by deleteSelectedBookmark, not a
		// list row.
		long result = bkHelper.removeBookmark(issue.getRemotePath(), issue.getGuid(), position);
		bkHelper.close();
		if (result > 0) {
			reader.getAdapter().loadBookmarks();
			reader.getAdapter().c();
		}

		new LoadBookmarksTask(this).execute(); // Reload
	}

	/* Are we displaying the bookmarks panel? */
	public boolean isVisible() {
		// Needs bookmarksLayout to have been found in initViews.
		return bookmarksLayout.getVisibility() == View.VISIBLE;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only the bookmarks list gets this menu; for it the long-pressed row position is saved
		// for deleteSelectedBookmark.
		if (v == bookmarksList) {
			MenuInflater inflater = magazine.getMenuInflater();
			inflater.inflate(MenuIds.popup_bookmarks, menu);
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			selectedPosition = info.position;
		}

	}

	/* Delete sel. bookmark */
	public void deleteSelectedBookmark() {
		// The page of the row from the latest onCreateContextMenu.
		removeBookmark(bookmarks.get(selectedPosition).pageNumber);
	}
}
