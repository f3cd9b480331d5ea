/*
 * Adapts the reader activity to the download service's listener: it supplies handlers that show
 * and hide download progress, and queues the issue again when its files are incomplete. The
 * progress handler is created once and cached in the activity's uiHandler field, while each hide
 * request gets a new handler.
 */
package com.dorvavo.magclonerreader.reader;

import android.os.Handler;

import com.dorvavo.magclonerreader.downloaders.DownloadListener;
import com.dorvavo.magclonerreader.issues.IssueFiles;

class DownloadCallbacks implements DownloadListener {

    final ReadMagazine magazine;

    DownloadCallbacks(ReadMagazine magazine){
        this.magazine = magazine;
    }

    @Override
    public Handler getUiHandler(){
        if(magazine.uiHandler == null){
            magazine.uiHandler = new ProgressHandler(magazine.activity);
        }
        return magazine.uiHandler;
    }

    @Override
    public Handler getHideHandler(){
        return new HideProgressHandler(magazine.activity);
    }

    @Override
    public void ensureDownloading(){

        int downloadPercent = IssueFiles.getDownloadPercent(
                magazine.context,
                magazine.issue);
        // Checking isQueued first stops repeated calls from queuing the same issue again while it
        // waits.
        if(downloadPercent < 100 &&
                !magazine.downloadService.getManager().getQueue().isQueued(magazine.issue)){
            magazine.downloadService.getManager().getQueue().enqueue(magazine.issue, false, 0);
        }
    }
}
