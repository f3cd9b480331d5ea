/*
 * Turns reader events into analytics hits through one shared AppAnalytics object. getInstance
 * creates that object on its first call and captures the title, app version, store, platform and
 * user guid, and the constructor adds the device model and SDK level. Every track method then
 * queues a hit on the HitQueue with those values, the current time and the screen orientation.
 * Nothing goes over the network until flush starts a background send. The fields never change
 * after construction, so later getInstance arguments such as a new user guid don't reach the
 * existing object.
 */
package com.dorvavo.magclonerreader.analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.format.Time;

public class AppAnalytics {
    /**
     * This is the shared object. Both getInstance and the constructor assign it, so the most
     * recently constructed AppAnalytics is the one returned.
     */
    private static AppAnalytics instance = null;

    /***
     * Obtains an instance of the app analytics class
     *
     * @param context
     * @param titleName
     * @param appVersion
     * @param storeId
     * @param platform
     * @param userGuid
     * @return AppAnalytics instance
     */
    public static AppAnalytics getInstance(Context context,
                                           String titleName,
                                           String appVersion,
                                           int storeId,
                                           String platform,
                                           String userGuid) {
        // Arguments only matter on the first call; once instance exists, every later call returns
        // it unchanged, whatever values it passes.
        if (instance == null)
            instance = new AppAnalytics(context, titleName, appVersion, "UA-00000000-2", storeId, platform, userGuid);

        return instance;
    }

    /***
     * Obtains an instance of the app analytics class
     *
     * @param context
     * @param titleName
     * @param appVersion
     * @param googleAnalyticsTrackingCode
     * @param storeId
     * @param platform
     * @param userGuid
     * @return AppAnalytics instance
     */
    public static AppAnalytics getInstance(Context context,
                                           String titleName,
                                           String appVersion,
                                           String googleAnalyticsTrackingCode,
                                           int storeId,
                                           String platform,
                                           String userGuid) {
        // Works like the other overload, so whichever overload runs first decides the values the
        // single instance keeps.
        if (instance == null)
            instance = new AppAnalytics(context, titleName, appVersion, googleAnalyticsTrackingCode, storeId, platform, userGuid);

        return instance;
    }

    /**
     * Each AppAnalytics gets its own queue in the constructor, and it holds the built hit URLs
     * until flush sends them.
     */
    private HitQueue hitQueue;

    private String titleName;
    private String appVersion;
    private int storeId;
    private String platform;
    private String userGuid;
    private String deviceModel;
    private int sdkVersion;

    protected AppAnalytics(Context context,
                           String titleName,
                           String appVersion,
                           String googleAnalyticsTrackingCode,
                           int storeId,
                           String platform,
                           String userGuid) {
        this.titleName = titleName;
        this.appVersion = appVersion;
        this.storeId = storeId;
        this.platform = platform;
        this.userGuid = userGuid;
        // Device model and SDK level are read from Build once, here, and sent with every hit as
        // device and osversion.
        this.deviceModel = Build.MODEL;
        this.sdkVersion = Build.VERSION.SDK_INT;

        hitQueue = new HitQueue();

        // Registers this object as the shared instance, so getInstance returns it from now on,
        // even when it was constructed directly or as a subclass.
        instance = this;
    }

    public void trackIssueOpened(String trackingPath,
                                 int titleId,
                                 Configuration configuration,
                                 int issueId,
                                 boolean preview) {
        trackScreen("read_" + trackingPath);

        // After the issue id, queueHit takes page, seconds and tap id by position; an issue open
        // carries none of these, so all three are 0.
        hitQueue.queueHit(HitType.issueopened,
                titleId,
                issueId,
                0,
                0,
                0,
                userGuid,
                getCurrentTime(),
                getOrientation(configuration),
                storeId,
                platform,
                preview,
                deviceModel,
                sdkVersion,
                appVersion);
    }

    public void trackIssueDownload(int titleId,
                                   Configuration configuration,
                                   int issueId,
                                   boolean preview) {
        // Downloads use the same all-zero page, seconds and tap layout as opens; the orientation
        // is taken from the Configuration passed in at the time of the call.
        hitQueue.queueHit(HitType.issuedownload,
                titleId,
                issueId,
                0,
                0,
                0,
                userGuid,
                getCurrentTime(),
                getOrientation(configuration),
                storeId,
                platform,
                preview,
                deviceModel,
                sdkVersion,
                appVersion);
    }

    public void trackIssueReadTime(int titleId,
                                   Configuration configuration,
                                   int issueId,
                                   long secondsEngaged,
                                   boolean preview) {
        // secondsEngaged fills the seconds slot, sent as ReadTime, while page and tap id stay 0.
        hitQueue.queueHit(HitType.issuereadtime,
                titleId,
                issueId,
                0,
                secondsEngaged,
                0,
                userGuid,
                getCurrentTime(),
                getOrientation(configuration),
                storeId,
                platform,
                preview,
                deviceModel,
                sdkVersion,
                appVersion);
    }

