/*
 * Holds the signed-in person and session as static fields, saved to preferences as Gson JSON under
 * the PERSON and PERSON_SESSION keys. Getters and isLoggedIn first reload any null field from
 * preferences, and setters write through at once. The card cache is stored the same way under
 * CARD_CACHE, a user-specific key that PrefManager can only reach once a person is known.
 */
package com.alnolia.magreader.helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.model.CardCache;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.slapi.model.PersonSession;
import com.alnolia.magreader.util.Logger;

public class PersonManager {
    private static Person person;
    private static PersonSession session;
    private static Context appContext;

    /**
     * Stores the context and loads both fields from preferences, replacing whatever is in memory.
     */
    public static void init(Context context) {
        appContext = context;
        restorePerson(context);
        restorePersonSession(context);
    }

    /**
     * Only null fields are reloaded, so values set in memory are never overwritten by stored ones.
     */
    public static void restoreIfMissing(Context context) {
        if (person == null) {
            restorePerson(context);
        }
        if (session == null) {
            restorePersonSession(context);
        }
    }

    /**
     * All four parts must hold: a person, a session, a non-null access token and a non-zero person
     * id; a session with personId 0 counts as logged out.
     */
    public static boolean isLoggedIn() {
        restoreIfMissing(MagReaderApplication.getAppContext());
        return person != null && session != null && session.accessToken != null && session.personId != 0;
    }

    public static Person getPerson() {
        restoreIfMissing(MagReaderApplication.getAppContext());
        return person;
    }

    public static PersonSession getPersonSession() {
        restoreIfMissing(MagReaderApplication.getAppContext());
        return session;
    }

    public static void setPerson(Context context, Person _person) {
        person = _person;
        savePerson(context);
    }

    public static void setPersonSession(Context context, PersonSession _session) {
        session = _session;
        savePersonSession(context);
    }

    /**
     * Removes the stored JSON before nulling the field, so the next getter cannot reload the old
     * session through restoreIfMissing.
     */
    public static void clearPersonSession(Context context) {
        Logger.logMessage("PersonManager", "**** clearPersonSession " + session);
        PrefManager.removePref(context, PrefKey.PERSON_SESSION);
        session = null;
    }

    public static void clearPerson(Context context) {
        Logger.logMessage("PersonManager", "**** clearPerson " + person);
        PrefManager.removePref(context, PrefKey.PERSON);
        person = null;
    }

    /**
     * Returns "first last" joined by one space, or null if either name is missing.
     */
    public static String getFullName() {
        return (person.firstName != null && person.lastName != null) ?
                new StringBuilder(person.firstName).append(" ").append(person.lastName).toString()
                : null;
    }

    /**
     * Without stored JSON, or without a person so the user prefs are unreachable, the result is a
     * new empty CardCache; any exception gives null.
     */
    public static CardCache getCardCache(Context context) {
        CardCache cardCache = null;
        try {
            cardCache = new CardCache();
            Gson gson = new Gson();
            String jsonCardCache = PrefManager.getString(context, PrefKey.CARD_CACHE);
            if (jsonCardCache != null) {
                cardCache = gson.fromJson(jsonCardCache, CardCache.class);
            }
        } catch (Exception e) {
            Logger.logError("PersonManager", "Failed to get card cache", e);
            cardCache = null;
        }
        return cardCache;
    }

    /**
     * Gson and preference errors are logged and dropped; with no person nothing is stored.
     */
    public static void setCardCache(Context context, CardCache cardCache) {
        try {
            Gson gson = new Gson();
            String jsonCardCache = gson.toJson(cardCache);
            PrefManager.putString(context, PrefKey.CARD_CACHE, jsonCardCache);
        } catch (Exception e) {
            Logger.logError("PersonManager", "Failed to set card cache", e);
        }
    }

    /**
     * A stored person lacking email or password is cleared from memory and preferences; otherwise
     * the email becomes the API adapter's user name.
     */
    private static void restorePerson(Context context) {
        try {
            String json = PrefManager.getString(context, PrefKey.PERSON);
            if (json != null) {
                person = new Gson().fromJson(json, Person.class);
                if (person != null) {
                    if (person.email != null && person.password != null) {
                        MagReaderApplication.getApiAdapter().setUserName(person.email);
                    } else {
                        clearPerson(context);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("PersonManager", "restorePerson failed", e);
        }
    }

    private static void restorePersonSession(Context context) {
        try {
            String json = PrefManager.getString(context, PrefKey.PERSON_SESSION);
            if (json != null) {
                session = new Gson().fromJson(json, PersonSession.class);
            }
        } catch (Exception e) {
            Logger.logError("PersonManager", "restorePersonSession failed", e);
        }
    }

    /**
     * A null person is not written, so setPerson with null leaves the stored JSON until
     * clearPerson removes it.
     */
    private static void savePerson(Context context) {
        try {
            if (person != null) {
                Gson gson = new Gson();
                String json = gson.toJson(person);
                PrefManager.putString(context, PrefKey.PERSON, json);
            }
        } catch (Exception e) {
            Logger.logError("PersonManager", "savePerson failed", e);
        }
    }

    private static void savePersonSession(Context context) {
        try {
            if (session != null) {
                Gson gson = new Gson();
                String json = gson.toJson(session);
                PrefManager.putString(context, PrefKey.PERSON_SESSION, json);
            }
        } catch (Exception e) {
            Logger.logError("PersonManager", "savePersonSession failed", e);
        }
    }
}
