// Stands in for the support library's LocalBroadcastManager under its obfuscated name m: one in-process registry (shared with LocalBroadcastManager), broadcasts delivered on the main thread.
package android.support.v4.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;

public class m {
    private final ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
    private final ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected Context context;

    protected m() {
    }

    /** getInstance */
    public static m a(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }

    /** registerReceiver */
    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            receivers.add(receiver);
            filters.add(filter);
        }
    }

    /** unregisterReceiver */
    public void a(BroadcastReceiver receiver) {
        synchronized (receivers) {
            for (int i = receivers.size() - 1; i >= 0; i--) {
                if (receivers.get(i) == receiver) {
                    receivers.remove(i);
                    filters.remove(i);
                }
            }
        }
    }

    /** sendBroadcast: true when some receiver matches; it is called later on the main thread if still registered. */
    public boolean a(final Intent intent) {
        final ArrayList<BroadcastReceiver> matched = new ArrayList<BroadcastReceiver>();
        synchronized (receivers) {
            for (int i = 0; i < receivers.size(); i++) {
                // Matches only on the intent's explicit type; the library first resolves a missing
                // type through the content resolver.
                if (filters.get(i).match(intent.getAction(), intent.getType(), intent.getScheme(), intent.getData(),
                        intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    matched.add(receivers.get(i));
                }
            }
        }
        if (matched.isEmpty()) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : matched) {
                    boolean registered;
                    synchronized (receivers) {
                        registered = receivers.contains(receiver);
                    }
                    if (registered) {
                        receiver.onReceive(context, intent);
                    }
                }
            }
        });
        return true;
    }
}
