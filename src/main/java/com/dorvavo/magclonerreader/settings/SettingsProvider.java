/*
 * Builds a UserSettings snapshot from the preferences returned by AppPreferences.getPreferences; a
 * null context yields null instead of a settings object.
 */
package com.dorvavo.magclonerreader.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvavo.magclonerreader.issues.AppPreferences;

public class SettingsProvider {

    public static UserSettings load(Context context) {
        UserSettings result = null;

        if (context != null) {
            SharedPreferences prefs = AppPreferences.getPreferences(context);

            result = new UserSettings(prefs);
        }

        return result;
    }

}
