/*
 * Holds user identity values read once from SharedPreferences in the constructor. Each string
 * falls back to empty and hadFreeIssue falls back to false when its key is absent. Later
 * preference changes are not seen by an existing object.
 */
package com.dorvavo.magclonerreader.settings;

import android.content.SharedPreferences;

public class UserSettings {
    private String username;
    private String androidId;
    private String amazonId;
    @Deprecated
    private String userId;
    private String userGuid;
    private boolean hadFreeIssue;

    public UserSettings(SharedPreferences prefs) {
        this.username = prefs.getString("prefsusername", "");
        this.androidId = prefs.getString("prefsandroidid", "");
        this.amazonId = prefs.getString("amazonid", "");
        this.userId = prefs.getString("userid", "");
        this.userGuid = prefs.getString("userguid", "");
        this.hadFreeIssue = prefs.getBoolean("hadfreeissue", false);
    }

    public String getUserId() {
        return userId;
    }
}
