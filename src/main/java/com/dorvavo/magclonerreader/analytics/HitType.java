package com.dorvavo.magclonerreader.analytics;

/**
 * Each constant's name is sent as the Title query value, so renaming a constant changes what the
 * stats server receives.
 */
public enum HitType {
    appopened,
    issueopened,
    issuedownload,
    issuereadtime,
    pagereadtime,
    bannerclicked,
    subscriptionbannerclicked,
    bannerdisplayed,
    subscriptionshown,
    hyperlinkclicked,
    videoviewed,
    audioplayed,
    readpressed,
    closedpage,
    crosspromoclicked,
    galleryexpanded,
    galleryscrolled,
    homepagepreview,
    homepagecontents,
    pushnotificationclicked
}
