package com.dorvavo.magclonerreader.reader;

import android.support.v4.view.ViewPager;

import com.dorvavo.magclonerreader.issues.AppPreferences;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.reader.types.PageSide;
import com.dorvavo.magclonerreader.reader.listeners.PageChangeEvents;
import com.dorvavo.magclonerreader.reader.views.PageView;

/**
 * Keeps pager moves in sync with preloading, page-view state, the menus, last-page storage and
 * page-time logging.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener{
    final ReadMagazine magazine;
    private boolean selectedSinceMove;

    PageChangeListener(ReadMagazine magazine){
        this.magazine = magazine;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging and settling both cancel the pending preload and hide the text-mode item until
        // a page is selected or the pager settles back on the same page.
        if(state != ViewPager.SCROLL_STATE_IDLE){
            selectedSinceMove = false;
            // Stop pending page load while the pager is moving
            magazine.handler.removeCallbacks(magazine.pageUpdater);
            magazine.menuController.setMenuItemVisible(false);
        } else if(!selectedSinceMove){
            // Settled on the same page: restart the page load and refresh the menu items
            magazine.handler.postDelayed(magazine.pageUpdater, 0);
            magazine.menuController.onPageChanged(magazine.toMenuPage(magazine.getViewPager().getCurrentItem()));
        }
    }

    @Override
    public void onPageSelected(int position) {
        int pageIndex;
        DebugLog.verbose("ReadMagazine", "LastPage: " + magazine.currentPageIndex + ", Position: " + position);

        // currentPageIndex holds the previous pager position here. Selecting the same position
        // again changes nothing.
        if(magazine.currentPageIndex == position){
            DebugLog.verbose("ReadMagazine", "still on same page, don't reload");
            return;
        }
        selectedSinceMove = true;

        // Broadcast page change
        PageChangeEvents.broadcastPageChange(
                            magazine.context,
                            magazine.toDoublePageIndex(magazine.currentPageIndex),
                            magazine.toDoublePageIndex(position),
                            magazine.issue,
                            magazine.section == null ? false : true);

        // Cancel pending page load
        magazine.handler.removeCallbacks(magazine.pageUpdater);

        // Reset the page views around the current one
        int i;
        // Clears zoom and state on the three children the pager keeps around the new position.
        for(i=0; i<3; i++) {
            PageView v = (PageView) magazine.viewPager.getChildAt(i);
            if (v != null) {
                v.reset();
            }
        }

        // Post to start loading page
        magazine.handler.postDelayed(magazine.pageUpdater, 0);

        // Fills in low-res halves at once so the page isn't blank while the high-res preload runs.
        PageView pageView = magazine.pageViews.get(position);
        if(pageView != null && !pageView.hasBitmaps()){
            pageView.setBitmaps(
                magazine.pageBitmaps.loadPage(PageSide.LEFT_LOW, position),
                magazine.pageBitmaps.loadPage(PageSide.RIGHT_LOW, position));
        }

        // Call invalidateOptionsMenu to refresh page number
        magazine.invalidateOptionsMenu();

        // Refresh menu items (needed for text modes), with the page index the menu takes (note
        // page index used elsewhere is not the same as it is in double page spread)
        magazine.menuController.onPageChanged(magazine.toMenuPage(position));

        // Get pageindex so page is returned to if this option is set and the activity restored
        pageIndex = magazine.getCurrentPageIndex();
        // Set last page index to current page
        AppPreferences.setLastPageRead(magazine.context, magazine.issue, pageIndex, false);

        // Must run before currentPageIndex is overwritten, because it logs time for the page being
        // left.
        magazine.logPageTime(magazine.toDisplayPage(magazine.currentPageIndex));

        magazine.currentPageIndex = position;
    }
}
