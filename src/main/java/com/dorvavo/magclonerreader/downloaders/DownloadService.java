package com.dorvavo.magclonerreader.downloaders;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;

/**
 * A reader screen's connection to the download service. While bound, the listener's handlers get
 * the progress messages, and once connected the listener is asked to make sure its issue downloads.
 */
public class DownloadService implements HandlerFactory {

    private final DownloadListener listener;
    private final DownloadManager manager;

    public DownloadService(DownloadListener listener) {
        this.listener = listener;
        manager = new DownloadManager(this) {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                super.onServiceConnected(name, binder);
                if (getService() != null) {
                    DownloadService.this.listener.ensureDownloading();
                }
            }
        };
    }

    public void bind(Context context) {
        manager.register(context);
    }

    public void unbind(Context context) {
        manager.unregister(context);
    }

    public DownloadManager getManager() {
        return manager;
    }

    @Override
    public Handler createHandler() {
        return listener.getUiHandler();
    }

    @Override
    public Handler createSecondaryHandler() {
        return listener.getHideHandler();
    }

    @Override
    public void onStop() {
    }
}
