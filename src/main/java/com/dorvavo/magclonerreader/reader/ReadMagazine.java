/*
 * Activity that shows one issue in a ViewPager, with one page per position or, in landscape
 * double-page mode, one spread per position. onCreate reads the issue and start page from the
 * launch intent, builds one PageView per position, wires the pager, thumbnails and menus, jumps to
 * the start page and then creates the download service. Each page change posts pageUpdater, which
 * hands the current position to a PageLoader thread; pickers arrive later from the network and are
 * attached to the pages around the current one. toMenuPage, getCurrentPageIndex, setCurrentPage
 * and toDisplayPage convert between raw issue pages, pager positions, menu pages and displayed
 * numbers.
 */
package com.dorvavo.magclonerreader.reader;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.dorvavo.magclonerreader.DrawableIds;
import com.dorvavo.magclonerreader.LayoutIds;
import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.ViewIds;
import com.dorvavo.magclonerreader.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.downloaders.DownloadService;
import com.dorvavo.magclonerreader.downloaders.image2.BitmapDecoder;
import com.dorvavo.magclonerreader.issues.AppPreferences;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.issues.DeviceHelper;
import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.dorvavo.magclonerreader.issues.ScreenMetrics;
import com.dorvavo.magclonerreader.issues.ShareHelper;
import com.dorvavo.magclonerreader.network.request.ApiClient;
import com.dorvavo.magclonerreader.reader.base.BaseReaderActivity;
import com.dorvavo.magclonerreader.reader.adapters.PageThumbnailAdapter;
import com.dorvavo.magclonerreader.reader.adapters.ReaderPagerAdapter;
import com.dorvavo.magclonerreader.reader.controllers.BookmarksPanel;
import com.dorvavo.magclonerreader.reader.controllers.ContentsMenu;
import com.dorvavo.magclonerreader.reader.controllers.PageBitmapLoader;
import com.dorvavo.magclonerreader.reader.controllers.TextModeController;
import com.dorvavo.magclonerreader.reader.types.DownloadStatus;
import com.dorvavo.magclonerreader.reader.listeners.PickerTouchHandler;
import com.dorvavo.magclonerreader.reader.listeners.PageSelectListener;
import com.dorvavo.magclonerreader.reader.listeners.ReaderHost;
import com.dorvavo.magclonerreader.reader.utils.LastReadStore;
import com.dorvavo.magclonerreader.reader.utils.OrientationHelper;
import com.dorvavo.magclonerreader.reader.utils.OrientationMode;
import com.dorvavo.magclonerreader.reader.views.PageView;
import com.dorvavo.magclonerreader.search.SearchIssueUi;
import com.dorvavo.magclonerreader.storage.file.IssueFileStore;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity serves as its own ReaderHost and PageSelectListener; handleIntent stores this in
 * pageInfoProvider and pageCallbacks before the pager adapter receives them.
 */
public class ReadMagazine extends BaseReaderActivity implements ReaderHost, PageSelectListener{

    // <editor-fold desc="Magazine fields">
    static int pageCount;
    /**
     * Set once in handleIntent from the count of the issue's downloaded files.
     */
    int issueIndex;
    /**
     * Starting as DOWNLOAD_COMPLETE keeps setCurrentPage from reaching downloadService before
     * handleIntent creates it; only updateDownloadState changes it.
     */
    private DownloadStatus downloadState = DownloadStatus.DOWNLOAD_COMPLETE;
    /**
     * Self reference assigned in onCreate.
     */
    ReadMagazine activity;
    private ContentsMenu contentsMenu;
    /**
     * Found in onCreateOptionsMenu; onPrepareOptionsMenu swaps its icon by orientation mode.
     */
    private MenuItem doublePageToggle;
    private PickerTouchHandler pageInfoProvider;
    private ReaderPagerAdapter pagerAdapter;
    private PageSelectListener pageCallbacks;
    // </editor-fold>

