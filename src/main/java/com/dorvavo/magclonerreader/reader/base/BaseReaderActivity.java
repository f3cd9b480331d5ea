/*
 * Base reader screen that pages through an issue or a section, with a thumbnail gallery, seek bar,
 * contents and bookmarks panels, and tappable pickers on pages. onCreate starts the timers and
 * watches system bar changes. setupViews then wires the pager, gallery, seek bar and the listener
 * classes in this package to this activity. Taps reach onPickerTouch and onPickerReady, which
 * either toggle the controls or act on the picker according to its type. showGallery and
 * hideGallery keep the action bar, system bars and panels in step, and SystemUiListener feeds
 * system bar changes back into them. Analytics calls report session time, page time and picker
 * use, each flagged by whether a section is being read.
 */
package com.dorvavo.magclonerreader.reader.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorvavo.magclonerreader.AnimationResources;
import com.dorvavo.magclonerreader.BoolResources;
import com.dorvavo.magclonerreader.DrawableIds;
import com.dorvavo.magclonerreader.MenuIds;
import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.ViewIds;
import com.dorvavo.magclonerreader.activities.BaseActivity;
import com.dorvavo.magclonerreader.analytics.AppAnalytics;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.tree.IssueTree;
import com.dorvavo.magclonerreader.issues.AppPreferences;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.issues.DeviceHelper;
import com.dorvavo.magclonerreader.issues.DialogHelper;
import com.dorvavo.magclonerreader.issues.ScreenMetrics;
import com.dorvavo.magclonerreader.reader.controllers.BookmarksPanel;
import com.dorvavo.magclonerreader.reader.utils.OrientationHelper;
import com.dorvavo.magclonerreader.reader.utils.OrientationMode;
import com.dorvavo.magclonerreader.reader.picker.PickerActivity;
import com.dorvavo.magclonerreader.reader.picker.PickerView;
import com.dorvavo.magclonerreader.reader.picker.activities.VideoPlayer;
import com.dorvavo.magclonerreader.reader.listeners.PickerTouchHandler;
import com.dorvavo.magclonerreader.reader.views.CustomViewPager;
import com.dorvavo.magclonerreader.reader.views.ReversibleSeekBar;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

public class BaseReaderActivity extends BaseActivity implements PickerTouchHandler {

