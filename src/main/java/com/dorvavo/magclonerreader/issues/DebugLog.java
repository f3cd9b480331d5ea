/*
 * Wraps android.util.Log so that output happens only through verboseIf and infoIf called with
 * true. verbose and info pass false, and debug, warn and error have empty bodies, so those calls
 * log nothing.
 */
package com.dorvavo.magclonerreader.issues;

import android.util.Log;

public class DebugLog {

	/**
	 * Verbose log; switched off.
	 *
	 */
	public static void verbose(String logTag, String logMessage) {
	    verboseIf(logTag, logMessage, false);
	}

    public static void verboseIf(String logTag, String logMessage, boolean debug) {
        if (debug) {
            Log.v(logTag, logMessage);
        }
    }

	public static void debug(String logTag, String logMessage) {
	}

    /**
     * Info log; switched off.
     *
     */
    public static void info(String tag, String message) {
        infoIf(tag, message, false);
    }

    public static void infoIf(String tag, String message, boolean debug) {
       if (debug) {
           Log.i(tag, message);
       }
    }

	public static void warn(String logTag, String logMessage) {
	}

	public static void error(String logTag, String logMessage) {
	}
}