    // <editor-fold desc="Runtime reader fields">
    Handler handler = new Handler();
    /**
     * Replaced by PagePreloadRunnable when null or no longer alive, and asked to stop and cleared
     * in releaseTasks.
     */
    PageLoader pageLoader;
    /**
     * Posted with no delay whenever a page is shown, and removed while the pager is dragging or
     * settling.
     */
    Runnable pageUpdater = new PagePreloadRunnable(this);
    private ArrayList<Picker> pickers;
    ProgressBar progressBar;
    /**
     * Created on first use by DownloadCallbacks.getUiHandler and kept for later calls.
     */
    ProgressHandler uiHandler;
    /**
     * One view per pager position, built in initPages, so the list index equals the pager
     * position.
     */
    ArrayList<PageView> pageViews;
    PageBitmapLoader pageBitmaps;
    TextModeController menuController;
    /**
     * Created after the first setCurrentPage; bound in onResume and unbound in onPause and
     * onDestroy.
     */
    DownloadService downloadService;
    // </editor-fold>

    // <editor-fold desc="Launch methods">
    @TargetApi(16)
    public static void launch(Context context, Issue issue, int startPage, View launchAnimatorView){
        // Create intent to read this magazine
        Intent newIntent = new Intent(context, ReadMagazine.class);
        // Fill values into intent so they can be retrieved from activity onCreate
        newIntent.putExtra("issueobject", issue);
        // handleIntent reads this back with a default of -1, which means no page was requested.
        newIntent.putExtra("page", startPage);

        // The transition animation is used only on Lollipop or later and only when a source view
        // is given.
        if(ScreenMetrics.isLollipopOrLater() && launchAnimatorView != null){
            context.startActivity(
                    newIntent,
                DeviceHelper.getLaunchAnimation(launchAnimatorView));
        } else {
            context.startActivity(newIntent);
        }
    }
    // </editor-fold>

