// Stands in for the support library's LocalBroadcastManager under its real name: the one instance behind both names, its real-named calls handed to android.support.v4.a.m.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Map;
import java.util.WeakHashMap;

public class LocalBroadcastManager extends android.support.v4.a.m {
    private static LocalBroadcastManager instance;
    /** Applications whose instance was replaced by a newer application's. */
    private static final Map<Context, Boolean> replaced = new WeakHashMap<Context, Boolean>();

    public static synchronized LocalBroadcastManager getInstance(Context context) {
        // one instance per application (under Robolectric each test brings a new one); work still
        // running for a replaced application gets an instance of its own, not the current one
        if (context != null && replaced.containsKey(context.getApplicationContext())) {
            LocalBroadcastManager own = new LocalBroadcastManager();
            own.context = context.getApplicationContext();
            return own;
        }
        if (instance == null || context != null && instance.context != context.getApplicationContext()) {
            if (instance != null && instance.context != null) {
                replaced.put(instance.context, Boolean.TRUE);
            }
            instance = new LocalBroadcastManager();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        a(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        a(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        return a(intent);
    }
}
