package com.alnolia.magreader.activities;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.helpers.LibraryCache;
import com.alnolia.magreader.helpers.PersonManager;

class SessionReceiver extends BroadcastReceiver
{
    final MainActivity activity;

    SessionReceiver(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Notify activity, it may be waiting for the library
        activity.reloadLibraryIfPending();

        // Respond to session changes
        if (!PersonManager.isLoggedIn())
        {
            // Cancel any active download sessions, or sessions queued to start.
            try
            {
                IssueDownloadService2 serviceConnection = MagReaderApplication.getDownloadManager().getService();
                serviceConnection.getIssueDownloader().reset();
                serviceConnection.getCustomIssueDownloader().reset();

                // Clear pending notifications
                NotificationManager notificationManager = (NotificationManager) MagReaderApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
            catch (Exception e)
            {
                // Ignore
            }

            // Clear local caches & pop current fragment if necessary
            LibraryCache.clear();
            FragmentScreen currentRequest = activity.getCurrentRequest();
            if (currentRequest.equals(FragmentScreen.MYLIBRARY))
            {
                activity.f().c();
            }
        }
        else
        {
            // Refresh data manager after login
            MagReaderApplication.getLibraryCache().refresh(true);
        }

        // Close drawer if necessary
        if (activity.drawerLayout.f(Gravity.LEFT))
        {
            activity.drawerLayout.b();
        }
    }
}
