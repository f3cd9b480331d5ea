// Stands in for Play services' GooglePlayServicesUtil (obfuscated gms.common.d): Play services always answer available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class d {
    /** GOOGLE_PLAY_SERVICES_VERSION_CODE */
    public static final int a = 6587000;

    /** isGooglePlayServicesAvailable: 0 is SUCCESS */
    public static int a(Context context) {
        return 0;
    }

    /** getErrorDialog: no error is ever reported, so there is no dialog to show */
    public static Dialog a(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
