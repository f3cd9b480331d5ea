/*
 * Sends a screen view through the com.google.android.gms.analytics classes, but only when
 * AppPreferences.isAnalyticsEnabled returns true. Each call builds a new s for the fixed default
 * id via createTracker. When sendToClient is true, it builds a second s for the id held in the
 * tracker_client string resource.
 */
package com.dorvavo.magclonerreader.analytics;

import android.content.Context;

import com.google.android.gms.analytics.j;
import com.google.android.gms.analytics.l;
import com.google.android.gms.analytics.s;
import com.dorvavo.magclonerreader.ResourceIds;
import com.dorvavo.magclonerreader.issues.AppPreferences;

public class AnalyticsTracker {

    public static void sendScreenView(Context context, String screenName, boolean sendToClient){
        if(AppPreferences.isAnalyticsEnabled(context)){
            s tracker = getDefaultTracker(context);
            tracker.a(screenName);
            tracker.a(new l().a());

            if(sendToClient){
                s clientTracker = getClientTracker(context);
                if(clientTracker != null){
                    clientTracker.a(screenName);
                    clientTracker.a(new l().a());
                }
            }
        }
    }

    private synchronized static s getClientTracker(Context context){
        String TRACKER_CLIENT_ID = context
                .getString(ResourceIds.tracker_client);

        // When the tracker_client resource is empty, this returns null and sendScreenView skips
        // the second send.
        if (TRACKER_CLIENT_ID.equals("")){
            return null;
        }
        else{
            return createTracker(context, TRACKER_CLIENT_ID);
        }
    }

    private synchronized static s getDefaultTracker(Context context) {
        return createTracker(context, "UA-00000000-1");
    }

    /**
     * Gets an s by id from j.a(context) and passes it the title_id string via c, the app_name
     * string via b and a fixed version text via d. It is synchronized static like both getters, so
     * it runs under the class lock.
     */
    private synchronized static s createTracker(Context context, String tracker_id){
        j analytics = j.a(context);
        s tracker = analytics.a(tracker_id);

        tracker.c(context.getResources()
                .getString(ResourceIds.title_id));

        tracker.b(context.getResources()
                .getString(ResourceIds.app_name));

        tracker.d("4.10.31");

        return tracker;
    }
}
