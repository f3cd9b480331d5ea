/*
 * Reads and writes typed values in one of two SharedPreferences files chosen per PrefKey:
 * persistent keys go to the PrefManager file, the rest to a file named after the current person's
 * id. Both handles are opened lazily and kept in static fields until clearCache drops them. Each
 * key is stored under its enum name lower-cased with AppConstants.locale, so PURCHASE_COUNT
 * becomes purchase_count. Writes use commit, which saves before returning. When no person is
 * known, user-specific reads return their defaults and writes are skipped.
 */
package com.alnolia.magreader.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnolia.magreader.AppConstants;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.util.Logger;

import java.io.File;

public class PrefManager {
    private static SharedPreferences defaultPrefs = null;
    private static SharedPreferences userPrefs = null;

    /**
     * Returns false when the file is absent or when building its path throws, as it does for a
     * user-specific check with no person.
     */
    public static boolean prefsFileExists(Context context, boolean userSpecific) {
        boolean exists = false;
        try {
            File file = prefsFile(context, userSpecific);
            Logger.logMessage("PrefManager", "File " + file.toString() + " exists=" + file.exists());
            exists = file.exists();
        } catch (Exception e) {
            Logger.logError("PrefManager", "Failed to find prefs file", e);
        }
        return exists;
    }

    /**
     * Example: userSpecific with person id 42 gives <files
     * dir>/../shared_prefs/PrefManager_42.xml; otherwise the name is PrefManager.xml.
     */
    private static File prefsFile(Context context, boolean userSpecific) {
        // Shared preferences file in the app's data directory, one per user if user specific
        String path = context.getFilesDir().getPath() + "/../shared_prefs/" +
                "PrefManager" +
                (userSpecific ? "_" + PersonManager.getPerson().id : "") + ".xml";
        return new File(path);
    }

    /**
     * The next access after this reopens both files from scratch.
     */
    public static void clearCache() {
        try {
            defaultPrefs = null;
            userPrefs = null;
        } catch (Exception e) {}
    }

    /**
     * A user key with no person removes nothing; exceptions are swallowed.
     */
    public static void removePref(Context context, PrefKey key) {
        try {
            SharedPreferences prefs = getPreferences(context, key);
            if (prefs != null) {
                prefs.edit().remove(key.name().toLowerCase(AppConstants.locale)).commit();
            }
        } catch (Exception e) {}
    }

    /**
     * For a user key with no person, logs an error carrying a newly created exception for its
     * stack trace and returns null.
     */
    public static SharedPreferences getPreferences(Context context, PrefKey key) {
        SharedPreferences prefs = null;
        if (key.persistent) {
            if (defaultPrefs == null) {
                defaultPrefs = context.getSharedPreferences("PrefManager", Context.MODE_PRIVATE);
            }
            prefs = defaultPrefs;
        } else {
            Person person = PersonManager.getPerson();
            if (person == null) {
                Logger.logError("PrefManager", "Missing Person when accessing user prefs", new Exception(
                        "WARNING! Cannot get/set " + key.name() + " user pref: no Person object"
                ));
            } else {
                if (userPrefs == null) {
                    // Opened once for the first person seen; later calls reuse this handle even if
                    // the person changes, until clearCache.
                    userPrefs = context.getSharedPreferences("PrefManager_" + person.id, Context.MODE_PRIVATE);
                }
                prefs = userPrefs;
            }
        }
        return prefs;
    }

    /**
     * A missing key or unavailable preferences give false.
     */
    public static boolean getBoolean(Context context, PrefKey prefKey) {
        boolean value = false;
        SharedPreferences prefs = getPreferences(context, prefKey);
        if (prefs != null) {
            String key = prefKey.name().toLowerCase(AppConstants.locale);
            value = prefs.getBoolean(key, false);
        }
        return value;
    }

    public static void putBoolean(Context context, PrefKey prefKey, boolean value) {
        SharedPreferences prefs = getPreferences(context, prefKey);
        if (prefs != null) {
            String key = prefKey.name().toLowerCase(AppConstants.locale);
            prefs.edit().putBoolean(key, value).commit();
        }
    }

    public static int getInt(Context context, PrefKey prefKey) {
        int value = 0;
        SharedPreferences prefs = getPreferences(context, prefKey);
        if (prefs != null) {
            String key = prefKey.name().toLowerCase(AppConstants.locale);
            value = prefs.getInt(key, 0);
        }
        return value;
    }

    public static void putInt(Context context, PrefKey prefKey, int value) {
        SharedPreferences prefs = getPreferences(context, prefKey);
        if (prefs != null) {
            String key = prefKey.name().toLowerCase(AppConstants.locale);
            prefs.edit().putInt(key, value).commit();
        }
    }

    /**
     * Reads through getIntOrDefault, which resolves the preferences a second time, then writes one
     * more; a missing value becomes 1.
     */
    public static void incrementInt(Context context, PrefKey prefKey) {
        SharedPreferences prefs = getPreferences(context, prefKey);
        if (prefs != null) {
            String key = prefKey.name().toLowerCase(AppConstants.locale);
            int value = getIntOrDefault(context, prefKey, 0) + 1;
            prefs.edit().putInt(key, value).commit();
        }
    }

    /**
     * The default is returned both when the key is unset and when the preferences are unavailable.
     */
    public static int getIntOrDefault(Context context, PrefKey prefKey, int defaultValue) {
        int value = defaultValue;
        SharedPreferences prefs = getPreferences(context, prefKey);
        if (prefs != null) {
            String key = prefKey.name().toLowerCase(AppConstants.locale);
            value = prefs.getInt(key, defaultValue);
        }
        return value;
    }

    /**
     * Never goes below zero: 1 becomes 0, while 0 or a negative stored value is left unchanged.
     */
    public static void decrementInt(Context context, PrefKey prefKey) {
        SharedPreferences prefs = getPreferences(context, prefKey);
        if (prefs != null) {
            int value = getIntOrDefault(context, prefKey, 0);
            if (value > 0) {
                String key = prefKey.name().toLowerCase(AppConstants.locale);
                prefs.edit().putInt(key, value - 1).commit();
            }
        }
    }

    /**
     * Like every putter here, does nothing when getPreferences returns null.
     */
    public static void putLong(Context context, PrefKey prefKey, long value) {
        SharedPreferences prefs = getPreferences(context, prefKey);
        if (prefs != null) {
            String key = prefKey.name().toLowerCase(AppConstants.locale);
            prefs.edit().putLong(key, value).commit();
        }
    }

    /**
     * Returns null when the key is unset or no preferences are available.
     */
    public static String getString(Context context, PrefKey prefKey) {
        String value = null;
        SharedPreferences prefs = getPreferences(context, prefKey);
        if (prefs != null) {
            String key = prefKey.name().toLowerCase(AppConstants.locale);
            value = prefs.getString(key, null);
        }
        return value;
    }

    public static void putString(Context context, PrefKey prefKey, String value) {
        SharedPreferences prefs = getPreferences(context, prefKey);
        if (prefs != null) {
            String key = prefKey.name().toLowerCase(AppConstants.locale);
            prefs.edit().putString(key, value).commit();
        }
    }
}
