/*
 * Base receiver giving subclasses two helpers that send messages and errors to Logger tagged with
 * the receiver instance.
 */
package com.alnolia.magreader.receivers;

import android.content.BroadcastReceiver;

import com.alnolia.magreader.util.Logger;

public abstract class LoggingReceiver extends BroadcastReceiver {
    public LoggingReceiver() {}

    protected void log(String msg) { Logger.logMessage(this, msg); }
    protected void logError(String msg, Exception e) { Logger.logError(this, msg, e); }
}
