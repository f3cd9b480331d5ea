// Stands in for the support library's FragmentManager under its obfuscated name u: keeps the activity's fragments, moves them through its lifecycle, runs transactions on the main thread and keeps the back stack.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;

public class u {
    private final FragmentActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<m> added = new ArrayList<m>();
    private final ArrayList<af> backStack = new ArrayList<af>();
    private final ArrayList<w> listeners = new ArrayList<w>();
    private final ArrayList<Runnable> pending = new ArrayList<Runnable>();
    private int hostState = m.INITIALIZING;

    u(FragmentActivity activity) {
        this.activity = activity;
    }

    /** beginTransaction */
    public af a() {
        return new af(this);
    }

    /** addOnBackStackChangedListener */
    public void a(w listener) {
        listeners.add(listener);
    }

    /** removeOnBackStackChangedListener */
    public void b(w listener) {
        listeners.remove(listener);
    }

    /** findFragmentById */
    public m a(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            if (added.get(i).containerId == id) {
                return added.get(i);
            }
        }
        return null;
    }

    /** findFragmentByTag */
    public m a(String tag) {
        // Only added fragments are searched. The support FragmentManager also searches its active
        // fragments, such as ones removed onto the back stack.
        for (int i = added.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(added.get(i).tag)) {
                return added.get(i);
            }
        }
        return null;
    }

    /** popBackStack: runs with the pending transactions. */
    public void b() {
        enqueue(new Runnable() {
            @Override
            public void run() {
                pop();
            }
        });
    }

    /** popBackStackImmediate */
    public boolean c() {
        execPending();
        return pop();
    }

    /** getBackStackEntryAt */
    public v b(int index) {
        final af entry = backStack.get(index);
        return new v() {
            @Override
            public String c() {
                return entry.name;
            }
        };
    }

    /** getBackStackEntryCount */
    public int d() {
        return backStack.size();
    }

    void enqueue(Runnable action) {
        synchronized (pending) {
            pending.add(action);
            if (pending.size() == 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        execPending();
                    }
                });
            }
        }
    }

    void execPending() {
        boolean ran = false;
        while (true) {
            Runnable action;
            synchronized (pending) {
                if (pending.isEmpty()) {
                    break;
                }
                action = pending.remove(0);
            }
            action.run();
            ran = true;
        }
        // The menu is invalidated after any executed action. The support FragmentManager
        // invalidates it only when a fragment with an options menu changes.
        if (ran && hostState > m.INITIALIZING) {
            activity.invalidateOptionsMenu();
        }
    }

    private boolean pop() {
        if (backStack.isEmpty()) {
            return false;
        }
        backStack.remove(backStack.size() - 1).run(true);
        changed();
        return true;
    }

    void pushed(af entry) {
        backStack.add(entry);
        changed();
    }

    private void changed() {
        for (w listener : new ArrayList<w>(listeners)) {
            listener.a();
        }
    }

    ArrayList<m> inContainer(int containerId) {
        ArrayList<m> found = new ArrayList<m>();
        for (m f : added) {
            if (f.containerId == containerId) {
                found.add(f);
            }
        }
        return found;
    }

    void add(m f) {
        // A fragment that is already added is silently kept here. The support FragmentManager
        // throws IllegalStateException for a second add.
        if (!added.contains(f)) {
            added.add(f);
        }
        f.removing = false;
        moveToState(f, hostState);
    }

    void remove(m f) {
        added.remove(f);
        f.removing = true;
        moveToState(f, m.INITIALIZING);
    }

    void detach(m f, boolean detached) {
        f.detached = detached;
        moveToState(f, hostState);
    }

    /** Follows the activity: each fragment gets the same state, a detached one at most CREATED. */
    void dispatch(int state) {
        hostState = state;
        for (m f : new ArrayList<m>(added)) {
            moveToState(f, state);
        }
    }

    private void moveToState(m f, int newState) {
        if (f.detached && newState > m.CREATED) {
            newState = m.CREATED;
        }
        while (f.state < newState) {
            if (f.state == m.INITIALIZING) {
                f.activity = activity;
                f.manager = this;
                f.a((Activity) activity);
                // Every fragment is created with a null saved state, where the support
                // FragmentManager hands a restored fragment its saved state.
                f.a((Bundle) null);
            } else if (f.state == m.CREATED) {
                f.performCreateView();
            } else if (f.state == m.VIEW_CREATED) {
                f.performStart();
            } else {
                f.u();
            }
            f.state++;
        }
        while (f.state > newState) {
            if (f.state == m.RESUMED) {
                f.v();
            } else if (f.state == m.STARTED) {
                f.performStop();
            } else if (f.state == m.VIEW_CREATED) {
                f.performDestroyView();
            } else {
                f.performDestroy();
                f.d();
                f.activity = null;
                f.manager = null;
            }
            f.state--;
        }
    }

    boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean show = false;
        for (m f : new ArrayList<m>(added)) {
            if (f instanceof Fragment && f.hasMenu && f.menuVisible && f.state >= m.CREATED && !f.detached) {
                ((Fragment) f).onCreateOptionsMenu(menu, inflater);
                show = true;
            }
        }
        return show;
    }

    boolean dispatchOptionsItemSelected(MenuItem item) {
        for (m f : new ArrayList<m>(added)) {
            if (f.hasMenu && f.menuVisible && f.state >= m.CREATED && !f.detached && f.a(item)) {
                return true;
            }
        }
        return false;
    }

    void dispatchConfigurationChanged(Configuration newConfig) {
        for (m f : new ArrayList<m>(added)) {
            f.onConfigurationChanged(newConfig);
        }
    }
}
