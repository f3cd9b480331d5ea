package com.dorvavo.magclonerreader.downloaders;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Reports the progress of gallery (custom edition) downloads to a screen while it is registered.
 */
public class PageDownloader implements HandlerFactory {

    public interface ProgressListener {
        void updateProgress(String tag, Integer total, Integer complete, Integer failed);
    }

    private final ProgressListener listener;
    private final DownloadManager manager = new DownloadManager(this);
    private int complete;

    public PageDownloader(ProgressListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        manager.register(context);
    }

    public void unregister(Context context) {
        manager.unregister(context);
    }

    /**
     * Every page message, and the final empty one, counts one more completed page; the total is
     * not known here.
     */
    @Override
    public Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                listener.updateProgress(String.valueOf(msg.getData().getInt("issueid")), null, ++complete, 0);
            }
        };
    }

    @Override
    public Handler createSecondaryHandler() {
        return createHandler();
    }

    @Override
    public void onStop() {
        complete = 0;
    }
}
