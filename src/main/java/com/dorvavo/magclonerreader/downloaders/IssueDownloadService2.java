/*
 * Bound service that lazily builds and hands out two downloaders, one for print issues and one for
 * gallery issues, and resets one of them when started with a matching cancel action. onCreate
 * fetches the download notifier. onTaskRemoved and onDestroy call clearAll on that notifier and
 * leave the foreground state, so both rely on onCreate having run first.
 */
package com.dorvavo.magclonerreader.downloaders;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorvavo.magclonerreader.downloaders.issue.GalleryIssueDownload;
import com.dorvavo.magclonerreader.downloaders.issue.PrintIssueDownload;
import com.dorvavo.magclonerreader.downloaders.notifications.DownloadNotifier;
import com.dorvavo.magclonerreader.issues.DebugLog;

public class IssueDownloadService2 extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * One binder per service instance, built at construction and returned from every bind.
     */
    private final IBinder binder = new DownloadBinder(this);




    private GalleryIssueDownload customIssueDownloader;
    /**
     * Built on first request from the application context and reused afterwards; the print
     * downloader getter below follows the same pattern.
     */
    public GalleryIssueDownload getCustomIssueDownloader(){
        if (customIssueDownloader == null) {
            customIssueDownloader = new GalleryIssueDownload(getApplicationContext());
        }
        return customIssueDownloader;
    }



    private PrintIssueDownload issueDownloader;
    public PrintIssueDownload getIssueDownloader(){
        if(issueDownloader==null){
            issueDownloader = new PrintIssueDownload(getApplicationContext());
        }
        return issueDownloader;
    }




    DownloadNotifier downloadManager;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only intents that carry an action are handled; any action other than the two cancel
        // actions just logs.
        if(intent!=null && intent.getAction()!=null){
            DebugLog.verbose("IssueDownloadService2", "Stopping downloads!!!");
            if(intent.getAction().equals("actioncancelissue")){
                getIssueDownloader().reset();
            }else if(intent.getAction().equals("actioncancelcustomissue")){
                getCustomIssueDownloader().reset();
            }
        }

        // START_STICKY lets the system restart the service after it is killed, possibly with a
        // null intent, which the check above tolerates.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        downloadManager = DownloadNotifier.getInstance(getApplicationContext());

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        DebugLog.verbose("IssueDownloadService2", "Task Removed");

        stopForeground(true);

        downloadManager.clearAll(getApplicationContext());

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        downloadManager.clearAll(getApplicationContext());

        stopForeground(true);

        DebugLog.verbose("IssueDownloadService2", "Service being destroyed");
        super.onDestroy();

    }

}
