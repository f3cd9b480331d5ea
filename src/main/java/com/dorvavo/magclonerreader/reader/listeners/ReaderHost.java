/*
 * Access the reader gives to other parts: pickers, the pager and its current page, the page count,
 * page views by position and the thumbnail adapter.
 */
package com.dorvavo.magclonerreader.reader.listeners;

import android.support.v4.view.ViewPager;

import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.adapters.PageThumbnailAdapter;
import com.dorvavo.magclonerreader.reader.views.PageHolder;

import java.util.ArrayList;

public interface ReaderHost {
    ArrayList<Picker> getPickers();

    void setCurrentPage(int i);

    PageHolder getPageView(int position);

    ViewPager getViewPager();

    int getCurrentPage();

    int getPageCount();

    PageThumbnailAdapter getAdapter();
}
