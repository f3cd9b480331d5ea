/*
 * Lists magazines in an endless list, taken from a list or collection in the arguments or fetched
 * page by page from a server search by category or title text. loadArguments picks the source and
 * sets needsReload for a new search; populateList builds the adapter and, if needsReload is set,
 * starts page 0 through MagazineSearchTask. As the list lays out, onLayoutChanged maps visible
 * items to 50-item pages and starts a task for the first page not yet marked true in loadedPages.
 * The task inserts its results into the adapter and calls onPageLoaded.
 */
package com.alnolia.magreader.ui.details;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.alnolia.magreader.IntentRequestCode;
import com.alnolia.magreader.IntentResultCode;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.FragmentScreen;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.slapi.model.MagazineCollection;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.magreader.ui.adapter.MagazineColumnAdapter;
import com.alnolia.magreader.ui.components.AlnoliaEndlessListView;
import com.alnolia.magreader.ui.list.AvailabilityListener;
import com.alnolia.magreader.ui.list.LayoutListener;
import com.alnolia.magreader.ui.list.MagazineActionListener;
import com.alnolia.magreader.util.Logger;
import com.alnolia.magreader.util.MagazineComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MagazineSearchListFragment extends MasterFragment implements MagazineActionListener, LayoutListener, AvailabilityListener {

	private static final String LOG_TAG = "MagazineSearchListFragment";
	
	protected static final String FILTER_TITLE_ARG = "filter_title";
	protected static final String MAGAZINE_LIST_ARG = "magazine_list";
	protected static final String ORIGIN_COLLECTION_ARG = "origin_collection";
	protected static final String SEARCH_TEXT_ARG = "text_to_search";
	protected static final String CATEGORY_CODE_ARG = "search_category_code";
	protected static final String ORDER_BY_DATE = "order_by_date";
	protected static final String ENABLE_NEWSSTAND_ICON = "enable_newsstand_icon";
	protected static final String ENABLE_LONGPRESS_DELETE = "enable_longpress_delete";

	/**
	 * Page size for mapping item positions to pages in onLayoutChanged; MagazineSearchTask
	 * requests pages of its own LIMIT, also 50.
	 */
	protected static final int PAGE_LOAD = 50;

	protected String filterTitle;
	AlnoliaEndlessListView listView;
	List<Magazine> magazines;
	MagazineCollection originCollection;
	String searchText;

	private MagazineSearchTask searchTask;

	private String searchCategory;
	private SearchMode searchMode;
	/**
	 * -1 until a list is built, which makes updateActionBar show no count; after that it holds the
	 * list size, or the server total once a page loads.
	 */
	private int resultCount;
	/**
	 * Set when loadArguments could not build the list; the next call of g(true) builds it.
	 */
	private boolean pendingRefresh;
	private boolean enableNewsstandIcon;
	private boolean enableLongpressDelete;

	private boolean needsReload;
	private int currentPage;
	/**
	 * One entry per page, true once that page has loaded; it starts as [false] and grows when page
	 * 0 returns the total.
	 */
	List<Boolean> loadedPages;

	private MagazineFrame magazineFrame;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the delete screen returns OK, the issue's files are removed and the frame is
		// rebound to the magazine; the frame reference is cleared for any result code of this
		// request.
		if (requestCode == IntentRequestCode.INTENT_REQUEST_MYMAG_DELETE.getCode()) {
			if (resultCode == IntentResultCode.INTENT_RESULT_DELETE_MYMAG_OK.getCode()) {
				Magazine magazine = (Magazine)data.getSerializableExtra("magazine");
				IssueFiles.removeIssue(getParentActivity(), magazine.getReaderIssue());
				if (magazineFrame != null) {
					magazineFrame.bind(magazine);
				}
			}
			magazineFrame = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		super.onCreateView(inflater, container, bundle);

		Logger.logMessage(LOG_TAG, "onCreateView");

		fragmentView = inflater.inflate(R.layout.fragment_magazine_search_list, container, false);
		// Touches that no child handles end at this root view.
		fragmentView.setOnTouchListener(new BlockTouchListener(this));

		listView = (AlnoliaEndlessListView) fragmentView.findViewById(R.id.filtered_magazines_list);
		listView.setPageListener(this);
		
		loadArguments();
		updateConnectionMessage();

		return fragmentView;
	}

	private void loadArguments() {
		if (fragmentView != null) {
			resultCount = -1;
			needsReload = false;
			// Kept so that sending the same category or text again restores this mode below
			// instead of leaving it null.
			SearchMode previousMode = searchMode;
			searchMode = null;

			cancelSearch();
			
			Bundle bundle = getFragmentArguments();
			if (bundle != null) {
				filterTitle = bundle.getString(FILTER_TITLE_ARG);
				setEnableNewsstandIcon(bundle.getBoolean(ENABLE_NEWSSTAND_ICON));
				setEnableLongpressDelete(bundle.getBoolean(ENABLE_LONGPRESS_DELETE));

				if (bundle.containsKey(MAGAZINE_LIST_ARG)) {
					magazines = (ArrayList<Magazine>)bundle.getSerializable(MAGAZINE_LIST_ARG);
					l().runOnUiThread(new ListRefreshRunnable(this));
				}
				else if (bundle.containsKey(ORIGIN_COLLECTION_ARG)) {
					showLoading();

					originCollection = (MagazineCollection)bundle.getSerializable(ORIGIN_COLLECTION_ARG);
					// Loads asynchronously; CollectionLoadRunnable fills the list and closes the
					// loading dialog shown above.
					originCollection.load(l(), new CollectionLoadRunnable(this));

					// Removed so that a later reload from the same arguments does not load the
					// collection again.
					bundle.remove(ORIGIN_COLLECTION_ARG);
				}
				
				// Compared against the lowercased argument, so 'Sport' after 'sport' is not a new
				// search and keeps the results; a change empties the list and asks populateList
				// for a fresh search.
				if (bundle.containsKey(CATEGORY_CODE_ARG) &&
						(TextUtils.isEmpty(searchCategory) || !searchCategory.equals(bundle.getString(CATEGORY_CODE_ARG).toLowerCase()))) {
					searchCategory = bundle.getString(CATEGORY_CODE_ARG).toLowerCase();
					magazines = new ArrayList<Magazine>();
					searchMode = SearchMode.CATEGORY_AND_SUBCATEGORY;
					needsReload = true;
				}
				
				// Checked after the category, so when both keys change the title search wins and
				// sets the mode.
				if (bundle.containsKey(SEARCH_TEXT_ARG) &&
						(TextUtils.isEmpty(searchText) || !searchText.equals(bundle.getString(SEARCH_TEXT_ARG).toLowerCase()))) {
					searchText = bundle.getString(SEARCH_TEXT_ARG).toLowerCase();
					magazines = new ArrayList<Magazine>();
					searchMode = SearchMode.TITLE_TEXT;
					needsReload = true;
				}

				// The same category or text again keeps the current mode.
				if (searchMode == null && (bundle.containsKey(CATEGORY_CODE_ARG) || bundle.containsKey(SEARCH_TEXT_ARG))) {
					searchMode = previousMode;
				}

				if (bundle.getBoolean(ORDER_BY_DATE) && magazines.size() > 1) {
					Collections.sort(this.magazines, MagazineComparator.create());
				}
			}

			// The list is built now only if registerBackHandler accepts this fragment and a list
			// exists; otherwise pendingRefresh defers the build to g(true), which runs it once
			// magazines is set.
			if (!MainActivity.getInstance().registerBackHandler(this) || magazines == null) {
				pendingRefresh = true;
			}
			else {
				populateList();
			}
		}
	}

	/**
	 * cancel(true) may interrupt the background request. A cancelled AsyncTask skips
	 * onPostExecute, so it never marks its page or closes the loading dialog.
	 */
	private void cancelSearch() {
		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}
	}

	public void setEnableNewsstandIcon(boolean enableNewsstandIcon) {
		this.enableNewsstandIcon = enableNewsstandIcon;
	}

	private void setEnableLongpressDelete(boolean enableLongpressDelete) {
		this.enableLongpressDelete = enableLongpressDelete;
	}

	/**
	 * Builds a new adapter over magazines each time, flagging whether any non-null magazine is
	 * owned; magazines must be non-null. With needsReload set, it cancels any running search,
	 * resets paging to page 0 with loadedPages = [false], shows the loading dialog and starts page
	 * 0.
	 */
	final void populateList() {
		pendingRefresh = false;

		boolean containsOwned = false;

		for (Magazine magazine : this.magazines) {
			if (magazine != null && magazine.isOwned()) {
				containsOwned = true;
				break;
			}
		}

		MagazineColumnAdapter adapter = new MagazineColumnAdapter(l(), magazines, MagazineSearchListFragment.this,
				containsOwned);
		adapter.applyDefaultPadding();
		listView.setAdapter(adapter);

		if (needsReload) {
			if (searchTask != null) {
				searchTask.cancel(true);
				searchTask = null;
			}

			needsReload = false;
			currentPage = 0;
			loadedPages = Collections.synchronizedList(new ArrayList<Boolean>());
			loadedPages.add(false);

			showLoading();
			
			// starts the first search task
			startSearchTask();
		}
		
		// For a fresh search this is 0, so the bar shows '(0)' until onPageLoaded replaces it with
		// the server total.
		resultCount = this.magazines.size();
		updateActionBar();
	}

	@Override
	protected String getTitle() {
		if (searchMode == SearchMode.TITLE_TEXT &&
				!TextUtils.isEmpty(searchText)) {
			String result = m().getString(R.string.search_title_prefix) + searchText.substring(0, 1).toUpperCase();
			
			if (searchText.length() > 1) {
				result += searchText.substring(1).toLowerCase();				
			}
			
			return result;
		}
		
		if (!TextUtils.isEmpty(filterTitle)) {
			return filterTitle;
		}

		return "";
	}

	@Override
	protected int getResultCount() {
		return resultCount;
	}

	/**
	 * Both modes run on AsyncTask's serial executor, so queued page tasks run one after another;
	 * searchMode must be non-null here.
	 */
	private void startSearchTask() {
		// creates a new instance of the async task and sets the index of the search page
		searchTask = new MagazineSearchTask(this, currentPage, searchMode);

		if (searchMode.equals(SearchMode.CATEGORY_AND_SUBCATEGORY)) {
			searchTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, searchCategory);
		}
		else if (searchMode.equals(SearchMode.TITLE_TEXT)) {
			searchTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, searchText);
		}
	}
	
	@Override
	protected void reloadContent() {
        loadArguments();
	}

	@Override
	public void g(boolean isVisibleToUser) {
		super.g(isVisibleToUser);

		if (isVisibleToUser) {
			if (pendingRefresh) {
				if (magazines != null) {
					populateList();
				}
			}
			else if (searchMode != null) {
				// refreshes the layout to verify if it's necessary to load new data
				listView.requestLoad(true);
			}
		}
	}

	@Override
	public void d() {
		super.d();

		cancelSearch();
	}

	@Override
	public MainMenuItem getNavigationItem() {
		return null;
	}

	@Override
	public void onMagazineOpened(Magazine magazine, MagazineFrame frame) {
		MasterFragment fragment = getParentActivity().showFragment(FragmentScreen.BUYMAGAZINE, false, false);
		Bundle bundle = new Bundle();
		bundle.putSerializable("magazine", magazine);
		fragment.updateArguments(bundle);
	}
	
	@Override
	public void onMagazineClosed(Magazine magazine, MagazineFrame frame) {
		// Nothing to do here
	}

	@Override
	public boolean handleBackPressed() {
		// Back is never consumed here.
		return false;
	}

	@Override
	protected void onLoginResult(boolean success) {
		
	}

	@Override
	protected void onConnectivityChanged(boolean mobileAvailable, boolean wifiAvailable) {
		// if some query was performed and connectivity is present, refreshes the layout to verify if it's necessary to
		// load new data
		if ((mobileAvailable || wifiAvailable) && searchMode != null && !pendingRefresh) {
			listView.requestLoad(true);
		}
	}

	/**
	 * Called by MagazineSearchTask after it has inserted a page into the adapter. It takes the
	 * adapter's list as its own, redraws, and shows the server total as the count, e.g. '(120)'.
	 */
	void onPageLoaded(int pageIndex, int total) {
		magazines = listView.getAdapter().getMagazines();
		listView.getAdapter().notifyDataSetChanged();
		resultCount = total;

        // just to make sure all loaded pages have been considered in case we have reached the lower part of the list view
        listView.requestLoad(true);
        
        // refreshes the action bar text
        updateActionBar();
	}

	@Override
	public synchronized void onLayoutChanged(int firstChildPosition, int numberOfVisibleChildren, int minNumberOfChildren, boolean noMorePages) {
		int lastChildPosition = firstChildPosition + numberOfVisibleChildren;

		if ((noMorePages || searchTask == null || searchTask.getStatus().equals(AsyncTask.Status.FINISHED)
				|| searchTask.isCancelled()) && searchMode != null) {
			for (int i = firstChildPosition; i <= lastChildPosition; i++) {
				if (i < minNumberOfChildren) {
					// Example: offset 120 and height 10 give start floor(2.4)=2 and stop
					// ceil(2.6)=3. If loadedPages has 3 entries, stop is clamped to 2, and page 2
					// is requested unless it is already marked true.
					int offset = listView.getItemOffset(i);					// offset y position
					int height = listView.getItemHeight(i);					// height of the current item

					// first page number covered by the current object
					int startPageIndex = (int) Math.floor(1.0F * offset / PAGE_LOAD);

					// last page number covered by the current object
					int stopPageIndex = (int) Math.ceil(1.0F * (offset + height) / PAGE_LOAD);

					// avoid overlapping the bounds
					stopPageIndex = Math.min(loadedPages.size() - 1, stopPageIndex);

					// searches in the current interval if there is a page that hasn't been loaded yet
					while (startPageIndex <= stopPageIndex && loadedPages.get(startPageIndex)) {
						startPageIndex++;
					}

					// The first unloaded page found starts a task and ends the scan; later gaps
					// wait for a later callback.
					if (startPageIndex <= stopPageIndex) {
						currentPage =  startPageIndex;
						startSearchTask();
						return;
					}
				}
			}
		}
	}
}
