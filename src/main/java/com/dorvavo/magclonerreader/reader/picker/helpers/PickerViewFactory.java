/*
 * Builds the Android view for a picker and places it over a rendered page. The first method turns
 * the picker's bounds into a pixel size and left and top margins inside a FrameLayout. It then
 * passes those layout params to the second method. The second picks a view class by the picker's
 * type code and, for type 8, by its flag bits, then sets the view up and attaches the params. A
 * failed setup for types 4, 16 and 8 returns null, as does a type that matches no branch, so
 * callers must handle null.
 */
package com.dorvavo.magclonerreader.reader.picker.helpers;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dorvavo.magclonerreader.analytics.AnalyticsTracker;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.listeners.PickerClickListener;
import com.dorvavo.magclonerreader.reader.picker.ArticleOverlayPickerView;
import com.dorvavo.magclonerreader.reader.picker.ArticlePanelPickerView;
import com.dorvavo.magclonerreader.reader.picker.ArticlePopupPickerView;
import com.dorvavo.magclonerreader.reader.picker.HtmlPickerView;
import com.dorvavo.magclonerreader.reader.picker.OverlayPickerView;
import com.dorvavo.magclonerreader.reader.picker.PhotoGalleryPickerView;
import com.dorvavo.magclonerreader.reader.picker.PhotoPickerView;
import com.dorvavo.magclonerreader.reader.picker.YouTubePickerView;
import com.dorvavo.magclonerreader.reader.utils.OrientationHelper;
import com.dorvavo.magclonerreader.reader.utils.OrientationMode;

public class PickerViewFactory {

    /**
     * deltaX and deltaY are the page's offset in the overlay; returns null when no view suits the
     * picker. isLandscape is the screen orientation, and isPortrait marks the right-hand page of a
     * spread.
     */
    public static View createPickerView(Picker picker, Context context, Issue issue, AnalyticsTracker analytics, final PickerClickListener mPickerListener, ListView listView, ViewPager livePagerLandscape, int pageWidth, int pageHeight, int deltaX, int deltaY, boolean isLandscape, boolean isPortrait) {

        // The bounds are scaled as fractions of the page: left 0.25 on an 800-px-wide page gives
        // 200.
        float tmpLeft = (float)(picker.left * pageWidth);
        float tmpTop = (float)(picker.top * pageHeight);
        float tmpRight = (float)(picker.right * pageWidth);
        float tmpBottom = (float)(picker.bottom * pageHeight);


        // In double-page landscape the right-hand page sits one page width further right, so both
        // horizontal edges shift: with pageWidth 800, left 200 becomes 1000, and the width does
        // not change.
        if (isPortrait && isLandscape && OrientationHelper.getOrientationMode(context) == OrientationMode.LANDSCAPE_DOUBLE_PAGE) {
            tmpLeft += (float)pageWidth;
            tmpRight += (float)pageWidth;
        }

        //Get the offset of the page from the edge of the screen
        float finalLeft = ((tmpLeft) + deltaX);
        float finalTop = tmpTop + deltaY;

        // Left 0.25 and right 0.75 on an 800-px page give a width of 400 px.
        float finalWidth = tmpRight - tmpLeft;
        float finalHeight = tmpBottom - tmpTop;

        // Size and margins are truncated to int here, so 399.6 becomes 399. With NO_GRAVITY and
        // only the left and top margins set, the view is placed by its top-left corner.
        FrameLayout.LayoutParams lpPicker = new FrameLayout.LayoutParams((int)finalWidth, (int)finalHeight);
        lpPicker.setMargins((int)finalLeft, (int)finalTop, 0,0);
        lpPicker.gravity = Gravity.NO_GRAVITY;

        View pv = createPickerView(picker, context, issue, analytics, mPickerListener, listView, livePagerLandscape, lpPicker, isLandscape);

        if (pv != null) {
            return pv;
        }

        return null;
    }






