/*
 * Fetches the issue's table of contents over the network when built and shows it in the reader's
 * contents list, where a tap jumps to the entry's page. The action-bar menu item is shown only
 * once a non-empty response has arrived. attachMenuItem may run before or after the response,
 * since both paths check the stored state.
 */
package com.dorvavo.magclonerreader.reader.controllers;

import android.content.Context;
import android.view.MenuItem;
import android.widget.ListView;

import com.dorvavo.magclonerreader.ViewIds;
import com.dorvavo.magclonerreader.datamodel.ContentItem;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.IssueContents;
import com.dorvavo.magclonerreader.network.request.ApiClient;
import com.dorvavo.magclonerreader.reader.ReadMagazine;
import com.dorvavo.magclonerreader.reader.adapters.ContentsAdapter;
import com.dorvavo.magclonerreader.reader.listeners.ReaderHost;

import java.util.ArrayList;

/**
 *
 * Manages Contents menu
 *
 */
public class ContentsMenu {

	/* Misc */
	ReaderHost reader;
	ArrayList<ContentItem> contents;
	private Context context;
	private Issue issue;

	private MenuItem menuItem;
	private ListView contentsList;

	public ContentsMenu(Context ctx, ReaderHost host, Issue i, ReadMagazine readMagazine) {
		context = ctx;
		reader = host;
		issue = i;
		initList(readMagazine);
		loadContents();
	}

	public void attachMenuItem(MenuItem item) {
		menuItem = item;
		// contents is set only by a non-empty response, so the item stays hidden until one
		// arrives.
		setMenuVisible(contents != null);
	}

	private void initList(ReadMagazine readMagazine) {
		contentsList = (ListView) readMagazine.findViewById(ViewIds.readerContentsListView);
		bindItemClicks();
	}

	private void bindItemClicks() {
		contentsList.setOnItemClickListener(new ContentItemClickListener(this));
	}

	private void loadContents() {
		ApiClient.getAppSkuParam(context).fetchIssueContents(context,
				issue, new ContentsLoadListener(this), new ContentsErrorListener(this), false);
	}

	void showContents(IssueContents issueContents) {
		// A null or empty entries list hides the item and leaves any earlier contents and adapter
		// in place.
		if (issueContents.entries == null || issueContents.entries.size() <= 0) {
			setMenuVisible(false);
			return;
		} else
			setMenuVisible(true);

		contents = issueContents.entries;
		ContentsAdapter adapter = new ContentsAdapter(contents, context,
				issue);

		if (contentsList != null)
			contentsList.setAdapter(adapter);
	}

	void setMenuVisible(boolean toShow) {
		if (menuItem != null)
			menuItem.setVisible(toShow);
	}
}