    // <editor-fold desc="Lifecycle methods">
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_reader_print);
        activity = this;

        // Process intent that started reader
        try {
            // Any failure while reading the intent or building the views finishes the activity
            // instead of leaving a half-built reader.
            handleIntent(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A search delivered to the running reader opens the search screen; any other new intent
        // restarts the activity with getIntent(), which still returns the original launch intent
        // because setIntent is not called.
        if(Intent.ACTION_SEARCH.equals(intent.getAction())){
            String query = intent.getStringExtra(SearchManager.QUERY);
            openSearch(query);
        } else {
            // Restart the activity with its current intent
            Intent refreshIntent = this.getIntent();
            this.finish();
            startActivity(refreshIntent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        int i;
        // Releases every page view, not only those near the current position.
        for(i=0; i<pageViews.size(); i++){
            pageViews.get(i).release();
        }

        if(downloadService != null) {
            downloadService.unbind(context);
        }

        // Records the time spent on the current page and the selected page, then flushes analytics
        // before tasks are released.
        logPageTime(toDisplayPage(currentPageIndex));
        logPageSelected(toDisplayPage(viewPager.getCurrentItem()));
        analytics.flush();

        // Clearing the handler here also drops any pending pageUpdater, so no load starts while
        // paused.
        releaseTasks();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Counts an issue open on every resume, not only on the first.
        if(analytics != null){
            analytics.trackIssueOpened(issue.getName(), issue.getAnalyticsCategory(),
                    getResources().getConfiguration(), issue.getAnalyticsLabel(), false);
        }

        hideGallery();

        // Rebinds the service that onPause unbound; null only if handleIntent failed before
        // creating it.
        if(downloadService != null){
            downloadService.bind(context);
        }
    }

    private void releaseTasks() {
        // requestStop asks the thread to end; dropping the reference lets PagePreloadRunnable
        // build a fresh loader next time.
        if(pageLoader != null){
            pageLoader.requestStop();
            pageLoader = null;
        }

        if(handler != null){
            // Passing null removes every posted runnable and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // Unbinds again when destroyed, mirroring the bind in onResume.
        if(downloadService != null){
            downloadService.unbind(context);
        }
    }
    // </editor-fold>

    // <editor-fold desc="Create methods">
    private void handleIntent(Intent intent){

        // Get data from intent
        issue = (Issue)intent.getParcelableExtra("issueobject");
        // -1 marks a launch without an explicit page.
        int startPage = intent.getIntExtra("page", -1);

        // Save issue
        IssueFileStore.saveIssue(this.getApplicationContext(), issue);
        // Update last read issue
        LastReadStore.saveLastReadIssue(context, issue);

        // Read here before any page is shown.
        issueIndex = IssueFiles.getDownloadedFileCount(context, issue);

        // Use return to last page if page isn't set. Don't if page explicitly set.
        if(startPage == -1 && AppPreferences.isReturnToLastPage(context)){
            // A launch with page 7 keeps 7; one without a page uses the saved page only when the
            // preference is on, and otherwise stays at -1.
            startPage = AppPreferences.getLastPageRead(context, issue, false);
        }
        // Index of the current page being read
        currentPageIndex = startPage;

        // Remove page from intent, so it doesn't apply whenever this activity loads
        getIntent().removeExtra("page");

        // Both must be set before setupViews, which hands them to the pager adapter.
        pageInfoProvider = this;
        pageCallbacks = this;

        // Get page bitmaps
        pageBitmaps = new PageBitmapLoader(this.context, this.issue);
        // Must run before setupViews because the adapter is built with pageCount.
        initPages();

        // Set up views
        setupViews();
        // Only starts the request; onPickersLoaded runs when the response arrives.
        loadPickers();
        // These three must exist before setCurrentPage below, which calls
        // menuController.onPageChanged and overlayController.hide. downloadService is created after it,
        // which is fine only because downloadState is still DOWNLOAD_COMPLETE at that point.
        menuController = new TextModeController(context, this, issue, viewPager);
        overlayController = new BookmarksPanel(context, this, this, issue);
        contentsMenu = new ContentsMenu(context, this, issue, this);

        // Show desired page
        setCurrentPage(startPage);

        // Set up download service
        downloadService = new DownloadService(new DownloadCallbacks(this));

        // Records a screen view named after the issue.
        AnalyticsTracker.sendScreenView(context, "Read Issue - " + issue.getName(), true);
    }

    private void initPages(){

        // Get number of pages to show - pagecount for single page, pagecount / 2 for spread view
        if(OrientationHelper.getOrientationMode(this.context) == OrientationMode.LANDSCAPE_DOUBLE_PAGE){
            // A 20-page issue gives 20 / 2 + 1 = 11 positions, and a 21-page issue also gives 11,
            // because integer division drops the remainder.
            pageCount = (issue.getPageCount() / 2) + 1;
        } else {
            pageCount = issue.getPageCount();
        }

        pageViews = new ArrayList<PageView>();

        // Add a page view ready for each page in the issue to be shown
        for(int i = 0; i < pageCount; i++){
            // Views start empty; bitmaps are set when pages are selected or loaded.
            pageViews.add(new PageView(context));
        }
    }

    private void loadPickers() {
        IssueDataListener callback = new IssueDataListener(this);
        ApiClient
            .getAppSkuParam(context)
            .fetchIssueData(
                context,
                issue, callback,
                new ErrorListener(this),
                false,
                false);
    }

    /**
     * Keeps the picker list for getPickers, shows it, then attaches it to the current page and its
     * direct neighbours only.
     */
    void onPickersLoaded(final ArrayList<Picker> pickers){
        this.pickers = pickers;
        showPickerView(pickers);

        try {
            // Add pickers to all current page views
            int currentPageIndex = viewPager.getCurrentItem();
            // The local currentPageIndex hides the field of the same name, so the field and the
            // saved page are untouched.
            pageViews.get(currentPageIndex).setPickers(pickers);
            // Skips the previous page at position 0 and the next page at the last position,
            // avoiding an index outside pageViews.
            if (currentPageIndex > 0) {
                pageViews.get(currentPageIndex - 1).setPickers(pickers);
            }
            if (currentPageIndex + 1 < pageCount) {
                pageViews.get(++currentPageIndex).setPickers(pickers);
            }
        } catch(Exception e){
            // Any other failure is printed and ignored, so a picker problem never closes the
            // reader.
            e.printStackTrace();
        }
    }

    @Override
    protected void setupViews(){
        super.setupViews();

        // Set up adapter for pages
        pagerAdapter = new ReaderPagerAdapter(
            this.context,
            pageCount,
            this,
            analytics,
            issue,
            pageInfoProvider,
            pageCallbacks,
                viewPager,
                pageBitmaps);
        // The adapter creates pages for pageCount positions using the shared pageBitmaps loader.
        viewPager.setAdapter(pagerAdapter);

        // Set up page indicator
        pageIndicator.setViewPager(viewPager);
        // The page change listener is registered through the page indicator, which is bound to the
        // same pager.
        pageIndicator.setOnPageChangeListener(new PageChangeListener(this));

        // Set up thumbnails
        PageThumbnailAdapter adapter = new PageThumbnailAdapter(this, issue, new PageShowListener(this));
        // Thumbnail taps go to PageShowListener and then to setCurrentPage.
        thumbnailsRecycler.setAdapter(adapter);

        // Also used by HideProgressHandler and updateDownloadState.
        progressBar = (ProgressBar)findViewById(ViewIds.readerProgressBar);

        // The seek bar counts raw issue pages even in spread mode; setCurrentPage turns its value
        // into a spread position.
        seekBar.setMax(issue.getPageCount() - 1);
    }

    // </editor-fold>

    // <editor-fold desc="Page navigation">
    /**
     * The page that the text-mode menu takes for a pager position: in spread mode, spread * 2.
     * This differs from getCurrentPageIndex: spread position 3 gives 6 here but 5 there.
     */
    final int toMenuPage(int position){
        return OrientationHelper.getOrientationMode(this.context) == OrientationMode.LANDSCAPE_DOUBLE_PAGE
                ? position * 2 : position;
    }

    final int getCurrentPageIndex(){
        // In spread mode the first spread gives page 0 and the others position * 2 - 1; position
        // 3 gives 5. Used for the share file name and the saved last page.
        int page;
        if(OrientationHelper.getOrientationMode(this.context) == OrientationMode.LANDSCAPE_DOUBLE_PAGE){
            page = viewPager.getCurrentItem() * 2;
            if(page > 0){
                page--;
            }
        } else {
            page = viewPager.getCurrentItem();
        }
        return page;
    }

    @Override
    public void setCurrentPage(int page){
        DebugLog.verbose("ReadMagazine", "Show Page: " + page);

        // Moves the requested raw page, before any spread conversion, to the front of the download
        // queue; a missing manager or queue only prints the exception.
        if(downloadState == DownloadStatus.DOWNLOADING) {
            try {
                downloadService.getManager().getQueue().prioritize(page);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Convert progress to double page index if double page spread active
        if(OrientationHelper.getOrientationMode(this.context) == OrientationMode.LANDSCAPE_DOUBLE_PAGE){
            // Odd pages go to the next spread: 1 and 2 give 1, 5 and 6 give 3, while 0 gives 0,
            // and -1 also gives 0 because -1 / 2 is 0 in Java.
            if(page <= 0 || page % 2 == 0){
                page = Math.abs(page / 2);
            } else {
                page = (Math.abs(page / 2)) + 1;
            }
        }
        DebugLog.verbose("ReadMagazine", "Show Page (after modification: " + page);

        // Reduce scale for all pages rendered around current view
        PageView pageView;
        // The pager keeps at most a few children; getChildAt returns null past the last one, and
        // each found view has its zoom reset to 1.
        for(int i=0; i<3; i++){
            try {
                pageView = (PageView)viewPager.getChildAt(i);
                if(pageView != null){
                    pageView.setSaveScale(1);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // menuController must already exist here; handleIntent creates it before the first call.
        menuController.onPageChanged(toMenuPage(page));
        super.setCurrentPage(page);
        // Starts loading the page that is now current.
        handler.postDelayed(pageUpdater, 0);

        // Hide contents and bookmarks if shown
        hideContents();
        // Null until handleIntent creates it.
        if(overlayController != null) {
            overlayController.hide();
        }
    }

    // Scale bitmaps down so neither side exceeds the maximum texture size of 2048
    Bitmap resizeBitmap(Bitmap bitmap){
        if(bitmap == null){
            bitmap = null;
        } else if(bitmap.getWidth() > 2048.0F || bitmap.getHeight() > 2048.0F){
            Log.v("ReadMagazine", "Resizing bitmap to be max texture size");
            // A 4096 by 3072 bitmap gives scale max(2, 1.5) = 2 and becomes 2048 by 1536, keeping
            // its aspect ratio.
            float scale = Math.max(bitmap.getWidth() / 2048.0F, bitmap.getHeight() / 2048.0F);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale),
                    (int) (bitmap.getHeight() / scale), true);
        }
        return bitmap;
    }

    @Override
    public void onPickerTouch(MotionEvent event, int x, int y){
        // Only handle picker taps when no page around the current one is zoomed
        if(contentsLayout.getVisibility() != View.VISIBLE && galleryLayout.getVisibility() == View.GONE && !overlayController.isVisible()){
            // A missing first child or any zoomed page passes the event straight to the base
            // class.
            PageView firstView = (PageView)viewPager.getChildAt(0);
            if(firstView != null && firstView.getSaveScale() == 1.0F){
                PageView secondView = (PageView)viewPager.getChildAt(1);
                if(secondView != null){
                    if(secondView.getSaveScale() == 1.0F){
                        PageView thirdView = (PageView)viewPager.getChildAt(2);
                        // handleTouch runs only when every present child is at scale 1; a true
                        // result consumes the touch, and false falls through to
                        // super.onPickerTouch.
                        if(thirdView != null ? thirdView.getSaveScale() == 1.0F && handleTouch(event, x, y) : handleTouch(event, x, y)){
                            return;
                        }
                    }
                } else if(handleTouch(event, x, y)){
                    return;
                }
            }
        }
        super.onPickerTouch(event, x, y);
    }

    final void loadHighResPage(int page){
        // The thread pool lets several page tasks run at once instead of one after another on the
        // default serial executor.
        new PageBitmapTask(this, page).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * In spread mode index 3 gives page 6 and index 0 gives page 1; in single-page mode index 3
     * gives page 4.
     */
    final int toDisplayPage(int index){
        // Convert viewpager index to page numbers, from 1 up to issue page count.
        int pageNumber;
        if(OrientationHelper.getOrientationMode(this.context) == OrientationMode.LANDSCAPE_DOUBLE_PAGE){
            // Double the index but ensure first page is 1, not 0
            pageNumber = index * 2;
            if(pageNumber == 0){
                pageNumber = 1;
            }
        } else {
            pageNumber = index + 1;
        }
        return pageNumber;
    }

    @Override
    public void onPageSelected(int page){
        // Code 0 moves forward one position and 1 moves back one; other codes are ignored.
        switch(page){
            case 0:
                // Next page
                pageIndicator.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case 1:
                // Previous page
                pageIndicator.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            default:

                break;
        }
    }
    // </editor-fold>

    // <editor-fold desc="Downloading">
    private void toggleDownload(){
        // Toggles between downloading and paused; in DOWNLOAD_COMPLETE nothing happens.
        if(downloadState == DownloadStatus.DOWNLOADING){
            updateDownloadState(DownloadStatus.PAUSED);
            try {
                // The menu state changes before the queue call, so a missing manager or queue
                // leaves the menu showing paused.
                downloadService.getManager().getQueue().pause();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if(downloadState == DownloadStatus.PAUSED){
            updateDownloadState(DownloadStatus.DOWNLOADING);
            try {
                // Resumes the issue from the queue's own download index, passing the current pager
                // position.
                downloadService.getManager().getQueue().resume(
                        issue,
                        downloadService.getManager().getQueue().getDownloadIndex(),
                        viewPager.getCurrentItem());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    void updateDownloadState(DownloadStatus state){
        // Before the options menu exists the new state is dropped and downloadState keeps its old
        // value, since the menu item is needed to show it.
        if(optionsMenuItem != null){
            downloadState = state;
            switch(downloadState){
                case DOWNLOAD_COMPLETE:
                    progressBar.setVisibility(View.GONE);
                    // A finished download hides both the progress bar and the toggle item.
                    optionsMenuItem.setVisible(false);
                    break;
                case DOWNLOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    optionsMenuItem.setIcon(DrawableIds.ic_action_download_pause);
                    optionsMenuItem.setTitle(ResourceIds.pause_download);
                    optionsMenuItem.setVisible(true);
                    break;
                case PAUSED:
                    progressBar.setVisibility(View.VISIBLE);
                    optionsMenuItem.setIcon(DrawableIds.ic_action_download_start);
                    optionsMenuItem.setTitle(ResourceIds.download);
                    optionsMenuItem.setVisible(true);
                    break;
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Search callbacks">
    private void openSearch(String query){
        // The search screen receives both the query and the issue being read.
        Intent searchIntent = new Intent().setClass(context, SearchIssueUi.class);
        searchIntent.putExtra(SearchManager.QUERY, query);
        searchIntent.putExtra("issue", issue);
        // Request code 0; onActivityResult does not check it.
        startActivityForResult(searchIntent, 0);
    }
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        // Result code 1 carries a chosen raw page, which setCurrentPage converts for spread mode;
        // a missing extra gives page 0.
        if(resultCode == 1){
            setCurrentPage(data.getIntExtra("page", 0));
        }
    }
    // </editor-fold>

    // <editor-fold desc="Data getters">
    @Override
    public PageView getPageView(int page){
        // The index is a pager position, not a raw issue page.
        return pageViews.get(page);
    }
    @Override
    public int getCurrentPage(){
        // Returns the spread-adjusted page, so spread position 3 reports 5.
        return getCurrentPageIndex();
    }
    @Override
    public ArrayList<Picker> getPickers(){
        return pickers;
    }
    @Override
    public ViewPager getViewPager(){
        return viewPager;
    }
    @Override
    public int getPageCount(){
        return pageCount;
    }
    @Override
    public PageThumbnailAdapter getAdapter(){
        return(PageThumbnailAdapter)thumbnailsRecycler.getAdapter();
    }
    // </editor-fold>

    // <editor-fold desc="Menu callbacks">
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Lets the bookmarks overlay add its own context menu items once it exists.
        if(overlayController != null) {
            overlayController.onCreateContextMenu(menu, v, menuInfo);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Contents menu set up
        MenuItem contentsItem = menu.findItem(ViewIds.menu_contents);
        // Links the contents item to the contents menu only when both exist.
        if(contentsItem != null && contentsMenu != null){
            contentsMenu.attachMenuItem(contentsItem);
        }

        doublePageToggle = menu.findItem(ViewIds.menu_doublepage_toggle);
        // Hide double page toggle if in portrait mode
        if(OrientationHelper.getOrientationMode(this.context) == OrientationMode.PORTRAIT){
            // Portrait has no spread mode, so the toggle is hidden there.
            doublePageToggle.setVisible(false);
        }

        // Gives the text-mode controller the menu, which onPageChanged and setMenuItemVisible
        // later act on.
        menuController.setMenu(menu);
        optionsMenuItem = menu.findItem(ViewIds.menu_download_toggle);
        // Kept hidden until updateDownloadState shows it for DOWNLOADING or PAUSED.
        optionsMenuItem.setVisible(false);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Hide search if issue doesn't support it
        if(issue != null && !issue.isSearchable()){
            // Runs on every menu preparation, so the search item stays removed for issues without
            // search.
            menu.removeItem(ViewIds.menu_search);
        }

        // Refresh text mode configuration
        menuController.refreshTextMode();

        // Set icon of double page toggle
        if(OrientationHelper.getOrientationMode(this.context) == OrientationMode.LANDSCAPE_DOUBLE_PAGE){
           // Portrait leaves the icon unchanged because the toggle is hidden there.
           doublePageToggle.setIcon(DrawableIds.ic_action_sps);
        } else if(OrientationHelper.getOrientationMode(this.context) == OrientationMode.LANDSCAPE_SINGLE_PAGE){
            doublePageToggle.setIcon(DrawableIds.ic_action_dps);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The text-mode controller gets first claim on every item; a true result ends handling
        // here.
        if(menuController.onOptionsItemSelected(item)){
            // Text mode controller consumed this menu item
            return true;
        } else {
            int selected =  item.getItemId();
            if(selected == ViewIds.menu_download_toggle){
                toggleDownload();
            } else if(selected == ViewIds.menu_search){
                onSearchRequested();
            } else if(selected == ViewIds.menu_share_single){
                // Share currently visible page
                File current = new File(
                        IssueFiles.getIssueDirectory(context, issue) + "low/" + IssueFiles.getPageFileName(getCurrentPageIndex()));
                BitmapDecoder decoder = new BitmapDecoder();
                Bitmap output = decoder.decodeFile(current, 1);
                ShareHelper.shareWithImage(context, this.issue, output);
            } else{
                // Items not handled here fall back to the base activity, which decides the result.
                return super.onOptionsItemSelected(item);
            }
            // Every item handled above reports itself consumed.
            return true;
        }
    }

    @Override
    public boolean onSearchRequested() {
        // The issue goes in the search app-data bundle so the search activity receives the issue
        // with the query.
        Bundle appData = new Bundle();
        appData.putParcelable("issue", issue);
        startSearch(null, false, appData, false);
        return false;
    }
    // </editor-fold>
 }
