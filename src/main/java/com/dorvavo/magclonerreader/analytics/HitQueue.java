/*
 * Collects analytics hits in memory as fully built request URLs and hands them to a HitSender
 * thread when flushed. AppAnalytics calls queueHit for each event, and nothing is sent until
 * flush. The list is created lazily on the first queued hit, so flushing before any hit starts
 * nothing. HitSender reads pendingHits directly and removes the URLs it sent.
 */
package com.dorvavo.magclonerreader.analytics;

import android.net.Uri;

import java.util.ArrayList;

public class HitQueue {
    ArrayList<String> pendingHits;

    public HitQueue() {
    }

    public void flush() {
        // A new thread is started on every flush that finds pending hits, even if an earlier send
        // is still running.
        if (pendingHits != null && pendingHits.size() != 0) {
            new HitSender(this).start();
        }
    }

    public void queueHit(HitType hitType,
                         int titleId,
                         int issueId,
                         int pageNumber,
                         long seconds,
                         int tapId,
                         String userGuid,
                         String dateStamp,
                         String orientation,
                         int storeId,
                         String deviceOS,
                         boolean preview,
                         String deviceModel,
                         int osVersion,
                         String appVersion) {
        // Calls without a push notification id are sent with 0 as pushnotificationplatformid.
        queueHit(hitType, titleId, issueId, pageNumber, seconds, tapId, userGuid, dateStamp, orientation,
                storeId, deviceOS, preview, deviceModel, osVersion, appVersion, 0);
    }

    public void queueHit(HitType hitType,
                         int titleId,
                         int issueId,
                         int pageNumber,
                         long seconds,
                         int tapId,
                         String userGuid,
                         String dateStamp,
                         String orientation,
                         int storeId,
                         String deviceOS,
                         boolean preview,
                         String deviceModel,
                         int osVersion,
                         String appVersion,
                         int pushNotificationId) {

        // Any exception while building or storing the URL drops that one hit without a trace.
        try {
            // The host comes from the magreader.host system property and defaults to
            // stats.example. Only the device model goes through Uri.encode; the other values are
            // appended as given, and preview true becomes custom=1.
            String url = "http://" + System.getProperty("magreader.host", "stats.example") + "/request.aspx?"
                    + "Title=" + hitType.toString()
                    + "&titleid=" + titleId
                    + "&issueid=" + issueId
                    + "&PageNumber=" + pageNumber
                    + "&ReadTime=" + seconds
                    + "&LinkID=" + tapId
                    + "&UserGuid=" + userGuid
                    + "&date=" + dateStamp
                    + "&orientation=" + orientation
                    + "&storeid=" + storeId
                    + "&custom=" + (preview ? "1" : "0")
                    + "&device=" + Uri.encode(deviceModel)
                    + "&osversion=" + osVersion
                    + "&appversion=" + appVersion
                    + "&platform="
                    + deviceOS
                    + "&pushnotificationplatformid=" + pushNotificationId;

            if (pendingHits == null)
                pendingHits = new ArrayList<String>();

            pendingHits.add(url);
        } catch (Exception ex) {
        }
    }

}
