/*
 * Shows a custom-built issue in a pager and responds to taps on its pickers. onCreate reads the
 * issue from the intent, records it as stored and last read, and loads its section tree
 * synchronously, finishing if that fails. It then fixes the orientation and sets up the
 * thumbnails, seek bar and start page. The pager is built by initPager, which runs after a
 * successful issue-data fetch or when layout completes. A type 2 picker jumps to a page. Every
 * other picker goes first to the base class, then updates selection state across all pages of the
 * issue, and then the loaded page views are refreshed.
 */
package com.dorvavo.magclonerreader.reader.custombuild;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvavo.magclonerreader.datamodel.v5.IssueContent;
import com.dorvavo.magclonerreader.LayoutIds;
import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.ViewIds;
import com.dorvavo.magclonerreader.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.network.CustomIssueLoader;
import com.dorvavo.magclonerreader.network.request.ApiClient;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.tree.IssueTree;
import com.dorvavo.magclonerreader.datamodel.tree.Section;
import com.dorvavo.magclonerreader.datamodel.tree.SectionGroup;
import com.dorvavo.magclonerreader.reader.base.BaseReaderActivity;
import com.dorvavo.magclonerreader.reader.utils.LastReadStore;
import com.dorvavo.magclonerreader.reader.listeners.PickerTouchHandler;
import com.dorvavo.magclonerreader.reader.picker.PickerActivity;
import com.dorvavo.magclonerreader.reader.picker.activities.VideoPlayer;
import com.dorvavo.magclonerreader.reader.adapters.OnThumbnailSelectListener;
import com.dorvavo.magclonerreader.reader.adapters.ThumbnailAdapter;
import com.dorvavo.magclonerreader.storage.file.IssueFileStore;
import com.dorvavo.magclonerreader.issues.AppPreferences;
import com.dorvavo.magclonerreader.issues.DeviceHelper;
import com.dorvavo.magclonerreader.issues.ScreenMetrics;
import com.dorvavo.magclonerreader.issues.ShareHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class ReadMagazineCustom extends BaseReaderActivity {

    private Magazine magazine;
    Handler handler = new Handler();
    public int startPage;
    boolean initialized = false;
    ArrayList<LinearLayout> pageLayouts;
    PickerTouchHandler controller;
    private CustomPagerAdapter pagerAdapter;

    /**
     * Does nothing when the tree or its issue is null. The issue travels under "issueobject", the
     * key onCreate reads. The options-bundle form of startActivity needs API 16, so it is used
     * only when transitions are supported and a view was given.
     */
    @TargetApi(16)
    public static void startReader(Context activity, IssueTree issueInfo, View view) {
        if (issueInfo != null && issueInfo.getIssue() != null) {
            Intent intent = new Intent(activity, ReadMagazineCustom.class);
            intent.putExtra("issueobject", issueInfo.getIssue());
            if (ScreenMetrics.supportsTransitions() && view != null) {
                activity.startActivity(intent, DeviceHelper.getLaunchAnimation(view));
            } else {
                activity.startActivity(intent);
            }
        }
    }

    @TargetApi(9)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_reader_custom);
        // The launcher puts the issue under "issueobject"; it is saved to the issue store and
        // recorded as the last issue read before anything else uses it.
        issue = (Issue) getIntent().getParcelableExtra("issueobject");
        IssueFileStore.saveIssue(getApplicationContext(), issue);
        LastReadStore.saveLastReadIssue(context, issue);
        magazine = new Magazine(getString(ResourceIds.guid),
                getString(ResourceIds.app_name),
                "", "", 0, "", "", "", "", "");


        // The tree loads on the calling thread, and a null result ends the activity before any
        // view setup.
        section = new CustomIssueLoader(context).load(issue);
        if (section == null) {
            finish();
            return;
        }

        // A downloaded issue is locked to sensor landscape. An issue that is not downloaded is
        // locked to sensor portrait only on extra-large screens; otherwise the orientation is left
        // as it is.
        if (section.isDownloaded()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (DeviceHelper.isXLargeScreen(context)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        setupViews();
        setupReader();
        AnalyticsTracker.sendScreenView(context, "Read Custom Issue - " + issue.getName(), true);
    }

    private void setupReader() {
        if (section != null) {
            controller = this;
            pageLayouts = new ArrayList<>();
            thumbnailsRecycler.a(new ThumbnailAdapter(this, section, thumbListener));
            // The seek bar maximum is the number of top-level section groups, not the number of
            // individual pages.
            seekBar.setMax(section.getSections().size());

            // With return-to-last-page enabled, the stored page for this issue is used; otherwise
            // reading starts at page 0.
            if (AppPreferences.isReturnToLastPage(context)) {
                startPage = AppPreferences.getLastPageRead(context, issue, true);
            } else {
                startPage = 0;
            }
            // Set before the pager exists, so onPause logs this page even if the pager is never
            // built.
            currentPageIndex = startPage;
            loadPages();
        }
    }

    private void loadPages() {
        // Only a successful response builds the pager. A failure is printed and nothing else
        // happens, so the pager then depends on onLayoutComplete.
        ApiClient.getAppSkuParam(context).fetchIssueData(context,
                section.getIssue(),
                new Response.Listener<IssueContent>() {
                    @Override
                    public void onResponse(IssueContent response) {
                        initPager();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }, true, false);
    }

    private OnThumbnailSelectListener thumbListener = new OnThumbnailSelectListener() {
        @Override
        public void onSelect(int position) {
            viewPager.a(position, false);
        }
    };

    @Override
    protected void onLayoutComplete() {
        // This is the second route into initPager. Either route may run it, and each run installs
        // a new adapter.
        initPager();
    }

    private void initPager() {
        pagerAdapter = new CustomPagerAdapter(ReadMagazineCustom.this);

        viewPager.a(pagerAdapter);
        pageIndicator.a(viewPager);

        // Each page the user selects is passed to setCurrentPage; scroll offsets and scroll states
        // are ignored.
        viewPager.a(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Moves the indicator, which is bound to the pager, to the page chosen in setupReader.
        pageIndicator.setCurrentItem(startPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any earlier request, so the pager can intercept touches again after the activity
        // resumes.
        if (viewPager != null)
            viewPager.requestDisallowInterceptTouchEvent(false);

        if (analytics != null) {
            analytics.trackIssueOpened(issue.getName(), issue.getTrackingCategory(), getResources().getConfiguration(), issue.getTrackingLabel(), true);
        }
    }


    @Override
    public void onPickerTouch(MotionEvent event, int layoutposition, int viewPosition) {
        // A non-interactive reader tries its own touch handling first. Events it does not consume,
        // and every null event, go to the base class.
        if (!isInteractive() && event != null) {

            if (handleTouch(event, layoutposition, viewPosition))
                return;

        }
        //Otherwise we'll pass it to the parent
        super.onPickerTouch(event, layoutposition, viewPosition);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hides five items the base menu adds. If any item is missing, the exception is caught,
        // and items after it in this list stay visible.
        try {
            menu.findItem(ViewIds.menu_contents).setVisible(false);
            menu.findItem(ViewIds.menu_bookmarks).setVisible(false);
            menu.findItem(ViewIds.menu_doublepage_toggle).setVisible(false);
            menu.findItem(ViewIds.menu_textmode).setVisible(false);
            menu.findItem(ViewIds.menu_download_toggle).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    @Override
    public void onPickerReady(Picker picker, int pickerDefId, View view) {
        // Type 2 text holds a page number plus an optional letter. "12c" gives page 12 and offset
        // 'c' - 97 = 2. "12" and "12a" both give offset 0 and leave the page as is. Text with no
        // digits names no page, so the tap does nothing.
        if (picker.type == 2) {
            // Drops every non-digit run, so "p12c" and "12c" both give "12".
            String pageDigits = picker.text.replaceAll("\\D+", "");
            if (pageDigits.isEmpty()) return;
            setCurrentPage(Integer.valueOf(pageDigits));

            String pickerLinkText = picker.text.replaceAll("\\d", "").toLowerCase();
            if (!pickerLinkText.equals("")) {
                // Subtracting 97, the code of 'a', turns the first non-digit character into an
                // offset, so 'b' gives 1.
                int offset = ((int) pickerLinkText.charAt(0)) - 97;
                if (offset != 0) {
                    // Only the first layout whose page view shows the pager's current item gets
                    // the offset.
                    for (LinearLayout item : pageLayouts) {
                        CustomPageView page = (CustomPageView) item.getChildAt(0);
                        if (page.pageIndex == viewPager.getCurrentItem()) {
                            page.setOffset(offset);
                            break;
                        }
                    }
                }
            }
        } else {
            // The base class handles the picker first; the switch below then updates selection
            // state across the whole issue.
            super.onPickerReady(picker, pickerDefId, view);

            switch (picker.type) {
                // Works like a radio group across the whole issue. The linked picker launches its
                // media (type 4 or 16 as video, 512 or 8 as a picker screen) or else toggles, and every
                // other picker is deselected. A media picker keeps its own selected value.
                case 2048:
                    // The scan does not stop at the match. It visits every picker on every page,
                    // so all pickers other than the linked one end up deselected.
                    for (SectionGroup item : section.getSections()) {
                        Iterator<Section> iterator = item.getSections().iterator();
                        while (iterator.hasNext()) {
                            Section page = iterator.next();

                            for (Picker innerPicker : page.getPickers()) {
                                if (innerPicker.id == picker.linkedId) {

                                    if (innerPicker.hasMedia()) {
                                        if (innerPicker.type == 4 || innerPicker.type == 16) {
                                            VideoPlayer.start(context, section.getIssue(), innerPicker);
                                        } else if (innerPicker.type == 512 || innerPicker.type == 8) {
                                            PickerActivity.startFromView(context, section.getIssue(), innerPicker, 0, true, view);
                                        }
                                    } else {
                                        innerPicker.selected = !innerPicker.selected;
                                    }
                                } else {
                                    innerPicker.selected = false;
                                }
                            }
                        }
                    }
                    break;
                case 32768:
                    // Each listed child is toggled once for every time it appears, so an id listed
                    // twice toggles twice and ends unchanged.
                    for (int pickerId : picker.childIds) {
                        for (SectionGroup item : section.getSections()) {
                            Iterator<Section> iterator = item.getSections().iterator();
                            while (iterator.hasNext()) {
                                Section page = iterator.next();
                                for (Picker innerPicker : page.getPickers()) {
                                    if (innerPicker.id == pickerId) {
                                        innerPicker.selected = !innerPicker.selected;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 65536:
                    //For this type, the launch action has told us what its parent is
                    Picker parentPicker = null;
                    for (SectionGroup item : section.getSections()) {
                        for (Section page : item.getSections()) {
                            for (Picker innerPicker : page.getPickers()) {
                                // The break leaves only the innermost loop, so if the id is found
                                // again on a later page, the last match becomes the parent.
                                if (innerPicker.id == picker.linkedPickerId) {
                                    parentPicker = innerPicker;
                                    break;
                                }
                            }
                        }
                    }
                    if (parentPicker != null) {
                        // Under a radio-group parent, only the picker this one links to is
                        // deselected.
                        if (parentPicker.type == 2048) {
                            for (SectionGroup item : section.getSections()) {
                                Iterator<Section> iterator = item.getSections().iterator();
                                while (iterator.hasNext()) {
                                    Section page = iterator.next();

                                    for (Picker innerPicker : page.getPickers()) {
                                        if (innerPicker.id == picker.linkedId) {
                                            innerPicker.selected = false;
                                        }
                                    }
                                }
                            }
                        } else if (parentPicker.type == 32768) {
                            // Under a toggle-group parent, every child of the parent is
                            // deselected. Parents of any other type change nothing.
                            for (int pickerId : parentPicker.childIds) {
                                for (SectionGroup item : section.getSections()) {
                                    Iterator<Section> iterator = item.getSections().iterator();
                                    while (iterator.hasNext()) {
                                        Section page = iterator.next();
                                        for (Picker innerPicker : page.getPickers()) {
                                            if (innerPicker.id == pickerId) {
                                                innerPicker.selected = false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    break;
            }

            // The try wraps the whole loop, so a child that is not a CustomPageView stops the
            // refresh of the layouts after it.
            try {
                for (LinearLayout item : pageLayouts) {
                    CustomPageView page = (CustomPageView) item.getChildAt(0);

                    if (page != null) {
                        page.refresh();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Time and selection are logged for the current page before the page views are released.
        logPageTime(currentPageIndex);
        logPageSelected(currentPageIndex);
        releasePages();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledMenu = false;
        if (item.getItemId() == ViewIds.menu_share_single) {
            ShareHelper.share(context, issue);
            handledMenu = true;
        }

        // Only the share item is handled here; every other item goes to the base class.
        if (!handledMenu)
            return super.onOptionsItemSelected(item);
        else
            return true;
    }

    public void releasePages() {
        //Go through the child views and release each page
        int stackCount = viewPager.getChildCount();
        // Each child has its own try, so one page view that fails to release does not stop the
        // rest from being released.
        for (int viewId = 0; viewId < stackCount; viewId++) {
            try {
                LinearLayout stack = (LinearLayout) viewPager.getChildAt(viewId);
                CustomPageView page = (CustomPageView) stack.getChildAt(0);
                if (page != null) {
                    page.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
