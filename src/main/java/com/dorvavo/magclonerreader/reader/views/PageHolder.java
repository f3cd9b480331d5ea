package com.dorvavo.magclonerreader.reader.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

import com.dorvavo.magclonerreader.analytics.AppAnalytics;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.listeners.PageSelectListener;
import com.dorvavo.magclonerreader.reader.listeners.PickerTouchHandler;

import java.util.ArrayList;

/**
 * What a reader host hands out for one pager position.
 */
public interface PageHolder {

    void bind(Context context, int position, PickerTouchHandler pickerTouch, PageSelectListener pageSelect,
              boolean isSpread, ArrayList<Picker> pickers, Issue issue, ViewPager viewPager, AppAnalytics analytics);

    /**
     * Low-resolution halves of the position; either may be null.
     */
    void setBitmaps(Bitmap left, Bitmap right);

    void setPickers(ArrayList<Picker> pickers);
}
