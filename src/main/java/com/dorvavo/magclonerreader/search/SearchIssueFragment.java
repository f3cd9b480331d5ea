/*
 * Shows the matching pages of one issue in a grid, filled either from a ready SearchIssue argument
 * or from a text search against the issue. The view method a reads the arguments: an "issue" entry
 * selects a text search with the "query" argument, otherwise "keysearchissue" supplies ready
 * results. Search replies arrive through SearchIssueCallback and SearchIssueErrorListener, which
 * call showIssues, showNoResults or showError, and SearchPageClickListener reads adapter and issue
 * when a cell is tapped.
 */
package com.dorvavo.magclonerreader.search;

import android.os.Bundle;
import android.support.v4.app.m;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.LayoutIds;
import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.ViewIds;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SearchIssue;
import com.dorvavo.magclonerreader.network.request.ApiClient;

/** Displays the matching pages of an issue in a grid, either from a SearchIssue object or from a text search */
public class SearchIssueFragment extends m {

	private SearchIssue searchIssue;
	private GridView gridView;
	private TextView infoText;

	private View emptyView;


	Issue issue;

	protected SearchPageAdapter adapter;
	private String query;
	private TextView headingText;

	/**
	 * The arguments hold only keysearchissue, so the view setup takes the ready-results branch;
	 * SearchTitleUi fills its right pane this way.
	 */
	public static SearchIssueFragment newInstance(SearchIssue searchIssue) {
		SearchIssueFragment f = new SearchIssueFragment();

		Bundle args = new Bundle();
		args.putParcelable("keysearchissue", searchIssue);
		f.g(args);

		return f;
	}


	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View v = null;
		try {
			v = inflater.inflate(LayoutIds.search_issue, null);
		} catch (InflateException e) {
			e.printStackTrace();
			l().finish();
			return v;
		}

		gridView = (GridView) v.findViewById(ViewIds.searchIssueGridView);
		emptyView = v.findViewById(ViewIds.empty);
		gridView.setEmptyView(emptyView);
		gridView.setOnItemClickListener(new SearchPageClickListener(this));

		infoText = (TextView) v.findViewById(ViewIds.searchInfoText);

		headingText = (TextView) v.findViewById(ViewIds.search_issue_heading);


		// An "issue" argument comes from SearchIssueUi and selects a text search; without it the
		// SearchIssue's own issue becomes the fragment's issue, which the adapter needs for page
		// image URLs.
		issue = (Issue) i().getParcelable("issue");
		if (issue == null) {
			searchIssue = (SearchIssue) i().getParcelable("keysearchissue");
			if (searchIssue != null) {
				issue = searchIssue.issue;
				headingText.setText(searchIssue.issueName);
				showIssues(searchIssue);
			}

		} else {
			headingText.setVisibility(View.GONE);

			try {
				// A missing query stays null, and null or empty leads to the error text instead of
				// a request.
				query = i().getString("query");
			} catch (Exception e){}


			if (query == null || query.equals("")) {
				showError();
			} else {
				search(query);
			}
		}

		return v;

	}


	private void search(String query) {

		// issue is non-null here because this path is reached only from the branch that found an
		// issue argument.
		ApiClient.getAppSkuParam(l()).searchIssueText(l(), query, issue.getIssueId(),
				new SearchIssueCallback(this),
				new SearchIssueErrorListener(this));

	}


	/** Create adapter passing in the search issue object */
	void showIssues(SearchIssue searchIssue) {
		// A new adapter replaces the old one on each call; the grid falls back to its empty view
		// while there are no pages.
		adapter = new SearchPageAdapter(this, searchIssue);
		gridView.setAdapter(adapter);
	}

	final void showNoResults() {
		emptyView.setVisibility(View.GONE);
		// For the query "tax" the text is the no-results string followed by 'tax' in quotes.
		String info = a(ResourceIds.search_no_results) + " '"+query+"'";
		infoText.setVisibility(View.VISIBLE);
		infoText.setText(info);
	}

	final void showError() {
		// Clearing the adapter removes earlier results, and hiding emptyView leaves only the error
		// text visible.
		gridView.setAdapter(null);
		emptyView.setVisibility(View.GONE);
		infoText.setVisibility(View.VISIBLE);
		infoText.setText(ResourceIds.search_error);
	}

	/**
	 * Stays null for text searches; SearchTitleUi compares it by reference to decide whether to
	 * replace its pane.
	 */
	public SearchIssue getSearchIssue() {
		return searchIssue;
	}
}
