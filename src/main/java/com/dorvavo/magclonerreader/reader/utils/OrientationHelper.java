/*
 * Maps the current screen orientation and the double-page preference to an OrientationMode.
 */
package com.dorvavo.magclonerreader.reader.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.dorvavo.magclonerreader.issues.AppPreferences;

public class OrientationHelper {

    public static OrientationMode getOrientationMode(Context context){
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            // The preference is read only in landscape. Any other orientation value, including
            // square or undefined, counts as portrait.
            return AppPreferences.isDoublePageLandscape(context) ? OrientationMode.LANDSCAPE_DOUBLE_PAGE : OrientationMode.LANDSCAPE_SINGLE_PAGE;
        } else {
            return OrientationMode.PORTRAIT;
        }

    }

}
