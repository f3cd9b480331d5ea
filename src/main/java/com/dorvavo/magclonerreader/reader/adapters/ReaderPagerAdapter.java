/*
 * Supplies the reader's ViewPager with page views. It gets each view from the host, binds it to
 * its position with the shared touch and selection handlers, gives it low-resolution left and
 * right bitmaps, and recycles it when the pager drops it. The page count is fixed at construction,
 * and no pager state is saved or restored.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.bl;
import android.view.View;

import com.dorvavo.magclonerreader.analytics.AppAnalytics;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.reader.controllers.PageBitmapLoader;
import com.dorvavo.magclonerreader.reader.listeners.PageSelectListener;
import com.dorvavo.magclonerreader.reader.listeners.PickerTouchHandler;
import com.dorvavo.magclonerreader.reader.listeners.ReaderHost;
import com.dorvavo.magclonerreader.reader.types.PageSide;
import com.dorvavo.magclonerreader.reader.views.PageView;

public class ReaderPagerAdapter extends bl {
    private int pageCount;
    private Context context;
    private PageView currentView;
    private ReaderHost host;
    private AppAnalytics analytics;
    private Issue issue;
    private PickerTouchHandler pickerTouch;
    private PageSelectListener pageSelect;
    private ViewPager viewPager;
    private PageBitmapLoader pageBitmapLoader;

    public ReaderPagerAdapter(Context context, int pageCount,
                              ReaderHost host,
                              AppAnalytics analytics,
                              Issue issue,
                              PickerTouchHandler pickerTouch,
                              PageSelectListener pageSelect,
                              ViewPager viewPager,
                              PageBitmapLoader pageBitmapLoader) {
        this.context = context;
        this.pageCount = pageCount;
        this.host = host;
        this.analytics = analytics;
        this.issue = issue;
        this.pickerTouch = pickerTouch;
        this.pageSelect = pageSelect;
        this.viewPager = viewPager;
        this.pageBitmapLoader = pageBitmapLoader;
    }

    @Override
    public void a(View container, int position, Object object) {
        // The view is recycled before it is removed from the container; currentView holds it only
        // for this call.
        currentView = (PageView) object;
        currentView.recycle();
        currentView = null;
        ((ViewPager) container).removeView((PageView) object);
    }

    @Override
    public void b(View container) {
    }

    @Override
    public int a() {
        return pageCount;
    }

    @Override
    public Object a(View container, int position) {
        // Only the first and last positions count here, so bind gets false for them and true for
        // every other position: with 10 pages, positions 0 and 9 get false.
        boolean isLandscape = position == 0 || position == pageCount - 1;
        PageView v = (PageView) host.getPageView(position);
        v.bind(context, position, pickerTouch, pageSelect, !isLandscape, host.getPickers(), issue, viewPager, analytics);
        v.setBitmaps(pageBitmapLoader.loadPage(PageSide.LEFT_LOW, position), pageBitmapLoader.loadPage(PageSide.RIGHT_LOW, position));
        ((ViewPager) container).addView(v, 0);
        return v;
    }

    @Override
    public boolean a(View view, Object object) {
        // The key object returned by instantiation is the view itself, so a view matches only
        // itself.
        return view == (PageView) object;
    }

    @Override
    public void a(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable b() {
        // Returns no saved state, and the restore method ignores what it receives.
        return null;
    }

    @Override
    public void a(View container) {
    }


}
