/*
 * Searches all issues of a title for a query, lists the issues with matches and shows the chosen
 * issue's matching pages in a SearchIssueFragment in the right pane. The query and issue list come
 * from the launch intent, from a search dialog intent whose app data onSearchRequested fills, or
 * from searchWithQuery. loadSearchResults sends the request, and SearchTitleCallback stores
 * searchTitle and calls showResults or showNoResults. showResults links each result to its Issue
 * from issues and opens the first one. searchTitle, issues and titleId are saved, so a recreated
 * activity redraws without a new request.
 */
package com.dorvavo.magclonerreader.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.af;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.LayoutIds;
import com.dorvavo.magclonerreader.MenuIds;
import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.ViewIds;
import com.dorvavo.magclonerreader.activities.BaseActivity;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.SearchIssue;
import com.dorvavo.magclonerreader.datamodel.v5.SearchTitle;
import com.dorvavo.magclonerreader.network.request.ApiClient;

import java.util.ArrayList;

/** Search Activity */
public class SearchTitleUi extends BaseActivity {

	private SearchResultsAdapter adapter;
	
	SlidingPaneLayout slidingPaneLayout;
	
	ActionBarController loader;
	
	private ArrayList<Issue> issues;
	
	/**
	 * Set by SearchTitleCallback from the reply, or restored from saved state; showResults reads
	 * it.
	 */
	SearchTitle searchTitle;

	private String query;

	SearchView searchView;

	/**
	 * Title whose issues are searched; falls back to the title_id resource when no intent supplies
	 * one.
	 */
	private String titleId;
	
