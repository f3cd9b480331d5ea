// Stands in for the support library's Fragment under its obfuscated name m: the state, arguments and callbacks that the FragmentManager u drives.
package android.support.v4.app;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class m implements ComponentCallbacks {
    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    int state = INITIALIZING;
    FragmentActivity activity;
    u manager;
    int containerId;
    String tag;
    View view;
    boolean detached, removing, hasMenu, menuVisible = true;
    boolean userVisibleHint = true;
    m target;
    int targetRequestCode;
    private Bundle arguments;

    public m() {
    }

    /** instantiate */
    public static m a(Context context, String className) {
        try {
            return (m) context.getClassLoader().loadClass(className).getConstructor().newInstance();
        } catch (Exception e) {
            // Wraps a failure in a plain RuntimeException; the library throws its own
            // Fragment.InstantiationException.
            throw new RuntimeException("Unable to instantiate fragment " + className, e);
        }
    }

    /** onAttach */
    public void a(Activity activity) {
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onOptionsItemSelected */
    public boolean a(MenuItem item) {
        return false;
    }

    /** getString */
    public String a(int resId) {
        return m().getString(resId);
    }

    /** onActivityResult */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    /** onDetach */
    public void d() {
    }

    /** setHasOptionsMenu */
    public void e(boolean hasMenu) {
        this.hasMenu = hasMenu;
        if (activity != null && !detached) {
            activity.invalidateOptionsMenu();
        }
    }

    /** setMenuVisibility */
    public void f(boolean menuVisible) {
        this.menuVisible = menuVisible;
        if (hasMenu && activity != null && !detached) {
            activity.invalidateOptionsMenu();
        }
    }

    /** setArguments */
    public void g(Bundle args) {
        arguments = args;
    }

    /** setUserVisibleHint */
    public void g(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    /** getArguments */
    public Bundle i() {
        return arguments;
    }

    /** getTargetFragment */
    public m j() {
        return target;
    }

    /** getTargetRequestCode */
    public int k() {
        return targetRequestCode;
    }

    /** getActivity */
    public FragmentActivity l() {
        return activity;
    }

    /** getResources */
    public Resources m() {
        // Throws NullPointerException when no activity is attached; the library throws
        // IllegalStateException.
        return activity.getResources();
    }

    /** isRemoving */
    public boolean q() {
        return removing;
    }

    /** isResumed */
    public boolean r() {
        return state == RESUMED;
    }

    /** onResume */
    public void u() {
    }

    /** onPause */
    public void v() {
    }

    /** onStop */
    public void w() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    // The steps u takes a fragment through; DialogFragment puts its view in a Dialog instead.
    void performCreateView() {
        ViewGroup container = containerId != 0 ? (ViewGroup) activity.findViewById(containerId) : null;
        view = a(activity.getLayoutInflater(), container, null);
        if (view != null && container != null) {
            container.addView(view);
        }
    }

    void performStart() {
    }

    void performStop() {
        w();
    }

    void performDestroyView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    void performDestroy() {
    }
}
