/*
 * Builds the home screen, with ten collection shelves and a personal library shelf. Becoming
 * visible, resuming and connectivity changes call refreshShelves. When the view exists, q()
 * returns false and the network is up, it sends one collections request per cycle.
 * CollectionsListener, CollectionsTaskStarter and CollectionsLoadTask carry the reply back to
 * setCurrentSection, which posts ShelfUpdater and attaches a CollectionBinder for each collection.
 * The library shelf is filled from MagazineBundle events and is hidden unless the user is logged
 * in and it has items.
 */
package com.alnolia.magreader.ui.details;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.FragmentScreen;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.helpers.NetworkUtils;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.holders.MagazineBundle;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.slapi.model.LatestCollections;
import com.alnolia.magreader.slapi.model.MagazineCollection;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.magreader.ui.MagazinesShelf;
import com.alnolia.magreader.ui.ScrollFrameLayout;
import com.alnolia.magreader.ui.components.AlnoliaScrollView;
import com.alnolia.magreader.ui.list.MagazineActionListener;
import com.alnolia.magreader.util.CommonUtils;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class HomeFragment extends MasterFragment implements MagazineActionListener {

    private static final String TAG = "HomeFragment";

    /**
     * Fixed shelf order: index i here matches index i in collectionShelves and the i-th collection
     * in a response. Its length of ten caps how many collections are shown.
     */
    private static final int[] collectionShelfIds = { R.id.home_collection1, R.id.home_collection2, R.id.home_collection3, R.id.home_collection4,
            R.id.home_collection5,
            R.id.home_collection6,
            R.id.home_collection7, R.id.home_collection8, R.id.home_collection9, R.id.home_collection10};

    ArrayList<MagazinesShelf> collectionShelves;

    /**
     * Shared pool for CollectionsLoadTask, with 2 core threads, a maximum of 4 and a 1000 ms idle
     * keep-alive. Queued tasks wait in an unbounded LinkedBlockingQueue.
     */
    static ExecutorService executor = new ThreadPoolExecutor(2, 4, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    private MagazinesShelf libraryShelf;

    /**
     * True once the network has been seen available, either at view creation or on a connectivity
     * callback. The first switch to true clears collectionsRequested, so the collections are
     * requested again.
     */
    private boolean hasBeenShown;

    /**
     * When true, refreshShelves only updates visibility instead of sending a request. It is
     * cleared in onCreateView, in onResume and on the first connectivity switch.
     */
    private volatile boolean collectionsRequested;

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        Logger.logMessage(TAG, "onHiddenChanged: " + hidden);

        // Becoming visible again asks the host to open section 0. The cast requires the parent to
        // be a MainActivity.
        if (!hidden) {
            Activity parent = getActivity();
            if (parent != null) {
                ((MainActivity) parent).openSection(0);
            }
        }

    }

    @Override
    protected String getTitle() {
        return MagReaderApplication.getAppContext().getResources().getString(R.string.fragment_home_title);
    }

    @Override
    protected int getResultCount() {
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        Logger.logMessage(TAG, ">>>>HomeFragment.onCreateView [savedInstanceState is  " + (savedInstanceState == null ? "" : "NOT") + " null]");
        // Inflate the layout for this fragment
        fragmentView = inflater.inflate(R.layout.fragment_home, container, false);

        // Shelves are looked up in collectionShelfIds order, so index i always addresses the shelf
        // for the i-th collection.
        collectionShelves = new ArrayList<>();
        for (int i = 0; i < collectionShelfIds.length; i++) {
            MagazinesShelf collectionShelf = (MagazinesShelf) fragmentView.findViewById(collectionShelfIds[i]);

            collectionShelves.add(i, collectionShelf);
        }

        libraryShelf = (MagazinesShelf) fragmentView.findViewById(R.id.home_mylibrary);
        libraryShelf.setListener(this);
        libraryShelf.setIsLibraryShelf(true);
        // At this point the library shelf is shown only if its adapter already has items and the
        // user is logged in.
        updateLibraryVisibility();

        ScrollFrameLayout scrollfile = (ScrollFrameLayout) fragmentView.findViewById(R.id.home_scrollframe);
        scrollfile.setPageFragment(this);

        MagReaderApplication.getLibraryCache().refresh(false);

        hasBeenShown = NetworkUtils.isNetworkAvailable(getActivity());
        collectionsRequested = false;
        // Collection shelves start hidden and appear only after a response gives them titles.
        showShelves(false);

        return fragmentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onAttach has already registered, so this only restores the subscription after onStop
        // removed it; EventBus rejects a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void updateLibraryVisibility() {
        boolean loggedUser = PersonManager.isLoggedIn();
        // A missing adapter counts as empty. A logged-out user or zero items leaves the shelf
        // GONE.
        boolean hasItems = loggedUser && libraryShelf.getListView().getAdapter() != null && libraryShelf.getListView().getAdapter().getCount() > 0;
        setVisibilityIfChanged(libraryShelf, (hasItems ? View.VISIBLE : View.GONE));

        // Redraw and re-layout so the surrounding layout reflects the visibility change.
        libraryShelf.invalidate();
        libraryShelf.requestLayout();

    }

    /**
     * synchronized so that two callers cannot both see collectionsRequested as false and send two
     * requests. For example, the first call after onResume sends the request, and a later call
     * from setUserVisibleHint only toggles shelves by title. With no view, q() returning true or
     * no network, all collection shelves are hidden.
     */
    private synchronized void refreshShelves() {

        if (fragmentView != null && !q() && NetworkUtils.isNetworkAvailable(getActivity())) {
            if (!collectionsRequested) {
                collectionsRequested = true;
                requestCollections();
            } else {
                updateShelfVisibility();
            }
        } else {
            showShelves(false);
        }
    }

    private void updateShelfVisibility() {

        // A shelf is visible only when it has a title, which ShelfUpdater sets. Shelves that
        // setCurrentSection cleared to null stay GONE.
        for (int i = 0; i < collectionShelfIds.length; i++) {
            MagazinesShelf collectionShelf = collectionShelves.get(i);

            setVisibilityIfChanged(collectionShelf, collectionShelf.hasTitle() ? View.VISIBLE : View.GONE);
        }
    }

    private void requestCollections() {
        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put("product_type", "magazine");
            // Asks for up to 999 collections from offset 0, but at most ten are placed on shelves.
            requestBody.put("limit", 999);
            requestBody.put("offset", 0);
            String request = requestBody.toString();

            MagReaderApplication.getApiAdapter().loadCollections(request, false, new CollectionsListener(this));

        } catch (Exception e) {
            Logger.logError(TAG, "Error while requesting collections:", e);
        }

    }

    /**
     * Runs on the UI thread from onPostExecute, and collection i goes to shelf i. For example,
     * with 3 collections, shelves 0 to 2 get a ShelfUpdater and a CollectionBinder, and shelves 3
     * to 9 get a null title. A null result clears all ten titles.
     */
    synchronized void setCurrentSection(LatestCollections latestCollections) {

        if (!q()) {

            int i = 0;

            if (latestCollections != null) {
                for (MagazineCollection collection : latestCollections.collections) {

                    final int shelfIndex = i;

                    // The title and visibility go through a posted Runnable, while the issues are
                    // bound by the binder that the collection's callback runs.
                    getActivity().runOnUiThread(new ShelfUpdater(this, shelfIndex, collection));

                    collection.attachCallback(getActivity(), new CollectionBinder(this, shelfIndex, collection));

                    i++;
                    if (i >= collectionShelfIds.length) {
                        break;
                    }

                }
            }

            // clear the titles of the shelves that got no collection
            for (int j = i; j < collectionShelfIds.length; j++) {
                collectionShelves.get(j).setTitle(null);
            }

        }
    }

    /**
     * Every call in this class passes false, hiding all collection shelves.
     */
    private void showShelves(final boolean show) {

        Logger.logMessage(TAG, "showShelves " + show);
        int visible = show ? View.VISIBLE : View.GONE;

        for (int i = 0; i < collectionShelfIds.length; i++) {

            setVisibilityIfChanged(collectionShelves.get(i), visible);

        }
    }

    /**
     * Called by CollectionBinder with an index below ten. It replaces the shelf's issues, records
     * the source collection and makes this fragment the shelf's open and close listener.
     */
    void bindCollection(int shelfIndex, MagazineCollection collection) {

        MagazinesShelf collectionShelf = collectionShelves.get(shelfIndex);
        collectionShelf.setMagazines(collection.getIssues(), null, false, true);
        collectionShelf.setOriginCollection(collection);
        collectionShelf.setListener(this);
    }

    @Override
    public void onMagazineOpened(Magazine magazine, MagazineFrame frame) {
        // when magazine opened on the home screen, check if we own the magazine
        if (magazine.isOwned()) {
            // if so, request immediate download
            CommonUtils.startIssueDownload(getActivity(), magazine);
            // change button to 'downloading'
            frame.bindDownloadState(magazine);
        } else {
            // otherwise open buy screen
            MasterFragment buyScreen = getParentActivity().showFragment(FragmentScreen.BUYMAGAZINE, false, false);
            // and pass magazine data there
            Bundle arguments = new Bundle();
            arguments.putSerializable("magazine", magazine);
            buyScreen.updateArguments(arguments);
        }
    }

    @Override
    public void onMagazineClosed(Magazine magazine, MagazineFrame frame) {

    }

    @Override
    protected void reloadContent() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView the view is null and only the hint is stored. On becoming visible,
        // this refreshes the collections, re-enables scroll interception and scrolling, and
        // refreshes the library for logged-in users.
        if (fragmentView != null) {
            if (isVisibleToUser) {
                refreshShelves();
                ScrollFrameLayout scrollfile = (ScrollFrameLayout) fragmentView.findViewById(R.id.home_scrollframe);
                scrollfile.setInterceptEnabled(true);
                AlnoliaScrollView scrollview = (AlnoliaScrollView) fragmentView.findViewById(R.id.home_scrollview);
                scrollview.setScrollingEnabled(true);
                if (PersonManager.isLoggedIn()) {
                    MagReaderApplication.getLibraryCache().refresh(false);
                }
            }
        }
    }

    @Override
    public MainMenuItem getNavigationItem() {
        return MainMenuItem.HOME;
    }

    @Override
    protected void onConnectivityChanged(boolean hasConnection, boolean changed) {

        // Example: with no network at view creation, hasBeenShown is false. The first callback
        // with a connection or a change sets it and clears collectionsRequested, so the refresh
        // below sends a request.
        if (hasConnection || changed) {
            if (!hasBeenShown) {
                hasBeenShown = true;
                collectionsRequested = false;
            }
        }

        refreshShelves();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume clears the flag, so a new request is sent when the network allows it.
        collectionsRequested = false;
        refreshShelves();
    }

    @Override
    protected void onLoginResult(boolean successfulLogin) {
        if (!successfulLogin) {
            // A failed login empties the library shelf and hides it.
            libraryShelf.setMagazines(new ArrayList<Magazine>(), null, true, false);
            setVisibilityIfChanged(libraryShelf, View.GONE);
            libraryShelf.invalidate();
            libraryShelf.requestLayout();
        }
    }

    /**
     * Computes the limit as (drawers - 1) * 4 + 1 for the current orientation; for example, 3
     * drawers give 9. Any orientation other than landscape uses the portrait count.
     */
    public int getCollectionLimit() {
        int orientation = Configuration.ORIENTATION_PORTRAIT;
        if (MagReaderApplication.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }

        int drawersPort = MagReaderApplication.getAppContext().getResources().getInteger(R.integer.default_num_drawers_portrait);
        int drawersLand = MagReaderApplication.getAppContext().getResources().getInteger(R.integer.default_num_drawers_landscape);

        int defaultLimitPortrait = (drawersPort - 1) * 4 + 1;
        int defaultLimitLandscape = (drawersLand - 1) * 4 + 1;

        int limit = defaultLimitPortrait;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            limit = defaultLimitLandscape;
        }

        return limit;
    }

    /**
     * EventBus calls this on the main thread for each MagazineBundle while the fragment is
     * registered. It replaces the library items and then re-checks visibility.
     */
    public void onEventMainThread(MagazineBundle bundle) {
    	libraryShelf.setMagazines(bundle.getMagazines(), null, true, false);
        updateLibraryVisibility();
    }
}
