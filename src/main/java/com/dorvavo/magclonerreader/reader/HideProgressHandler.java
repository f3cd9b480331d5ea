/*
 * Handler that, on any message, hides the reader's progress bar and marks the download complete.
 * The weak reference lets a finished reader be collected while a message is pending; once cleared,
 * messages do nothing.
 */
package com.dorvavo.magclonerreader.reader;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorvavo.magclonerreader.reader.types.DownloadStatus;

import java.lang.ref.WeakReference;

class HideProgressHandler extends Handler {

    private WeakReference<ReadMagazine> activityRef;

    HideProgressHandler(ReadMagazine activity){
        activityRef = new WeakReference<ReadMagazine>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        if(activityRef != null && activityRef.get() != null) {
            activityRef.get().progressBar.setVisibility(View.GONE);
            activityRef.get().updateDownloadState(DownloadStatus.DOWNLOAD_COMPLETE);
        }
    }
}
