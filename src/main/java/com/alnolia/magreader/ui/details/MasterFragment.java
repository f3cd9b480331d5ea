/*
 * Base class for the app's content fragments. It keeps a lazily found parent activity and updates
 * the toolbar title and count from the subclass's getTitle and getResultCount. It manages one
 * reusable loading dialog and relays login and connectivity broadcasts to the subclass; the
 * receivers are registered in onAttach and unregistered in d(). updateArguments replaces the
 * arguments bundle and then runs reloadContent on the UI thread, which is how other screens pass
 * data to a fragment.
 */
package com.alnolia.magreader.ui.details;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.FragmentScreen;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.activities.MasterFragmentActivity;
import com.alnolia.magreader.helpers.NetworkUtils;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;

public abstract class MasterFragment extends Fragment implements
        DialogInterface.OnCancelListener {

    /**
     * Static, so shared by all fragments: a screen view is sent only when the title differs from
     * the last one any fragment showed.
     */
    private static String lastTitle;

    private MasterFragmentActivity activity;
    protected View fragmentView;
    private ProgressDialog loadingDialog;
    private ConnectivityChangeListener connectivityReceiver;
    private LoginResultForwarder loginReceiver;
    private FragmentScreen currentSection;
    /**
     * Read by updateActionBar; it stays true until g reports otherwise.
     */
    private boolean userVisible = true;

    protected static void setVisibilityIfChanged(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public void setActivity(MasterFragmentActivity activity) {
        this.activity = activity;
    }

    public Bundle getFragmentArguments() {
        return i();
    }

    /**
     * Afterwards the arguments hold exactly the new bundle's keys. Keys the new bundle lacks are
     * collected first and removed afterwards, since removing them while iterating keySet would
     * break the iteration; then all new values are copied in. Relies on the activity field, which
     * setActivity or getParentActivity must have set.
     */
    public void updateArguments(Bundle bundle) {
        Bundle existingArgs = i();

        ArrayList<String> keysToRemove = new ArrayList<String>();
        for (String key : existingArgs.keySet()) {
            if (!bundle.containsKey(key)) {
                keysToRemove.add(key);
            }
        }

        for (String key : keysToRemove) {
            existingArgs.remove(key);
        }

        existingArgs.putAll(bundle);

        activity.runOnUiThread(new ContentRefreshRunnable(this));
    }

    public MasterFragmentActivity getParentActivity() {
        // Filled on first use from l() when setActivity was not called.
        if(activity == null) {
            activity = (MasterFragmentActivity) l();
        }

        return activity;
    }

    @Override
    public void g(boolean isVisibleToUser) {
        super.g(isVisibleToUser);

        // Records visibility so that updateActionBar acts only while visible.
        userVisible = isVisibleToUser;

        if (isVisibleToUser) {
            updateActionBar();
        }
    }

    /**
     * Does nothing unless the fragment is visible and the activity field is set. A negative count
     * shows the title with an empty subtitle; otherwise a count of 12, for example, shows '(12)'.
     */
    protected synchronized void updateActionBar() {
        if (userVisible) {
            int resultCount = getResultCount();

            if (activity != null) {

                android.support.v7.a.f drawerToggle = activity.getDrawerToggle();
                if (drawerToggle != null) {
                    drawerToggle.a(
                            FragmentScreen.HOME.equals(currentSection));
                }

                // refreshes the action bar text
                String newTitle = getTitle();

                if (!TextUtils.equals(newTitle, lastTitle)) {
                    MagReaderApplication.sendScreenView(activity, newTitle);
                    lastTitle = newTitle;
                }


                if (getResultCount() < 0) {
                    activity.setToolbarText(newTitle, "");
                }
                else {
                    activity.setToolbarText(newTitle, "(" + resultCount + ")");
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity parameter does not set the activity field, so the toolbar update below acts
        // only if setActivity was called earlier.
        super.onAttach(activity);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);

        // register broadcast receivers that will refresh the current page content in
        // case of successful login and connectivity change
        loginReceiver = new LoginResultForwarder(this);
        localBroadcastManager.registerReceiver(loginReceiver, new IntentFilter("com.alnolia.magreader.SERVICE_LOGIN"));

        // Connectivity uses a system broadcast registered on the activity, while login uses a
        // local broadcast; d() unregisters both.
        connectivityReceiver = new ConnectivityChangeListener(this);
        activity.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // initial update of the toolbar
        updateActionBar();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        e(true);
    }

    @Override
    public void u() {
        Logger.logMessage("MasterFragment", "**** onResume");

        super.u();

        MainMenuItem navigationItem = getNavigationItem();
        if (navigationItem != null) {
            // Selects the menu entry by the item's ordinal; a fragment returning null leaves the
            // selection unchanged.
            MainActivity.getInstance().setMenuSelection(navigationItem
                    .ordinal());
        }

        f(true);
        // refreshes the status bar title
        updateActionBar();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Cleared first so that items from an earlier inflate are not added twice.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Failures here are logged, not thrown.
        try {
            if (!q()) {
                android.support.v4.app.af fm = l()
                        .f().a();
                fm.b(this);
                fm.c(this);
                fm.b();
            }
        } catch (Exception e) {
            Logger.logError("MasterFragment", "Failed to handle screen rotation!", e);
        }
    }

    @Override
    public void w() {
        dismissLoadingDialog();

        super.w();
    }

    @Override
    public void d() {
        super.d();

        LocalBroadcastManager.getInstance(l())
                .unregisterReceiver(loginReceiver);
        l().unregisterReceiver(connectivityReceiver);
    }

    public void dismissLoadingDialog() {
        // The field is cleared only when dismiss succeeds; errors are swallowed, so a failed
        // dismiss leaves it set for the next call.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            catch (Exception e) {
                // catches and ignores
            }
        }
    }

    public FragmentScreen getCurrentSection() {
        return currentSection;
    }

    public void setCurrentSection(FragmentScreen currentSection) {
        this.currentSection = currentSection;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public void showLoading() {
        showLoadingDialog(R.string.loading);
    }

    public void showLoadingDialog(int stringId) {
        try {
            // Created once and reused, so stringId takes effect only on the first call until the
            // dialog is dismissed. Back cancels it but a touch outside does not; cancelling only
            // hides it, since onCancel does nothing and any running search continues.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(l());
                loadingDialog.setTitle(null);
                loadingDialog.setCancelable(true);
                loadingDialog.setOnCancelListener(this);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setMessage(a(stringId));
            }

            loadingDialog.show();
        }
        catch (Exception exc) {
            // catches and ignores
        }
    }

    protected abstract void onConnectivityChanged(boolean mobileAvailable, boolean wifiAvailable);

    /**
     * Returns true when a network is available; otherwise it shows a short toast, ignoring any
     * toast error, and returns false.
     */
    protected boolean checkConnection() {
        boolean found = false;
        if (!NetworkUtils.isNetworkAvailable(l())) {
            try {
                Toast.makeText(l(), R.string.no_connection, Toast.LENGTH_SHORT)
                        .show();
            } catch (Exception e) {
                // catching any possible error to avoid app crashes!
            }
        } else {
            found = true;
        }
        return found;
    }

    protected abstract MainMenuItem getNavigationItem();

    protected abstract void onLoginResult(boolean success);

    protected abstract String getTitle();

    protected abstract int getResultCount();

    protected abstract void reloadContent();

    @Override
    public void onCancel(DialogInterface dialog) {
        // left empty on purpose
    }

    /**
     * Runs the task on the UI thread while the fragment is attached. A reply that arrives after
     * the screen is gone is dropped.
     */
    void runOnUiThread(Runnable task) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    /**
     * Shows or hides the top warning message (information about the current connection status).
     */
    protected void updateConnectionMessage() {
        // Queries the current state itself, unlike ConnectivityChangeListener, which receives it
        // from a broadcast; the banner rule is the same: shown only when there is neither wifi nor
        // mobile.
        final boolean wifiConnected = NetworkUtils.isWifiConnected(MagReaderApplication.getAppContext());
        final boolean mobileConnected = NetworkUtils.isMobileConnected(MagReaderApplication.getAppContext());

        // layout that shows the alert message about the current connection status
        if (fragmentView != null) {
            View noConnectionLayout = fragmentView.findViewById(R.id.no_connection_message_layout);

            if (noConnectionLayout != null) {
                if (!wifiConnected && !mobileConnected) {
                    noConnectionLayout.setVisibility(View.VISIBLE);
                }
                else {
                    noConnectionLayout.setVisibility(View.GONE);
                }
            }
        }

        // Mobile goes first, matching the parameter order of onConnectivityChanged.
        onConnectivityChanged(mobileConnected, wifiConnected);
    }
}