	private TextView infoText;
	private ListView listView;
	private View emptyView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.search_title);

		slidingPaneLayout = (SlidingPaneLayout) findViewById(ViewIds.sliding_pane_layout);

		infoText = (TextView) findViewById(ViewIds.searchInfoText);
		emptyView = findViewById(ViewIds.empty);

		listView = (ListView) findViewById(ViewIds.search_title_listview);
		listView.setEmptyView(findViewById(ViewIds.empty));
		listView.setOnItemClickListener(new ResultClickListener(this));

		
		slidingPaneLayout.a(new DrawerStateListener(this));
		slidingPaneLayout.b();
		
		loader = new ActionBarController(this);

		loader.setUpActionBar();

		// The handler receives this activity and runs on each layout pass of the sliding pane.
		slidingPaneLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutHandler(this));




		// A restored state skips the request only when a searchTitle was saved; otherwise the
		// launch intent is handled again.
		if (savedInstanceState == null) {
			handleIntent(getIntent(), false);
		} else {
			searchTitle = savedInstanceState.getParcelable("keysearchtitle");
			issues = savedInstanceState.getParcelableArrayList("keyissues");
			titleId = savedInstanceState.getString("titleid");
			
			if (searchTitle == null) {
				handleIntent(getIntent(), false);
			} else {
				showResults();
			}
		}
	}

	/** App launched either with first intent (normal launch) or later
	 * intents (coming from search) */
	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent, true);
	}

	private void handleIntent(Intent intent, boolean newIntent) {

		if (newIntent == false) {
			issues = intent.getParcelableArrayListExtra("keyissues");
            titleId = intent.getStringExtra("titleid");
		} else {
			// A search intent is expected to carry the APP_DATA bundle that onSearchRequested
			// builds, holding keyissues and titleid.
			Bundle args = intent.getBundleExtra(SearchManager.APP_DATA);
			issues = args.getParcelableArrayList("keyissues");
            titleId = args.getString("titleid");
		}

        if (titleId == null) {
            titleId = getString(ResourceIds.title_id);
        }

		// Without an issue list, results cannot be linked to issues, so the error text shows and
		// no request is sent.
		if (issues == null) {
			showError();
		} else {
			query = intent.getStringExtra("query");
			// searchView is null until onCreateOptionsMenu runs, and that method applies query
			// itself then.
			if (searchView != null) {
				searchView.setQuery(query, false);
				searchView.setIconified(false);
				searchView.clearFocus();
			}
			loadSearchResults();

		}
	}

	private void loadSearchResults() {
		// A null query never reaches the API; the error text shows instead.
		if (query == null) {
			showError();
			return;
		}
		
		// Replies go to SearchTitleCallback; failures go to the UiRefreshListener passed as the
		// error listener.
		ApiClient.getAppSkuParam(this).searchIssueTitle(this, query, titleId,
				new SearchTitleCallback(this),
				new UiRefreshListener(this));
	}

	/** Populate list view with adapter */
	final void showResults() {
		// An empty result list counts as an error here, while a reply with no searchTitle reaches
		// showNoResults through the callback.
		if (searchTitle == null || searchTitle.searchIssues == null
				|| searchTitle.searchIssues.size() == 0) {
			showError();
		} else {
			// Link issue objects
			for (SearchIssue searchIssue : searchTitle.searchIssues) {
				for (Issue issue : issues) {
					// Linking by id: a result with issueId 42 gets the Issue whose getIssueId() is
					// 42, and a result with no match keeps its previous issue, which the fragment
					// needs for page images.
					if (issue.getIssueId() == searchIssue.issueId) {
						searchIssue.issue = issue;
						break;
					}
				}
			}
			
			adapter = new SearchResultsAdapter(this, searchTitle.searchIssues, this);
			listView.setAdapter(adapter);
			// The first result's pages fill the right pane right away.
			showPage(0);
		}
	}

	final void showError() {
		listView.setAdapter(null);
		// Hiding emptyView leaves only the error text visible after the list is cleared.
		emptyView.setVisibility(View.GONE);
		infoText.setVisibility(View.VISIBLE);
		infoText.setText(ResourceIds.search_error);
	}

	final void showNoResults() {
		emptyView.setVisibility(View.GONE);
		infoText.setVisibility(View.VISIBLE);
		// For the query "tax" the text is the no-results string followed by 'tax' in quotes.
		String info = getString(ResourceIds.search_no_results) + " '"+query+"'";
		infoText.setText(info);
	}
	
	
	/** Add the search issue fragment */
	void showPage(int page) {


		SearchIssueFragment	fragment = (SearchIssueFragment) f().a(
				ViewIds.right_pane);

		try {
			// The pane is rebuilt only when empty or holding a different SearchIssue object,
			// compared by reference, so showing the same result twice keeps the fragment; an
			// out-of-range page is printed and ignored.
			if (fragment == null || fragment.getSearchIssue() != searchTitle.searchIssues.get(page)) {
				fragment = SearchIssueFragment.newInstance(searchTitle.searchIssues.get(page));

				af fragmentTransaction = f().a();
				fragmentTransaction.a(ViewIds.right_pane, fragment);
				fragmentTransaction.a(4099);
				fragmentTransaction.a();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Called by searchWithQuery so the previous issue's pages do not stay beside the cleared list.
	 */
	private void removeRightPane() {
		SearchIssueFragment detailsFragment = (SearchIssueFragment) f().a(
				ViewIds.right_pane);
		if (detailsFragment != null) {
			try {
				af fragmentTransaction = f().a();
				fragmentTransaction.a(detailsFragment);
				fragmentTransaction.a();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home depends on slidingPaneLayout.d(): when false, b() is called and the event is
		// consumed; when true, the activity finishes.
		if (item.getItemId() == android.R.id.home
				&& !slidingPaneLayout.d()) {
			slidingPaneLayout.b();
			return true;
		} else if (item.getItemId() == android.R.id.home
				&& slidingPaneLayout.d()) {
			finish();
		} else if (item.getItemId() == ViewIds.menu_search) {
			onSearchRequested();
			return true;
		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// query is not saved, so a restored activity keeps the results but has no query text for
		// the search view or the no-results message.
		outState.putParcelable("keysearchtitle", searchTitle);
		outState.putParcelableArrayList("keyissues", issues);
		outState.putString("titleid", titleId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(MenuIds.menu_search, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		final MenuItem searchItem = menu.findItem(ViewIds.menu_search);

		searchView = (SearchView) MenuItemCompat
				.getActionView(searchItem);

		
		searchView.setQueryHint(getString(ResourceIds.search));
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(true);
		searchView.setFocusable(false);
		
		// The current query is shown in the expanded search view without taking focus, so the
		// keyboard stays closed.
		if (query != null) {
			searchView.setQuery(query, false);
			searchView.setIconified(false);
			searchView.clearFocus();
		}
		
		
		searchView.setOnQueryTextListener(new TitleSearchQueryListener(this));
		
		
		
		return true;

	}

	
	/** Opens the search dialog with the issue list passed as app data
	 */
	@Override
	public boolean onSearchRequested() {
		Bundle bundle = new Bundle();
		// The issue list and titleId are sent, so a search from the dialog keeps the current
		// title.
		bundle.putParcelableArrayList("keyissues", issues);
		bundle.putString("titleid", titleId);
		startSearch(null, false, bundle, false);
		return false;
	}

	
	void searchWithQuery(String query) {
		// Resets the info and empty views before the new request, then clears the list and right
		// pane so earlier results do not show while it runs.
		infoText.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		
		// Stored before loadSearchResults, which reads the field and rejects null.
		this.query = query;
		listView.setAdapter(null);
		removeRightPane();
		loadSearchResults();
	}


	
}
