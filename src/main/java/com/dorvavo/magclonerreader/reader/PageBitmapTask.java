/*
 * Loads high-resolution page bitmaps off the UI thread and hands them to the matching PageView.
 * doInBackground picks which sides to load from the orientation mode and the page parity and
 * scales them through ReadMagazine.resizeBitmap; onPostExecute applies them on the UI thread only
 * if the pager still shows that page.
 */
package com.dorvavo.magclonerreader.reader;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dorvavo.magclonerreader.reader.types.PageSide;
import com.dorvavo.magclonerreader.reader.utils.OrientationHelper;
import com.dorvavo.magclonerreader.reader.utils.OrientationMode;
import com.dorvavo.magclonerreader.reader.views.PageView;

class PageBitmapTask extends AsyncTask<Void, Void, Boolean>{

    private int pageIndex;
    private Bitmap leftBitmap = null;
    private Bitmap rightBitmap = null;
    final ReadMagazine activity;

    public PageBitmapTask(ReadMagazine activity, int page){
        this.activity = activity;
        pageIndex = page;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if(OrientationHelper.getOrientationMode(activity.context) == OrientationMode.LANDSCAPE_DOUBLE_PAGE){
            leftBitmap = activity.resizeBitmap(
                activity.pageBitmaps.loadPage(PageSide.LEFT_HIGH, pageIndex));
            rightBitmap = activity.resizeBitmap(
                activity.pageBitmaps.loadPage(PageSide.RIGHT_HIGH, pageIndex));
        } else if(pageIndex % 2 == 0){
            rightBitmap = activity.resizeBitmap(
                activity.pageBitmaps.loadPage(PageSide.RIGHT_HIGH, pageIndex));
        } else {
            leftBitmap = activity.resizeBitmap(
                activity.pageBitmaps.loadPage(PageSide.LEFT_HIGH, pageIndex));
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        try {
            // Results for a page the user has already left are dropped, so a slow load cannot
            // overwrite the page now on screen.
            if (result && pageIndex == activity.viewPager.getCurrentItem()) {
                PageView pageView = activity.pageViews.get(pageIndex);
                if (pageView != null) {
                    pageView.showBitmaps(leftBitmap, rightBitmap);
                }
            }
        } catch (Exception e){
        }
    }
}
