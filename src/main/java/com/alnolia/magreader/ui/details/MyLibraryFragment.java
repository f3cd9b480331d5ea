/*
 * Runs the library screen. The library cache publishes MagazineBundle events, onEventMainThread
 * filters and sorts them, and showMagazines picks a grid when all entries share one magazine id
 * and a grouped list otherwise. u() and v() start and stop a Handler loop driven by
 * RefreshRunnable, and swipe-to-refresh and menu actions request refreshes too. Selection mode,
 * entered from the menu or through onMagazineClosed, collects frames in selectedIssues.
 * setSelectionMode(false) removes the selected issues' files only if ConfirmDeleteListener set
 * deleteConfirmed first, and EventBus registration is tied to onAttach and d().
 */
package com.alnolia.magreader.ui.details;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.alnolia.magreader.IntentRequestCode;
import com.alnolia.magreader.IntentResultCode;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.activities.MasterFragmentActivity;
import com.alnolia.magreader.helpers.PrefKey;
import com.alnolia.magreader.helpers.PrefManager;
import com.alnolia.magreader.holders.MagazineBundle;
import com.alnolia.magreader.model.IssueSortOrder;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.model.TitleSortOrder;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.magreader.ui.account.SortDialogFragment;
import com.alnolia.magreader.ui.adapter.MagazineColumnAdapter;
import com.alnolia.magreader.ui.adapter.MagazineGroupAdapter;
import com.alnolia.magreader.ui.components.AlnoliaEndlessListView;
import com.alnolia.magreader.ui.components.AlnoliaListView;
import com.alnolia.magreader.ui.list.AvailabilityListener;
import com.alnolia.magreader.ui.list.MagazineActionListener;
import com.alnolia.magreader.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The My Library screen
 */
public class MyLibraryFragment extends MasterFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AvailabilityListener, MagazineActionListener {

    /**
     * 60 seconds outside production and 5 * 60 = 300 seconds otherwise; callers multiply by 1000,
     * giving delays of 60000 or 300000 ms.
     */
    static final int refreshIntervalSeconds = MagReaderApplication.isNonProduction() ? 60 : 5 * 60;

    SwipeRefreshLayout swipeLayout;
    AlnoliaListView multiListView;
    private boolean useGrid;
    private MagazineGroupAdapter listAdapter;
    private MagazineColumnAdapter gridAdapter;

    private AlnoliaEndlessListView listView;
    private boolean selectionMode = false;
    /**
     * Keyed by issue SKU, so touching an already selected issue removes it instead of storing a
     * duplicate.
     */
    private HashMap<String, SelectedIssue> selectedIssues = new HashMap<>();
    /**
     * The title and issue sort fields joined by a comma; each bundle's title is compared with it
     * to detect a sort change.
     */
    private String sortKey;
    private boolean filterDownloaded;
    /**
     * Filter value at the time the shown list was built; if it differs from filterDownloaded, the
     * list is reloaded even when its contents match.
     */
    private boolean previousFilterDownloaded;
    /**
     * -1 until a list is shown, and set back to -1 when a bundle has no magazines.
     */
    private int totalIssues;
    /**
     * The last list shown; while it is null, onCreateView and reloadContent request a refresh
     * instead of redrawing.
     */
    private ArrayList<Magazine> magazines;

    final Handler refreshHandler = new Handler();
    final Runnable refreshRunnable = new RefreshRunnable(this);
    /**
     * Read by setSelectionMode when leaving selection mode: true removes the selected issues'
     * files, and that call then resets it to false.
     */
    boolean deleteConfirmed;


    public MyLibraryFragment() {
    }


    // Reloads the settings and starts the periodic library refresh
    @Override
    public void u() {
        super.u();

        // Dropping the kept list makes the next view creation ask the cache again instead of
        // reusing the old list.
        magazines = null;
        sortKey = loadSortKey();
        filterDownloaded = PrefManager.getBoolean(l(), PrefKey.FILTER_DOWNLOADED);
        previousFilterDownloaded = filterDownloaded;

        // The first refresh runs one interval after this call, and RefreshRunnable reposts itself
        // after each run.
        refreshHandler.postDelayed(refreshRunnable, refreshIntervalSeconds * 1000);
    }


