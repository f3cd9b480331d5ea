package com.alnolia.magreader.helpers;

/**
 * true keeps the key in the app-wide file, independent of any person; false keeps it in the
 * current person's file, unreadable while no person exists.
 */
public enum PrefKey {
    LAUNCHES(true),
    FIRST_LAUNCH_DATE(true),
    LAST_LAUNCH_DATE(true),

    /**
     * Must stay persistent: PersonManager restores these before a person exists, and per-person
     * lookups themselves need a person.
     */
    PERSON_SESSION(true),
    PERSON(true),

    FREEISSUES_LAST_TIME_CLOSED(true),

    EMAIL_OPTIN(false),

    PURCHASE_SAVE(false),
    PURCHASE_COUNT(false),

    CARD_CACHE(false),

    CARD_DEFAULT(false),

    HELP_OVERLAY(false),

    // Reader prefs
    USE_DEFAULTS(false),

    // Reader text prefs
    FONT_FACE(false),
    FONT_SIZE(false),
    LINE_SPACING(false),
    JUSTIFY(false),
    MARGINS(false),

    PAGE_COLOR(false),
    TEXT_CONTRAST(false),
    BRIGHTNESS(false),
    ORIENTATION(false),

    TITLE_SORT(false),
    ISSUE_SORT(false),
    FILTER_DOWNLOADED(false),

    ;

    // Whether the key is stored in the shared preferences rather than the user specific ones
    public final boolean persistent;

    PrefKey(boolean b) {
        persistent = b;
    }
}