    public void trackPageReadTime(int titleId,
                                  Configuration configuration,
                                  int issueId,
                                  int page,
                                  long seconds,
                                  boolean preview) {
        // Both page and seconds are filled, going out as PageNumber and ReadTime, so each hit
        // reports the time spent on one page.
        hitQueue.queueHit(HitType.pagereadtime,
                titleId,
                issueId,
                page,
                seconds,
                0,
                userGuid,
                getCurrentTime(),
                getOrientation(configuration),
                storeId,
                platform,
                preview,
                deviceModel,
                sdkVersion,
                appVersion);
    }

    public void trackHyperlinkClicked(int titleId,
                                      Configuration configuration,
                                      int issueId,
                                      int tapId,
                                      boolean preview) {
        // Link, video, audio and gallery events put tapId in the slot sent as LinkID, with page
        // and seconds left at 0.
        hitQueue.queueHit(HitType.hyperlinkclicked,
                titleId,
                issueId,
                0,
                0,
                tapId,
                userGuid,
                getCurrentTime(),
                getOrientation(configuration),
                storeId,
                platform,
                preview,
                deviceModel,
                sdkVersion,
                appVersion);
    }

    public void trackVideoViewed(int titleId,
                                 Configuration configuration,
                                 int issueId,
                                 int tapId,
                                 boolean preview) {
        // Same layout as hyperlink clicks; only the HitType differs, and it reaches the server as
        // the Title parameter.
        hitQueue.queueHit(HitType.videoviewed,
                titleId,
                issueId,
                0,
                0,
                tapId,
                userGuid,
                getCurrentTime(),
                getOrientation(configuration),
                storeId,
                platform,
                preview,
                deviceModel,
                sdkVersion,
                appVersion);
    }

    public void trackAudioPlayed(int titleId,
                                 Configuration configuration,
                                 int issueId,
                                 int tapId,
                                 boolean preview) {
        // Audio plays follow the same tap layout, differing only in HitType audioplayed.
        hitQueue.queueHit(HitType.audioplayed,
                titleId,
                issueId,
                0,
                0,
                tapId,
                userGuid,
                getCurrentTime(),
                getOrientation(configuration),
                storeId,
                platform,
                preview,
                deviceModel,
                sdkVersion,
                appVersion);
    }

    public void trackReadPressed(int titleId,
                                 Configuration configuration,
                                 int issueId,
                                 boolean preview) {
        // A read press carries no page, time or tap, just like an issue open.
        hitQueue.queueHit(HitType.readpressed,
                titleId,
                issueId,
                0,
                0,
                0,
                userGuid,
                getCurrentTime(),
                getOrientation(configuration),
                storeId,
                platform,
                preview,
                deviceModel,
                sdkVersion,
                appVersion);
    }

    public void trackClosedPage(int titleId,
                                Configuration configuration,
                                int issueId,
                                int page,
                                boolean preview) {
        // The closed page goes in PageNumber with no time; time on a page is reported separately
        // through trackPageReadTime.
        hitQueue.queueHit(HitType.closedpage,
                titleId,
                issueId,
                page,
                0,
                0,
                userGuid,
                getCurrentTime(),
                getOrientation(configuration),
                storeId,
                platform,
                preview,
                deviceModel,
                sdkVersion,
                appVersion);
    }

    public void trackGalleryExpanded(int titleId,
                                     Configuration configuration,
                                     int issueId,
                                     int tapId,
                                     boolean preview) {
        hitQueue.queueHit(HitType.galleryexpanded,
                titleId,
                issueId,
                0,
                0,
                tapId,
                userGuid,
                getCurrentTime(),
                getOrientation(configuration),
                storeId,
                platform,
                preview,
                deviceModel,
                sdkVersion,
                appVersion);
    }

    public void trackGalleryScrolled(int titleId,
                                     Configuration configuration,
                                     int issueId,
                                     int tapId,
                                     boolean preview) {
        // Gallery expand and scroll share the tap layout, and each call queues one more URL.
        hitQueue.queueHit(HitType.galleryscrolled,
                titleId,
                issueId,
                0,
                0,
                tapId,
                userGuid,
                getCurrentTime(),
                getOrientation(configuration),
                storeId,
                platform,
                preview,
                deviceModel,
                sdkVersion,
                appVersion);
    }

    /**
     * Starts a background send of everything queued so far and returns at once. An empty queue
     * starts no thread. Any exception from starting the send is printed and swallowed, so callers
     * never see it.
     */
    public void flush() {
        try {
            hitQueue.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void trackScreen(String screenName) {
    }

    /**
     * Formats the device's current local time as RFC 3339; passing false to format3339 keeps the
     * time of day instead of a date only.
     */
    private String getCurrentTime() {
        Time now = new Time();
        now.setToNow();

        return now.format3339(false);
    }

    /**
     * Maps landscape to L and portrait to P. Any other orientation value, such as undefined,
     * becomes the four-letter text null, which the hit URL carries as is.
     */
    private String getOrientation(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
            return "L";
        else if (config.orientation == Configuration.ORIENTATION_PORTRAIT)
            return "P";
        else
            return "null";
    }

}
