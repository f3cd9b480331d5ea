package com.dorvavo.magclonerreader.downloaders;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

/**
 * Client of IssueDownloadService2. A registered screen starts and binds the service; while bound,
 * the factory's handlers receive the downloaders' progress and finish messages, and the
 * notifications stay quiet. Unregistering removes the handlers, so the notifications take over.
 */
public class DownloadManager implements ServiceConnection {

    private final HandlerFactory factory;
    private IssueDownloadService2 service;
    private DownloadQueue queue;
    private Context boundContext;

    public DownloadManager(HandlerFactory factory) {
        this.factory = factory;
    }

    /**
     * Started as well as bound, so downloads go on after the last screen unbinds.
     */
    public void register(Context context) {
        if (boundContext == null) {
            boundContext = context.getApplicationContext();
            Intent intent = new Intent(boundContext, IssueDownloadService2.class);
            boundContext.startService(intent);
            boundContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Safe to call when not registered, e.g. from onPause and again from onDestroy.
     */
    public void unregister(Context context) {
        setHandlers(null, null);
        if (boundContext != null) {
            boundContext.unbindService(this);
            boundContext = null;
            factory.onStop();
        }
    }

    /**
     * Installs fresh handlers once the service is connected; before that, does nothing.
     */
    public void refresh() {
        if (service != null && boundContext != null) {
            setHandlers(factory.createHandler(), factory.createSecondaryHandler());
        }
    }

    /**
     * Null until the service is first connected.
     */
    public IssueDownloadService2 getService() {
        return service;
    }

    public DownloadQueue getQueue() {
        if (queue == null && service != null) {
            queue = new DownloadQueue(service.getIssueDownloader());
        }
        return queue;
    }

    private void setHandlers(Handler progress, Handler finished) {
        if (service != null) {
            service.getIssueDownloader().setProgressHandler(progress);
            service.getIssueDownloader().setFinishedHandler(finished);
            service.getCustomIssueDownloader().setProgressHandler(progress);
            service.getCustomIssueDownloader().setFinishedHandler(finished);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder instanceof DownloadBinder) {
            service = ((DownloadBinder) binder).getService();
            refresh();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        queue = null;
    }
}