    /**
     * Picks the view by type code. orientationLandscape matters only for the overlay types.
     */
    public static View createPickerView(Picker picker, Context context, Issue issue, AnalyticsTracker analytics, final PickerClickListener mPickerListener, ListView listView, ViewPager livePagerLandscape, ViewGroup.LayoutParams lpPicker, boolean orientationLandscape) {

        // Types 4 and 16 both build a photo view.
        if (picker.type == 4 || picker.type == 16) {
            try {
                PhotoPickerView photoView = new PhotoPickerView(context);
                photoView.setup(picker, issue, context, mPickerListener, analytics, false);
                photoView.setLayoutParams(lpPicker);
                return photoView;
            } catch (Exception ex) {
                // A picker view that fails to build is left out
            }


        } else if (picker.type == 8) {
            try {

                // For type 8 the flag bits are tested in a fixed order and the first match wins: 4
                // or 8 gives an overlay article, then 0x20 a popup, 2 a YouTube view and 0x40 a
                // gallery. For example, flags 0x24 give an overlay, not a popup. With none of
                // these bits, a panel is built only when childIds is non-empty. Otherwise control
                // falls through to return null.
                if ((picker.flags & 4) != 0 || (picker.flags & 8) != 0) {

                    ArticleOverlayPickerView articleOverlayPicker = new ArticleOverlayPickerView(context);
                    articleOverlayPicker.setup(issue, picker, mPickerListener, Color.BLACK, livePagerLandscape, 0, listView, false);
                    articleOverlayPicker.setLayoutParams(lpPicker);
                    return articleOverlayPicker;

                } else if ((picker.flags & 0x20) != 0) {

                    ArticlePopupPickerView articlePopup = new ArticlePopupPickerView(context);
                    articlePopup.setup(issue, picker, mPickerListener, livePagerLandscape, listView);

                    articlePopup.setListView(listView);

                    articlePopup.setLayoutParams(lpPicker);

                    return articlePopup;

                } else if ((picker.flags & 2) != 0) {

                    YouTubePickerView articleYouTubeView = new YouTubePickerView(context);
                    articleYouTubeView.setup(issue, picker, mPickerListener, Color.BLACK, livePagerLandscape, 0, listView, false);

                    articleYouTubeView.setLayoutParams(lpPicker);

                    return articleYouTubeView;

                } else if ((picker.flags & 0x40) != 0){
                    PhotoGalleryPickerView photoGalleryPicker = new PhotoGalleryPickerView(context);
                    photoGalleryPicker.setup(issue, picker, mPickerListener, Color.BLACK, livePagerLandscape, 0, listView, false);
                    photoGalleryPicker.setLayoutParams(lpPicker);
                    return photoGalleryPicker;


                } else if (picker.childIds != null && picker.childIds.size() > 0){
                    ArticlePanelPickerView articlePanelPickerView = new ArticlePanelPickerView(context);
                    articlePanelPickerView.setup(issue, picker, mPickerListener, Color.BLACK, livePagerLandscape, 0, listView, false);
                    articlePanelPickerView.setLayoutParams(lpPicker);

                    return articlePanelPickerView;

                }

            } catch (Exception ex) {
                // A picker view that fails to build is left out
            }


        } else if ( picker.type == 4096 || picker.type == 8192 || picker.type == 16384 ) {

            // The HTML types are not wrapped in a try, so an exception from their setup reaches
            // the caller.
            HtmlPickerView pickerHTML = new HtmlPickerView(context);
            pickerHTML.setup(picker, issue);
            pickerHTML.setLayoutParams(lpPicker);
            pickerHTML.setListView(listView);
            return pickerHTML;

        } else if ( picker.type == 2 || picker.type == 128 || picker.type == 32 || picker.type == 1 || picker.type == 256 || picker.isCurrent() ){
            if (orientationLandscape) {
                return null;
            }
            OverlayPickerView overlayPickerView = new OverlayPickerView(context);
            overlayPickerView.setup(picker, mPickerListener);
            overlayPickerView.setLayoutParams(lpPicker);

            return overlayPickerView;
        }

        // Reached for any other type code, and for a type 8 picker that matches no flag branch.
        return null;
    }

}