    /**
     * This reader's pager, set in setupViews; the listeners below reach it through their reader.
     */
    public CustomViewPager viewPager;
    public RecyclerView thumbnailsRecycler;
    protected BookmarksPanel overlayController;
    protected LinearLayout contentsLayout;
    /**
     * When non-null, a section is read instead of the issue's own pages. Right-to-left layout and
     * the double-page index mapping are turned off, link page numbers are not shifted, and
     * analytics and help calls get true for their section flag.
     */
    public IssueTree section;
    public Issue issue;
    public AppAnalytics analytics;
    protected ReversibleSeekBar seekBar;
    public Context context;
    protected LinearLayout galleryLayout;
    protected UnderlinePageIndicator pageIndicator;
    /**
     * Starts true, is cleared in onPause and is set again by ResumeRunnable one second after
     * onResume; SystemUiListener ignores every change while it is false.
     */
    boolean resumed = true;
    public int currentPageIndex;
    protected MenuItem optionsMenuItem;
    protected boolean pickerShown;
    private Animation galleryInAnimation;
    private Animation galleryOutAnimation;
    private Animation inFromLeftAnimation;
    private Animation outToLeftAnimation;
    private PickerView pickerView;
    /**
     * Set together with pageStartTime in onCreate. startTime is never reset, so onPause reports
     * time since creation, while pageStartTime restarts on every logPageTime call.
     */
    private long startTime;
    private long pageStartTime;
    private FrameLayout rootLayout;
    private MenuItem audioMenuItem;
    private View decorView;
    /**
     * Package-visible so ThumbnailScrollListener can read from it when the thumbnail strip
     * scrolls.
     */
    LinearLayoutManager thumbnailLayoutManager;
    private android.support.v7.a.a_2 actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // Before KitKat, the window is made fullscreen through window flags on devices that
        // DeviceHelper's device check matches; on KitKat and later, hideSystemUi's flags do this
        // instead.
        if (DeviceHelper.isAmazonDevice(context) && !ScreenMetrics.isKitKatOrLater()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        analytics = DeviceHelper.createTracker(context);


        // Both timers start at creation, so pageStartTime is above 0 from here on, which
        // logPageTime requires before it logs anything.
        pageStartTime = startTime = System.currentTimeMillis();
        decorView = getWindow().getDecorView();
        // From here on, each system bar change can open or close the gallery through
        // SystemUiListener, gated by the resumed flag.
        decorView.setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));
    }




    /**
     * Must run after onCreate, because context is used. When section is null, issue must already
     * be set, because issue.isRightToLeft() is read for the seek bar and the thumbnail list. The
     * action bar title also comes from issue when it is present.
     */
    protected void setupViews() {
        setupActionBar();
        rootLayout = (FrameLayout) findViewById(ViewIds.readerRootLayout);
        viewPager = (CustomViewPager) findViewById(ViewIds.viewPager);
        // The listener calls onLayoutComplete once, after the pager's first layout, and then
        // removes itself.
        viewPager.getViewTreeObserver()
            .addOnGlobalLayoutListener(new GlobalLayoutListener(this)
            );
        pageIndicator = (UnderlinePageIndicator) findViewById(ViewIds.readerUnderlinePageIndicator);

        //Thumbnail Gallery
        galleryLayout = (LinearLayout) findViewById(ViewIds.readerGalleryLinearLayout);
        findViewById(ViewIds.readerThumbnailsBackground).setOnClickListener(
            new BackgroundClickListener(this));

        thumbnailsRecycler = (RecyclerView) findViewById(ViewIds.reader_recyclerview_thumbnails);
        setUpThumbnailList();
        galleryInAnimation = AnimationUtils.loadAnimation(context, AnimationResources.in_from_bottom);
        galleryOutAnimation = AnimationUtils.loadAnimation(context, AnimationResources.out_to_bottom);
        // Only the out animation gets a listener. hideGallery leaves the layout VISIBLE while the
        // animation plays, and the listener sets GONE when it ends.
        galleryOutAnimation.setAnimationListener(new GalleryAnimationListener(this));

        inFromLeftAnimation = AnimationUtils
            .loadAnimation(this, AnimationResources.in_from_left);
        outToLeftAnimation = AnimationUtils.loadAnimation(this, AnimationResources.out_to_left);
        seekBar = (ReversibleSeekBar) findViewById(ViewIds.readerSeekBar);
        // Sections are never laid out right to left. For an issue, the issue's own setting
        // decides; setUpThumbnailList applies the same rule to the thumbnails.
        seekBar.setIsRtl(section == null && issue.isRightToLeft());
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

        contentsLayout = (LinearLayout) findViewById(
            ViewIds.readerContentsLayout);

        // The reader starts with the controls closed and the system bars hidden.
        hideGallery();
    }

    /**
     * Configures the thumbnail list. The same section == null &&
     * isRightToLeft() rule as the seek bar is passed to its layout manager.
     */
    private void setUpThumbnailList() {
        thumbnailsRecycler.setHasFixedSize(true);

        thumbnailLayoutManager
            = new LinearLayoutManager(this);
        thumbnailLayoutManager.a(LinearLayoutManager.HORIZONTAL);
        thumbnailLayoutManager.a(section == null && issue.isRightToLeft());
        thumbnailsRecycler.a(
            thumbnailLayoutManager);


        // Keeps the seek bar in step as the thumbnails are scrolled by hand.
        thumbnailsRecycler.a(new ThumbnailScrollListener(this));
    }

    public void setupActionBar() {
        actionBar = g();
        actionBar.b(true);
        actionBar.a(false);
        actionBar.a(getResources().getDrawable(DrawableIds.actionbar_bg));

        if (issue != null) {
            // For one guid value the title joins the two names as "magazine | issue". Otherwise,
            // or when there is no magazine name, the title is the issue name alone. With no issue,
            // no title is set.
            if (getString(ResourceIds.guid).equals("Pocketmags") && issue.getMagazineName() != null) {
                actionBar.a(issue.getMagazineName() + " | " + issue.getName());
            } else {
                actionBar.a(issue.getName());
            }
        }

        // With has_masthead set, the title is cleared after the masthead drawable is passed in,
        // replacing any issue title set above.
        if (context.getResources().getBoolean(BoolResources.has_masthead)) {
            actionBar.a(DrawableIds.masthead_padded);
            actionBar.a("");
        }
    }

    /**
     * Hook that GlobalLayoutListener calls once, after the pager's first layout; it does nothing
     * here.
     */
    protected void onLayoutComplete() {

    }



    /**
     * GONE, not VISIBLE, is the closed test. While hideGallery's out animation plays, the layout
     * is still VISIBLE, so a toggle then calls hideGallery again instead of reopening. Closing
     * goes through hideGallery, which hides the system bars too.
     */
    protected void toggleControls() {
        if (galleryLayout.getVisibility() == View.GONE) {
            showGallery();
            showSystemUi();
        } else {
            hideGallery();
        }
    }

    /**
     * The system UI flags are replaced by this fixed value,
     * not merged with the current ones. Before KitKat, 0 clears every flag, including the
     * low-profile one that hideSystemUi sets.
     */
    private void showSystemUi() {
        if (ScreenMetrics.isKitKatOrLater()) {
            if (decorView != null) {
                decorView.setSystemUiVisibility(1024 | 256 | 512);
            }
        } else {
            if (viewPager != null) {
                viewPager.setSystemUiVisibility(0);
            }
        }
    }

    /**
     * On KitKat and later, the decor view gets immersive full-screen flags, and SystemUiListener
     * reads the hidden navigation bar as "close the gallery". Earlier versions only set low
     * profile through the pager. Both branches do nothing while their view is still null.
     */
    protected void hideSystemUi() {
        if (ScreenMetrics.isKitKatOrLater()) {
            if (decorView != null) {
                decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);

            }
        } else {
            if (viewPager != null) {
                viewPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    }

    /**
     * Opens the gallery. It aligns the thumbnails and seek bar to the
     * current page and closes contents and bookmarks.
     */
    void showGallery() {
        if (!actionBar.d()) {
            actionBar.b();
        }

        // Only a closed gallery is opened, so repeated calls, for example from SystemUiListener,
        // do not restart the in animation or move the thumbnails and seek bar.
        if (galleryLayout.getVisibility() != View.VISIBLE) {
            galleryLayout.setVisibility(View.VISIBLE);
            galleryLayout.startAnimation(galleryInAnimation);
            int currentPageIndex = viewPager.getCurrentItem();
            // In double-page landscape outside sections, the pager index is a spread and maps to
            // index * 2 - 1. For example, spread 3 gives page 5, and spread 0 gives -1, which the
            // next line clamps to 0.
            currentPageIndex = OrientationHelper.getOrientationMode(context)
                == OrientationMode.LANDSCAPE_DOUBLE_PAGE && section == null
                ?
                currentPageIndex * 2 - 1 : currentPageIndex;
            currentPageIndex = currentPageIndex >= 0 ? currentPageIndex : 0;

            // The thumbnail list and the seek bar both take issue.getThumbnailPosition of that
            // page, so issue must be set here even when a section is being read.
            thumbnailsRecycler.a(issue.getThumbnailPosition(currentPageIndex));
            seekBar.setProgress(issue.getThumbnailPosition(currentPageIndex));

            // Opening the gallery closes the contents and bookmarks panels, which is why the menu
            // handlers that show those panels toggle the controls first.
            hideContents();

            if (overlayController != null) {
                overlayController.hide();
            }
        }
    }

    /**
     * Always hides the system bars. The gallery only starts its out animation here and stays
     * VISIBLE until GalleryAnimationListener sets GONE at the end; when it is already GONE,
     * nothing more happens.
     */
    protected void hideGallery() {
        hideSystemUi();
        if (actionBar.d()) {
            actionBar.c();
        }
        if (galleryLayout.getVisibility() != View.GONE) {
            galleryLayout.startAnimation(galleryOutAnimation);
        }
    }

    /**
     * Any context menu item deletes the bookmarks panel's selected bookmark. Returning false lets
     * normal context menu processing continue.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (overlayController != null) {
            overlayController.deleteSelectedBookmark();
        }
        return false;
    }

    private void showContents() {
        if (contentsLayout != null) {
            contentsLayout.setVisibility(View.VISIBLE);
            contentsLayout.startAnimation(inFromLeftAnimation);
        }
    }

    protected void hideContents() {
        // Only a visible contents panel is animated out, so calls from showGallery, onPickerTouch
        // and onBackPressed do nothing when it is already closed.
        if (contentsLayout != null && contentsLayout.getVisibility() == View.VISIBLE) {
            contentsLayout.setVisibility(View.GONE);
            contentsLayout.startAnimation(outToLeftAnimation);
        }
    }


    /**
     * The seen flag is stored separately for section and issue reading, chosen by section != null.
     * alwaysShow skips the check, as the help menu item does, and in either case the flag is set
     * once the dialog is shown.
     */
    protected void showHelp(boolean alwaysShow) {

        boolean seenHowToRead = AppPreferences.hasSeenHowToRead(context, section != null);
        if (!seenHowToRead || alwaysShow) {
            if (section == null) {
                DialogHelper.showHowToReadDialog(this);
            } else {
                DialogHelper.showCustomHowToReadDialog(this);
            }

            AppPreferences.setSeenHowToRead(context, true, section != null);
        }
    }


    /**
     * Back closes the contents panel first, then the bookmarks panel, and leaves the reader only
     * when neither is open.
     */
    @Override
    public void onBackPressed() {

        if (contentsLayout != null && contentsLayout.getVisibility() == View.VISIBLE) {
            hideContents();
        } else if (overlayController != null && overlayController.isVisible()) {
            overlayController.hide();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Closes the gallery if it is open, then changes page through the page indicator. A position
     * equal to the pager's current item only closes the gallery.
     */
    public void setCurrentPage(int position) {
        if (galleryLayout.getVisibility() == View.VISIBLE) {
            toggleControls();
        }
        if (viewPager.getCurrentItem() != position) {
            DebugLog.verbose("BaseReader", "setCurrentItem: " + position);
            pageIndicator.setCurrentItem(position);
        }
    }


    /**
     * event, x and y are not read here, which is why onPickerReady can pass null and zeros for
     * pass-through pickers.
     */
    @Override
    public void onPickerTouch(MotionEvent event, int x, int y) {
        //toggle Gallery
        if ((contentsLayout == null || contentsLayout.getVisibility() == View.GONE) && (overlayController == null || !overlayController.isVisible())) {
            toggleControls();
        }

        hideContents();
        if (overlayController != null) {
            overlayController.hide();
        }
    }

    @Override
    public void onPickerReady(Picker picker, int pageIndex, View view) {
        // While the gallery is open, a picker tap closes the controls instead of acting on the
        // picker.
        if (isInteractive()) {
            toggleControls();
        } else {
            // Any exception in a branch, such as startActivity finding no app for the intent, or a
            // link with no digits, is printed and dropped. The analytics call later in that branch
            // is then skipped.
            try {
                switch (picker.type) {
                    // Type 1 opens picker.url with ACTION_VIEW and records a hyperlink click.
                    case 1:
                        //Open the URL
                        Uri url = Uri.parse(picker.url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(intent);

                        analytics.trackHyperlinkClicked(issue.getMagazineId(),
                                    getResources().getConfiguration(),
                                    issue.getId(),
                                    picker.originalIndex,
                                    section != null);
                        break;
                    case 2:
                        // Only the digits of text count: "page12" → 12, and "12a3" → 123.
                        // Outside sections, 1 is subtracted, so "page12" → index 11. A link with
                        // no digits makes Integer.valueOf throw, which is caught below.
                        int indexOffset = section == null ? -1 : 0;
                        int pageIdx =
                            Integer.valueOf(picker.text.replaceAll("\\D+", "")) + indexOffset;
                        setCurrentPage(pageIdx);
                        break;
                    // Type 4 starts the video player and records a video view, the same as
                    // onPickerSelected.
                    case 4:
                        VideoPlayer.start(context, issue, picker);

                        analytics.trackVideoViewed(issue.getMagazineId(),
                                    getResources().getConfiguration(),
                                    issue.getId(),
                                    picker.originalIndex,
                                    section != null);


                        break;
                    case 8:

                        // An inline gallery with a single image and ignoreNextTap set swallows one
                        // tap and clears the flag, so the following tap reaches the branch below.
                        if (picker.inlineMode && picker.ignoreNextTap && picker.galleryImages.size() == 1) {
                            picker.ignoreNextTap = false;
                        } else {
                            // Pass-through pickers act like a plain page tap instead of opening
                            // the gallery screen.
                            if (picker.isPassThrough()) {
                                this.onPickerTouch(null, 0, 0);
                            } else {
                                PickerActivity.startFromView(context,
                                                 issue,
                                                 picker,
                                                 pageIndex,
                                                 section != null,
                                                 view);


                                analytics.trackGalleryExpanded(issue.getMagazineId(),
                                            getResources().getConfiguration(),
                                            issue.getId(),
                                            picker.originalIndex,
                                            section != null);


                            }
                        }

                        break;
                    case 32:
                        String emailAddress = picker.url.replace("http://", "");
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("message/rfc822");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                        startActivity(Intent.createChooser(emailIntent, "Send email..."));

                        analytics.trackHyperlinkClicked(issue.getMagazineId(),
                                    getResources().getConfiguration(),
                                    issue.getId(),
                                    picker.originalIndex,
                                    section != null);

                        break;

                    case 128:
                        // Strips the url in the same way as type 32, then builds a tel: URI for
                        // ACTION_DIAL, which opens the dialer without placing the call. This type
                        // records no analytics.
                        String phoneNumber = picker.url.replace("http://", "");
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                        startActivity(phoneIntent);
                        break;

                    case 256:
                        // togglePicker does nothing until showPickerView has created the audio
                        // view, but the audio event below is recorded either way.
                        togglePicker(picker);

                        analytics.trackAudioPlayed(issue.getMagazineId(),
                                    getResources().getConfiguration(),
                                    issue.getId(),
                                    picker.originalIndex,
                                    section != null);


                        break;

                    case 4096:
                        // Type 4096 opens the picker in PickerActivity and is recorded as a
                        // hyperlink click.
                        PickerActivity.start(context,
                                         issue,
                                         picker,
                                         section != null);

                        analytics.trackHyperlinkClicked(issue.getMagazineId(),
                                    getResources().getConfiguration(),
                                    issue.getId(),
                                    picker.originalIndex,
                                    section != null);


                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Always handled as a video, whatever picker.type holds.
     */
    @Override
    public void onPickerSelected(Picker picker, int pageIndex) {
        VideoPlayer.start(context, issue, picker);

        analytics.trackVideoViewed(issue.getMagazineId(),
                    getResources().getConfiguration(),
                    issue.getId(),
                    picker.originalIndex,
                    section != null);


    }

    /**
     * True from showGallery until the out animation ends, not just until hideGallery is called.
     */
    @Override
    public boolean isInteractive() {
        return galleryLayout.getVisibility() == View.VISIBLE;
    }


    protected boolean handleTouch(MotionEvent touchEvent, int xPos, int yPos) {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Until ResumeRunnable runs after the next onResume, SystemUiListener ignores system bar
        // changes.
        resumed = false;

        // Failures while reporting, such as a null issue, are swallowed so that onPause still
        // pauses the audio view.
        try {
            //log session duration
            long currentTime = System.currentTimeMillis();
            // Whole seconds since onCreate, not since the last resume. For example, pausing at 90
            // s reports 90, and pausing again at 150 s reports 150.
            long sessionDuration = ((currentTime - startTime) / 1000);
            analytics.trackIssueReadTime(issue.getMagazineId(),
                        getResources().getConfiguration(),
                        issue.getId(),
                        sessionDuration,
                        section != null);
        } catch (Exception e) {
        }

        // pickerView exists only after showPickerView has found audio pickers.
        if (pickerView != null) {
            pickerView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        hideSystemUi();
        // resumed is set only after 1000 ms, so system bar changes in that first second, including
        // any from hideSystemUi above, do not open or close the gallery.
        new Handler().postDelayed(new ResumeRunnable(this), 1000);
    }


    /**
     * Called with the index of the page being left. Elapsed time is counted in whole seconds, and
     * only values above 5 are reported: 5.9 s truncates to 5 and is skipped, while 6.2 s reports
     * 6. The timer restarts whether or not anything was reported.
     */
    public void logPageTime(int previousPageIndex) {
        if (pageStartTime > 0) {
            //log page duration
            long currentTime = System.currentTimeMillis();
            long elapsedTime = (currentTime - pageStartTime) / 1000;
            if (elapsedTime > 5) {
                analytics.trackPageReadTime(issue.getMagazineId(),
                            getResources().getConfiguration(),
                            issue.getId(),
                            previousPageIndex,
                            elapsedTime,
                            section != null);
            }
            pageStartTime = System.currentTimeMillis();
        }
    }

    protected void logPageSelected(int index) {
        analytics.trackClosedPage(issue.getMagazineId(),
                    getResources().getConfiguration(),
                    issue.getId(),
                    index,
                    section != null);
    }

    /**
     * Only type 256 pickers count. With none, nothing is added and the menu stays as it is.
     */
    public void showPickerView(ArrayList<Picker> pickers) {
        ArrayList<Picker> audioPickers = new ArrayList<>();
        for (Picker picker : pickers) {
            if (picker.type == 256) {
                audioPickers.add(picker);
            }
        }
        if (audioPickers.size() > 0) {
            try {
                // pickerShown is set before the menu is invalidated, so onPrepareOptionsMenu makes
                // the audio item visible.
                pickerShown = true;
                //Refresh actionbar to show the audio select button
                invalidateOptionsMenu();
                // Needs rootLayout from setupViews. Each call that finds audio pickers adds a new
                // view to rootLayout, and the field then refers to the newest one.
                pickerView = new PickerView(context, rootLayout);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

                pickerView.setLayoutParams(params);
                rootLayout.addView(pickerView);
                pickerView.initialise();
                pickerView.setPickers(audioPickers, issue);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works only after showPickerView. Tapping a picker that isn't playing plays it; tapping the
     * one already playing shows or hides the audio panel.
     */
    public void togglePicker(Picker picker) {
        if (pickerShown && pickerView != null) {
            if (!pickerView.isPlaying(picker)) {
                // Not active, play sound
                pickerView.play(picker);
            } else {
                // Already active, toggle the audio panel
                pickerView.togglePanel();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.reader_menu, menu);

        // The field lets onPrepareOptionsMenu change the item later. The item stays hidden until
        // showPickerView sets pickerShown.
        audioMenuItem =
            menu.findItem(ViewIds.menu_audio);

        audioMenuItem.setVisible(pickerShown);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (audioMenuItem != null) {
            audioMenuItem.setVisible(pickerShown);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handled starts true, so every branch except the last one reports the item as consumed.
        boolean handled = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == ViewIds.menu_goto_start) {
            setCurrentPage(0);
        } else if (id == ViewIds.menu_contents) {
            // The order matters. If the toggle opens the gallery, showGallery closes the contents
            // panel, so showContents has to come after it.
            toggleControls();
            showContents();
        } else if (id == ViewIds.menu_bookmarks) {
            // Same order as for contents, because showGallery hides the bookmarks panel.
            toggleControls();
            if (overlayController != null) {
                overlayController.show();
            }
        } else if (id == ViewIds.menu_help) {
            toggleControls();
            showHelp(true);
        } else if (id == ViewIds.menu_doublepage_toggle) {
            // Flips the stored double-page setting and restarts the reader with its own intent, so
            // the new mode is applied from a fresh onCreate.
            boolean isDoublePage = AppPreferences.isDoublePageLandscape(context);
            AppPreferences.setDoublePageLandscape(context, !isDoublePage);
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        } else if (id == ViewIds.menu_audio) {
            // Relies on pickerView existing; the audio item only becomes visible once
            // showPickerView has set pickerShown.
            toggleControls();
            pickerView.togglePanel();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    // In landscape double page mode a spread index maps to its odd page index
    public int toDoublePageIndex(int position) {
        // Outside double-page landscape, or for sections, position is returned unchanged. The
        // doubled value is always even, so one is always taken off: spread 3 gives 5, and spread 0
        // gives -1.
        if (OrientationHelper.getOrientationMode(context) == OrientationMode.LANDSCAPE_DOUBLE_PAGE
            && section == null) {
            position *= 2;
            if (position % 2 == 0) {
                position--;
            }
        }
        return position;
    }
}
