package com.alnolia.magreader.util;

import android.os.Bundle;

import java.net.HttpURLConnection;

/**
 * Class that provides the logging entry points of the application.<br/>
 * All methods do nothing.
 */
public class Logger {

	private static boolean loggingEnabled = true;
	
	public static void logMessage(Object type, String message) {
    }
    
	public static void logError(Object type, String message, Exception ex) {
    }
    
    public static void logTag(String tag, String message) {
    }
    
    public static void logBundle(Bundle bundle) {
    }
    
    public static void logConnection( HttpURLConnection conn, String tag ){
    }
}
