/*
 * Hosts SearchIssueFragment for a text search inside one issue. The launch intent carries the
 * issue directly; later search intents from the system search dialog carry it in the app data
 * bundle that onSearchRequested fills, and submits in the action bar search view go through
 * relaunchWithQuery. Each handleIntent call writes the issue back into the intent extras and gives
 * those extras to a new fragment, which reads "issue" and "query" to run the search.
 */
package com.dorvavo.magclonerreader.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.dorvavo.magclonerreader.MenuIds;
import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.ViewIds;
import com.dorvavo.magclonerreader.activities.BaseActivity;
import com.dorvavo.magclonerreader.datamodel.Issue;

/** Searching within an issue */
public class SearchIssueUi extends BaseActivity {

	SearchView searchView;
	private String query;
	private Issue issue;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// false because the launch intent holds the issue at top level rather than in search app
		// data.
		handleIntent(getIntent(), false);
		
		g().b(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return the search intent.
		setIntent(intent);
		handleIntent(intent, true);
	}

	/** Load the fragment */
	private void handleIntent(Intent intent, boolean newIntent) {
		if (newIntent == false) {
			issue = intent.getParcelableExtra("issue");
		} else {
			Bundle args = intent.getBundleExtra(SearchManager.APP_DATA);
			// A search intent without app data gives no issue to search in, so the activity
			// closes.
			if (args == null) {
				finish();
				return;
			}
			issue = args.getParcelable("issue");
		}
		
		query = intent.getStringExtra("query");
		// searchView is null until onCreateOptionsMenu runs, and that method then applies the
		// stored query itself.
		if (searchView != null && query != null) {
			searchView.setQuery(query, false);
			searchView.setIconified(false);
			searchView.clearFocus();
		}
		SearchIssueFragment fragment = new SearchIssueFragment();
		// Written back so the fragment finds the issue under "issue" even when it came inside
		// APP_DATA.
		intent.putExtra("issue", issue);
		fragment.g(intent.getExtras());
		f().a().a(android.R.id.content, fragment).a();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes and still falls through to super; the search item opens the dialog and is
		// consumed.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == ViewIds.menu_search) {
			onSearchRequested();
			return true;
		}
		return super.onOptionsItemSelected(item);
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
		// Not focusable, and cleared of focus after the query is restored, so the keyboard stays
		// closed.
		searchView.setFocusable(false);
		
		if (query != null) {
			searchView.setQuery(query, false);
			searchView.setIconified(false);
			searchView.clearFocus();
		}


		searchView.setOnQueryTextListener(new SearchQueryListener(this));



		return true;
	}

	/** Redo search when a new query submitted */
	void relaunchWithQuery(String query) {
		// A bare intent is enough because handleIntent with false reads issue and query from its
		// extras; the activity's own intent is left unchanged.
		Intent i = new Intent();
		i.putExtra("query", query);
		i.putExtra("issue", issue);
		handleIntent(i, false);
	}

	
	/** Opens the search dialog with the current issue passed as app data
	 *
	 */
	@Override
	public boolean onSearchRequested() {
		// The bundle becomes SearchManager.APP_DATA on the resulting search intent, which
		// handleIntent reads back when it arrives through onNewIntent.
		Bundle bundle = new Bundle();
		bundle.putParcelable("issue", issue);
		startSearch(null, false, bundle, false);
		return false;
	}
}