    // Stops the periodic library refresh
    @Override
    public void v() {

        super.v();

        // Without this, the self-reposting runnable would keep refreshing after v().
        refreshHandler.removeCallbacks(refreshRunnable);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();

        inflater.inflate(R.menu.mylibrary_menu, menu);

        MenuItem item = menu.findItem(R.id.mylibrary_action_delete);
        if (item != null) {
            // In selection mode only the delete action is shown; select, sort, search and the
            // downloaded filter are hidden.
            item.setVisible(selectionMode);
        }

        item = menu.findItem(R.id.mylibrary_action_select);
        if (item != null) {
            item.setVisible(!selectionMode);
        }

        item = menu.findItem(R.id.mylibrary_action_sort);
        if (item != null) {
            item.setVisible(!selectionMode);
        }

        item = menu.findItem(R.id.action_search);
        if (item != null) {
            item.setVisible(!selectionMode);
        }

        item = menu.findItem(R.id.mylibrary_action_downloaded);
        if (item != null) {

            item.setVisible(!selectionMode);

            if (!selectionMode) {
                // The check mark mirrors the saved preference, which the menu handler writes
                // before invalidating the menu.
                item.setChecked(PrefManager.getBoolean(l(), PrefKey.FILTER_DOWNLOADED));
            }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a sort result coming back from the dialog started by showSortDialog triggers a
        // reload.
        if (requestCode == IntentRequestCode.INTENT_REQUEST_OPEN_SORT.getCode() &&
                resultCode == IntentResultCode.INTENT_RESULT_SORT.getCode()) {

            reloadSortOrder();
        }
    }


    private void setDownloadedFilter(boolean filter) {

        filterDownloaded = filter;

        // Rebuilding the menu updates the check mark, and the cache refresh delivers a bundle that
        // onEventMainThread filters with the new value.
        getParentActivity().invalidateOptionsMenu();
        MagReaderApplication.getLibraryCache().refresh(false);
    }


    private String loadSortKey() {

        // If fromJson gives null, the default order is used; the issue order below is handled the
        // same way.
        TitleSortOrder titleRef = TitleSortOrder.fromJson(PrefManager.getString(l(), PrefKey.TITLE_SORT));
        if (titleRef == null)
            titleRef = TitleSortOrder.getDefault();

        IssueSortOrder issueRef = IssueSortOrder.fromJson(PrefManager.getString(l(), PrefKey.ISSUE_SORT));
        if (issueRef == null)
            issueRef = IssueSortOrder.getDefault();

        // Yields "<title field>,<issue field>", the string onEventMainThread compares against
        // bundle titles.
        return titleRef.sortField + "," + issueRef.sortField;
    }


    private void reloadSortOrder() {

        sortKey = loadSortKey();

        // The next bundle is compared against the new key in onEventMainThread.
        MagReaderApplication.getLibraryCache().refresh(false);
    }


    private void showSortDialog() {

        SortDialogFragment sortDialogFragment = new SortDialogFragment();

        // The request code lets onActivityResult recognise this dialog's result.
        sortDialogFragment.setTargetFragment(this, IntentRequestCode.INTENT_REQUEST_OPEN_SORT.getCode());

        sortDialogFragment.a(l().f(), sortDialogFragment.getSimpleClassName());
    }


    @Override
    public boolean a(MenuItem item) {

        if ((item.getItemId() == R.id.mylibrary_action_select)) {

            if (!selectionMode) {
                setSelectionMode(true);
            }

            // Select returns here; every other branch falls through to super.a.
            return true;

        } else if ((item.getItemId() == R.id.mylibrary_action_sort)) {

            showSortDialog();

        } else if ((item.getItemId() == R.id.mylibrary_action_downloaded)) {

            // The new state is the inverse of the current check mark, saved before
            // setDownloadedFilter so that onCreateOptionsMenu reads it back.
            boolean downloaded = !item.isChecked();
            PrefManager.putBoolean(l(), PrefKey.FILTER_DOWNLOADED, downloaded);

            setDownloadedFilter(downloaded);

        } else if ((item.getItemId() == R.id.mylibrary_action_delete)) {

            if (selectionMode) {

                // With nothing selected, the delete action just leaves selection mode, and
                // deleteConfirmed is cleared so no files are removed.
                if (selectedIssues.size() == 0) {

                    deleteConfirmed = false;
                    setSelectionMode(false);

                } else {

                    // The count picks singular or plural strings, and the title string also gets
                    // the selection size as a format argument, for example 3.
                    boolean singleIssue = selectedIssues.size() == 1;

                    String confirmTitle = getParentActivity().getResources().getString((singleIssue ?
                            R.string.dialog_library_single_delete_confirmation :
                            R.string.dialog_library_delete_confirmation), selectedIssues.size());

                    String confirmMsg = getParentActivity().getResources().getString((singleIssue ?
                        R.string.dialog_library_single_delete_info :
                        R.string.dialog_library_delete_info));

                    // Both buttons end selection mode, but only the positive one sets
                    // deleteConfirmed so that files are deleted; cancelling without a button calls
                    // neither listener.
                    new AlertDialog.Builder(getParentActivity())
                            .setTitle(confirmTitle)
                            .setMessage(confirmMsg)
                            .setCancelable(true)
                            .setNegativeButton(R.string.dialog_cancel, new CancelDeleteListener(this))
                            .setPositiveButton(R.string.dialog_ok, new ConfirmDeleteListener(this))
                            .create()
                            .show();
                }
            }

        }

        return super.a(item);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        selectionMode = false;
        fragmentView = inflater.inflate(R.layout.fragment_my_library, container, false);

        // -1 until a magazine list arrives.
        totalIssues = -1;

        swipeLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setEnabled(true);

        listView = (AlnoliaEndlessListView) fragmentView.findViewById(R.id.library_listview);

        multiListView = (AlnoliaListView) fragmentView.findViewById(R.id.library_multi_listview);
        multiListView.setInnerListViewId(R.id.library_magazine_issues);

        sortKey = loadSortKey();
        filterDownloaded = PrefManager.getBoolean(l(), PrefKey.FILTER_DOWNLOADED);

        multiListView.setOnScrollListener(new SwipeScrollListener(this));

        // Reuses the list kept from an earlier view; otherwise it asks the cache and waits for a
        // MagazineBundle event.
        if (magazines != null) {
            showMagazines(magazines);

        } else {
            // Set equal before the request so the coming bundle is not treated as a filter toggle.
            previousFilterDownloaded = filterDownloaded;
            MagReaderApplication.getLibraryCache().refresh(false);

            updateActionBar();
        }

        return fragmentView;
    }


    private void toggleSelection(final Magazine magazine, final MagazineFrame frame) {

        // Only a frame whose isComplete is true can be selected; an incomplete frame is not added,
        // and if the selection stays empty the mode is left right away.
        if (!selectedIssues.containsKey(magazine.getMagazineIssueSKU())) { // selecting

            if (frame.isComplete()) { // frame fully loaded

                SelectedIssue selectedIssue = new SelectedIssue();
                selectedIssue.frame = frame;
                selectedIssue.magazine = magazine;
                selectedIssues.put(magazine.getMagazineIssueSKU(), selectedIssue);
                frame.setForDeletion(true);

                notifyAdapters();
            }

        } else { // unselecting

            // Unselecting always removes the key, but the frame's mark and the adapter refresh
            // change only for a complete frame.
            selectedIssues.remove(magazine.getMagazineIssueSKU());

            if (frame.isComplete()) {
                frame.setForDeletion(false);
                notifyAdapters();
            }
        }

        // Emptying the selection leaves selection mode.
        if (selectedIssues.size() == 0)
            setSelectionMode(false);

        updateActionBar();
    }


    private void notifyAdapters() {

        // Only the adapter of the visible layout is notified; showMagazines sets useGrid.
        if (useGrid) {
            gridAdapter.notifyDataSetChanged();
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onMagazineOpened(final Magazine magazine, final MagazineFrame frame) {
        // In selection mode a tap toggles the issue; otherwise only owned issues start a download
        // and rebind their frame.
        if (selectionMode) {
            toggleSelection(magazine, frame);

        } else if (magazine.isOwned()) {
            CommonUtils.startIssueDownload(l(), magazine);
            frame.bindDownloadState(magazine);
        }
    }


    @Override
    public void onMagazineClosed(Magazine magazine, MagazineFrame frame) {
        // Entering selection mode this way selects the issue at once; when a selection is already
        // running, this event does nothing.
        if (!selectionMode) {
            setSelectionMode(true);
            toggleSelection(magazine, frame);
        }
    }


    // Leaves deletion mode when the screen is no longer visible
    @Override
    public void g(boolean isVisibleToUser) {

        super.g(isVisibleToUser);

        if (!isVisibleToUser) {
            if (selectionMode) {
                // Cleared first, so leaving selection mode this way never deletes files.
                deleteConfirmed = false;
                setSelectionMode(false);
            }
        }
    }


    /**
     * Turning on registers this fragment as back handler, but only on the first switch. Turning
     * off deletes files only when deleteConfirmed is true, then resets that flag and unregisters.
     * Both directions clear the selection and update the swipe layout, adapters, menu and action
     * bar.
     */
    synchronized void setSelectionMode(boolean turnOn) {

        if (turnOn) {

            if (!selectionMode)
                ((MainActivity)getParentActivity()).registerBackHandler(this);

        } else if (selectionMode) {

            if (selectedIssues.size() > 0) {

                for (SelectedIssue issue : selectedIssues.values()) {

                    if (deleteConfirmed) {

                        Magazine magazine = issue.magazine;

                        // Each selected entry is a magazine whose child issues are removed one by
                        // one; an entry with 3 issues removes getIssue(0) through getIssue(2).
                        for (int j = 0; j < magazine.getMagazineNumOfIssues(); j++) {
                            Magazine magazineChild = magazine.getIssue(j);
                            IssueFiles.removeIssue(MagReaderApplication.getAppContext(), magazineChild.getReaderIssue());
                        }
                    }
                }
            }

            deleteConfirmed = false;
            ((MainActivity)getParentActivity()).unregisterBackHandler(this);
        }

        // Runs in both directions, so a new selection mode starts with an empty selection.
        selectedIssues.clear();
        selectionMode = turnOn;

        // Pull-to-refresh is turned off while selecting, so a refresh gesture cannot reload the
        // list during a selection.
        swipeLayout.setEnabled(!turnOn);

        // The grid marks every frame as markable, while the grouped list switches its own deletion
        // mode.
        if (useGrid) {
            gridAdapter.setAllMarkableForDeletion(turnOn);

        } else {
            listAdapter.setDeletionMode(turnOn);
        }

        notifyAdapters();

        getParentActivity().invalidateOptionsMenu();

        updateActionBar();
    }


    @Override
    public void onClick(View v) {
    }


    @Override
    protected void reloadContent() {

        // Same path as onCreateView: redraw the kept list or ask the cache for one.
        if (magazines != null) {
            showMagazines(magazines);

        } else {
            previousFilterDownloaded = filterDownloaded;
            MagReaderApplication.getLibraryCache().refresh(false);

            updateActionBar();
        }
    }


    @Override
    public void onAttach(Activity act) {

        super.onAttach(act);

        // Registered here and unregistered in d(), so onEventMainThread receives bundles only
        // between those calls.
        de.greenrobot.event.EventBus.getDefault().register(this);

        if (listAdapter != null)
            listAdapter.setHost((MasterFragmentActivity) act);
    }


    @Override
    public void d() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.d();
    }


    @Override
    public MainMenuItem getNavigationItem() {
        return MainMenuItem.LIBRARY;
    }


    @Override
    protected void onConnectivityChanged(boolean previousValue, boolean newValue) {
    }


    @Override
    protected void onLoginResult(boolean previousValue) {
    }


    private boolean allSameMagazine(ArrayList<Magazine> magazines) {

        // Only the key set matters: ids 5, 5, 8 give two keys and a false result, while a null or
        // empty list gives true.
        HashMap<Long, Boolean> map = new HashMap<Long, Boolean>();
        boolean sameMagazine;

        if (magazines != null) {
            for (Magazine magazine : magazines) {
                map.put(magazine.getMagazineId(), true);
            }
        }

        sameMagazine = (map.size() <= 1);

        return sameMagazine;
    }


    private void showMagazines(ArrayList<Magazine> magazines) {

        // Recording the filter used for this list ends the pending filter-change condition in
        // onEventMainThread.
        previousFilterDownloaded = filterDownloaded;

        this.magazines = magazines;

        Bundle settings = getFragmentArguments();

        long scrollToGroupId = 0;

        if ((settings != null) && settings.containsKey("scroll_to_title")) {

            scrollToGroupId = settings.getLong("scroll_to_title");

            // Remove once we've got the value
            settings.remove("scroll_to_title");
        }

        int issues = 0;
        // Sums the child issue counts; entries with 2, 1 and 4 issues give 7 for the result count.
        for (Magazine m : this.magazines) {
            issues += m.getMagazineNumOfIssues();
        }

        // One magazine id, or none, shows the grid in listView; several ids show groups in
        // multiListView.
        useGrid = allSameMagazine(this.magazines);

        if (useGrid) {
            if (gridAdapter == null)
                gridAdapter = new MagazineColumnAdapter(getParentActivity(), this.magazines, this, true);

            // A new adapter is attached once; later calls swap its data and notify it instead of
            // attaching it again.
            if (listView.getAdapter() != gridAdapter) {
                listView.setAdapter(gridAdapter);

            } else {
                gridAdapter.setMagazines(this.magazines);
                gridAdapter.notifyDataSetChanged();
            }
        } else {
            if (listAdapter == null)
                listAdapter = new MagazineGroupAdapter(this.magazines, this, true, getParentActivity());

            if (multiListView.getAdapter() != listAdapter) {
                multiListView.setAdapter(listAdapter);

            } else {
                // Already set
                listAdapter.setMagazines(this.magazines);
                listAdapter.notifyDataSetChanged();
            }
        }

        // Exactly one of the two views is visible.
        setVisibilityIfChanged(listView, useGrid ? View.VISIBLE : View.GONE);
        setVisibilityIfChanged(multiListView, !useGrid ? View.VISIBLE : View.GONE);

        totalIssues = issues;

        updateActionBar();

        // Scrolling applies only to the grouped list and a positive group id; 0 means no scroll
        // was requested.
        if (!(scrollToGroupId > 0) || useGrid) {
            return;
        }

        // A negative index means the group is not in the list, so no scroll happens.
        int position = listAdapter.indexOfGroup(scrollToGroupId);

        if (position >= 0) {
            multiListView.smoothScrollToPositionFromTop(position, 0, 300);
            multiListView.setSelection(position);
        }
    }


    @Override
    protected String getTitle() {
        // In selection mode, 0 selected shows the delete prompt, 1 shows the single-selection
        // text, and 4 shows the plural text formatted with 4.
        return selectionMode ?
                (selectedIssues.size() == 0 ?
                        MagReaderApplication.getAppContext().getResources().getString(R.string.action_delete_local_text) :
                        (selectedIssues.size() == 1 ?
                                MagReaderApplication.getAppContext().getResources().getString(R.string.action_delete_local_single_selected_text) :
                                MagReaderApplication.getAppContext().getResources().getString(R.string.action_delete_local_selected_text, selectedIssues.size())
                        )
                ) :
                MagReaderApplication.getAppContext().getResources().getString(R.string.fragment_mylibrary_title);
    }


    @Override
    protected int getResultCount() {
        // Hides the count during selection by returning the same -1 used before any list arrives.
        return selectionMode ? -1 : totalIssues;
    }


    /**
     * EventBus delivers this method's events on the main thread, so the views can be touched
     * directly.
     */
    public void onEventMainThread(MagazineBundle bundle) {

        if (bundle.getMagazines() != null) {

            ArrayList<Magazine> magazines = bundle.getMagazines();

            // When true, the bundle's list is replaced below by fetchSortedMagazines(sortKey) before
            // filtering.
            boolean sortOrderChange = !TextUtils.equals(sortKey, bundle.getTitle());

            // If sort order has changed, skip this check
            if (!sortOrderChange) {

                // Filter by downloaded, if setting is active
                if (filterDownloaded) {

                    ArrayList<Magazine> downloadedOnly = new ArrayList<Magazine>();

                    for (Magazine m : magazines) {

                        int downloadedFiles = IssueFiles.getDownloadedFileCount(
                                MagReaderApplication.getAppContext(), m.getReaderIssue());

                        // An issue counts as downloaded when its downloaded file count reaches its
                        // page count: 40 files of 40 pages is kept, 38 of 40 is dropped.
                        if (downloadedFiles >= m.getMagazineNumOfPages()) {
                            downloadedOnly.add(m);
                        }
                    }

                    magazines = downloadedOnly;
                }
            }

            // Reloads when the contents differ, the sort key changed, or the filter was toggled
            // since the last shown list; otherwise the current view stays.
            if (CommonUtils.magazineListsDiffer(magazines, this.magazines) ||
                        sortOrderChange ||
                        (previousFilterDownloaded != filterDownloaded)) {

                // No reload while in selection mode
                if (!selectionMode) {

                    // Sort by new value, if it changed
                    if (sortOrderChange) {

                        // Get magazines sorted by the current sort key
                        magazines = MagReaderApplication.getLibraryCache().fetchSortedMagazines(sortKey);

                        // Filter by downloaded, if setting is active
                        if (filterDownloaded) {

                            ArrayList<Magazine> downloadedOnly = new ArrayList<Magazine>();

                            for (Magazine m : magazines) {

                                int downloadedFiles = IssueFiles.getDownloadedFileCount(
                                        MagReaderApplication.getAppContext(), m.getReaderIssue());

                                if (downloadedFiles >= m.getMagazineNumOfPages()) {
                                    downloadedOnly.add(m);
                                }
                            }

                            magazines = downloadedOnly;
                        }
                    }

                    if (this.magazines != null) {
                        // The toast reports growth only under an unchanged filter, so receiving 15
                        // while 12 are shown reports 3, and turning the filter off is not counted
                        // as new magazines.
                        if (magazines.size() > this.magazines.size() && previousFilterDownloaded == filterDownloaded) {

                            int newIssues = magazines.size() - this.magazines.size();
                            String label = MagReaderApplication.getAppContext().getResources().getString(R.string.received_new_magazines, newIssues);

                            Toast.makeText(MagReaderApplication.getAppContext(), label, Toast.LENGTH_LONG).show();
                        }
                    }

                    showMagazines(magazines);
                }
            }

            if (swipeLayout.a()) {

                Toast.makeText(getParentActivity(), R.string.library_refreshed, Toast.LENGTH_SHORT).show();
            }


        } else {
            // A bundle without magazines marks the count as unknown.
            totalIssues = -1;
            updateActionBar();
        }

        // Runs for every bundle, so the refresh indicator stops whether or not the list changed.
        swipeLayout.setRefreshing(false);
    }


    @Override
    public void onRefresh() {
        // The swipe gesture passes true, as RefreshRunnable does; the other reloads in this class
        // pass false.
        MagReaderApplication.getLibraryCache().refresh(true);
    }


    @Override
    public boolean handleBackPressed() {

        // During selection, back leaves selection mode with deleteConfirmed false, so no files are
        // removed; returning false lets the activity handle back otherwise.
        if (selectionMode) {

            setSelectionMode(false);

            return true;
        }

        return false;
    }
}
