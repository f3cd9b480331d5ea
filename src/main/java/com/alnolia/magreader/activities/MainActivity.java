/*
 * Hosts the app's navigation. It builds the side menu from MainMenuItem, maps menu positions to
 * FragmentScreen entries through screens, and opens sections with openSection, which starts other
 * apps for EBOOKS and MOVIES, gates LIBRARY behind login and otherwise calls showFragment.
 * Connectivity changes come in through NetworkStateReceiver to onConnectionStateChanged, which
 * recolours the status bar, rebuilds the menu and may start LoginService. Login broadcasts come in
 * through SessionReceiver to reloadLibraryIfPending, which completes a library request deferred by
 * pendingLibraryLoad. A static instance published under instanceLock lets other threads block in
 * getInstance until onCreate has run.
 */
package com.alnolia.magreader.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.a.m;
import android.support.v4.app.w;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alnolia.magreader.IntentRequestCode;
import com.alnolia.magreader.IntentResultCode;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.FeatureFlags;
import com.alnolia.magreader.helpers.NetworkUtils;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.service.LoginService;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.ui.MenuHeaderView;
import com.alnolia.magreader.ui.SearchLayout;
import com.alnolia.magreader.ui.SearchListener;
import com.alnolia.magreader.ui.account.LoginDialogFragment;
import com.alnolia.magreader.ui.account.LogoutDialogFragment;
import com.alnolia.magreader.ui.adapter.MenuAdapter;
import com.alnolia.magreader.ui.details.MasterFragment;
import com.alnolia.magreader.ui.list.AvailabilityListener;
import com.alnolia.magreader.util.Logger;
import com.alnolia.magreader.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends MasterFragmentActivity implements w, View.OnClickListener, AdapterView.OnItemClickListener, SearchListener
{
    /**
     * Menu header that doubles as the account button in onClick; static so cancelPendingTask can
     * reach it, and cleared in onDestroy only while it still belongs to that activity.
     */
    private static MenuHeaderView pendingTask;

    /**
     * Indexed by the MainMenuItem position given to openSection, so its eight slots must cover
     * every position; null slots have no fragment, are skipped by selectSectionByTag, and must
     * never reach the showFragment calls in openSection.
     */
    private static final FragmentScreen screens[] =
    {
        FragmentScreen.HOME, FragmentScreen.MYLIBRARY, FragmentScreen.SHOP,
        FragmentScreen.SETTINGSMYACCOUNT, FragmentScreen.SETTINGSHELP, FragmentScreen.SETTINGSABOUT, null, null
    };

    /**
     * Set by onCreate and reset by onDestroy; volatile so the unlocked first check in getInstance
     * sees the latest write.
     */
    private static volatile MainActivity instance;
    private static final Object instanceLock = new Object();

    /**
     * onBackPressed walks a copy of this list, so a handler may register or unregister while it is
     * being called.
     */
    private final List<AvailabilityListener> backHandlers = Collections.synchronizedList(new ArrayList<AvailabilityListener>());

    SearchLayout searchLayout;
    private String searchText;
    private View statusBar;
    /**
     * Menu position of the last section actually shown; openSection restores the highlight to it
     * when a library request has to wait for sign-in.
     */
    private int currentScreen;
    private ListView menuList;
    private ArrayList<MainMenuItem> menuItems;
    private MenuAdapter menuAdapter;
    private SessionReceiver loginReceiver;
    private NetworkStateReceiver networkReceiver;
    private ProgressBar progressBar;
    private boolean resumed;
    /**
     * Set when LIBRARY was requested while logged out; reloadLibraryIfPending consumes it after a
     * login broadcast.
     */
    private boolean pendingLibraryLoad;

    DrawerLayout drawerLayout;
    android.support.v7.a.f drawerToggle;

    /**
     * Only asks the static header to refresh its state; it does nothing while no header is held.
     */
    public static void cancelPendingTask()
    {
        if (pendingTask != null)
        {
            pendingTask.refreshState();
        }
    }

    /**
     * Blocks until some MainActivity has run onCreate, then returns it; the unlocked check skips
     * the monitor once instance is set. The while loop re-tests after every wake-up, and any
     * exception from wait, interrupts included, just leads back to waiting. It must not be called
     * on the thread that runs onCreate, since that thread would then wait for itself. After
     * onDestroy resets instance, callers block again until the next onCreate.
     */
    public static MainActivity getInstance()
    {
        if (instance == null)
        {
            synchronized (instanceLock)
            {
                while (instance == null)
                {
                    try
                    {
                        instanceLock.wait();
                    }
                    catch (Exception e)
                    {
                        // Keep waiting
                    }
                }
            }
        }

        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        synchronized (instanceLock)
        {
            // Publishing under the monitor that getInstance waits on, then calling notifyAll,
            // wakes every blocked caller.
            instance = this;
            instanceLock.notifyAll();
        }

        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_list);
        toolbar.b("");
        toolbar.c("");
        // Toolbar clicks reach onClick, whose R.id.toolbar branch toggles the drawer.
        toolbar.setOnClickListener(this);
        a(toolbar);

        f().a(this);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Fetch views
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Set up nav drawer
        drawerToggle = new NavDrawerToggle(this, toolbar, drawerLayout);
        drawerLayout.a(drawerToggle);
        drawerToggle.b(R.drawable.ic_action_navigation_arrow_back);
        // The listener passed here calls onBackPressed only while drawerToggle.b() returns false.
        drawerToggle.a(new BackNavigationListener(this));

        // Build menu
        menuList = (ListView) findViewById(R.id.list_menu);
        // The header is added before populateMenu calls setAdapter, and it shifts every list
        // position by one, which onItemClick removes with getHeaderViewsCount.
        pendingTask = new MenuHeaderView(this);
        pendingTask.setOnClickListener(this);
        menuList.addHeaderView(pendingTask);
        boolean connected = NetworkUtils.isNetworkAvailable(MagReaderApplication.getAppContext());
        // APPS and EBOOKS are listed only when a network is available at creation;
        // onConnectionStateChanged rebuilds the list later.
        populateMenu(connected);
        menuList.setOnItemClickListener(this);
        statusBar = findViewById(R.id.status_bar);
        searchLayout = (SearchLayout) findViewById(R.id.search_layout);
        searchLayout.bind(this, this);

        // Register receivers
        loginReceiver = new SessionReceiver(this);
        networkReceiver = new NetworkStateReceiver(this);
        // Both receivers are released in onDestroy: loginReceiver gets the SERVICE_LOGIN action,
        // including the one onActivityResult sends after a logout, and networkReceiver gets
        // platform connectivity changes.
        m.a(this).a(loginReceiver, new IntentFilter("com.alnolia.magreader.SERVICE_LOGIN"));
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Load profile
        PersonManager.init(this);

        // Ensure Home section is shown and highlighted in the list
        openSection(MainMenuItem.HOME.position);

        // If we're logged in but offline, open library
        boolean openLibrary = PersonManager.isLoggedIn() && !NetworkUtils.isNetworkAvailable(MagReaderApplication.getAppContext());
        // HOME has just been opened, so a stored login with no network opens LIBRARY on top of it;
        // the login check in openSection then passes and no sign-in dialog appears.
        if (openLibrary)
        {
            openSection(MainMenuItem.LIBRARY.position);
        }
    }

    @Override
    public android.support.v7.a.f getDrawerToggle()
    {
        return drawerToggle;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        f().b(this);

        unregisterReceiver(networkReceiver);
        m.a(this).a(loginReceiver);

        // A newer MainActivity may already have replaced the static header, so only this
        // activity's own header is dropped.
        if (pendingTask != null && pendingTask.getContext() == this)
        {
            pendingTask = null;
        }

        instance = null;
    }

    @Override
    public void onBackPressed()
    {
        // Back is used by the first step that applies: the drawer check, then the search box, then
        // the registered handlers, and only then the default behaviour.
        if (drawerLayout.f(Gravity.LEFT))
        {
            drawerLayout.b();
        }
        else if (searchLayout.isShown())
        {
            searchLayout.hide();
        }
        else
        {
            boolean backHandlerActivated = false;
            for (AvailabilityListener listener : new ArrayList<>(backHandlers))
            {
                // The non-short-circuit | runs every handler even after one returns true; for
                // results false, true, false all three run and the flag ends true.
                backHandlerActivated = listener.handleBackPressed() | backHandlerActivated;
            }

            if (!backHandlerActivated)
            {
                super.onBackPressed();
            }
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity, and openSection then opens the store page instead.
     */
    private Intent getEreaderLaunchIntent()
    {
        Intent intent = null;

        try
        {
            intent = getPackageManager().getLaunchIntentForPackage("com.alnolia.ereader");
        }
        catch (ActivityNotFoundException e)
        {
            // Ignore
        }

        return intent;
    }

    /**
     * Same lookup for the video app's package; a null result likewise sends openSection to its
     * store page.
     */
    private Intent getVideoLaunchIntent()
    {
        Intent intent = null;

        try
        {
            intent = getPackageManager().getLaunchIntentForPackage("uk.co.sainsburysentertainment.videoondemand");
        }
        catch (ActivityNotFoundException e)
        {
            // Ignore
        }

        return intent;
    }

    /**
     * Positions outside MainMenuItem's range are ignored. EBOOKS and MOVIES start another app,
     * with the stored person's email and password as extras when a person exists, or open that
     * app's store page. Other items go through showFragment with the matching screens entry and
     * update currentScreen, except that a logged-out LIBRARY request opens the sign-in dialog
     * instead.
     */
    public void openSection(final int position)
    {
        if (position < 0 || position >= MainMenuItem.values().length)
        {
            return;
        }

        // Select item in menu list
        MainMenuItem item = MainMenuItem.fromPosition(position);
        boolean inAppNavigable = item.inAppNavigation;
        // Items that leave the app are not highlighted, so the selection stays on the current
        // in-app section.
        if (inAppNavigable)
        {
            menuAdapter.setSelectedPosition(position);
        }

        // Open as required
        MainMenuItem menuItem = MainMenuItem.fromPosition(position);
        if (MainMenuItem.EBOOKS.equals(menuItem))
        {
            Intent intent = getEreaderLaunchIntent();
            if (intent != null)
            {
                Person person = PersonManager.getPerson();
                if (person != null)
                {
                    intent.putExtra("forcelogin_user", person.email);
                    intent.putExtra("forcelogin_password", person.password);
                }
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
            }
            else
            {
                try
                {
                    // The market: scheme is tried first; when no activity handles it, the same
                    // details page opens over https.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alnolia.ereader")));
                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.alnolia.ereader")));
                }
            }
        }
        else if (MainMenuItem.MOVIES.equals(menuItem))
        {
            Intent intent = getVideoLaunchIntent();
            if (intent != null)
            {
                Person person = PersonManager.getPerson();
                if (person != null)
                {
                    intent.putExtra("forcelogin_user", person.email);
                    intent.putExtra("forcelogin_password", person.password);
                }
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
            }
            else
            {
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=uk.co.sainsburysentertainment.videoondemand")));
                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=uk.co.sainsburysentertainment.videoondemand")));
                }
            }
        }
        else
        {
            if (MainMenuItem.LIBRARY.equals(menuItem))
            {
                // The screen event is sent before the login check, so it is recorded even when the
                // sign-in dialog appears instead of the library.
                MagReaderApplication.sendEventValueByResId(this, R.string.ga_category_screen, R.string.ga_action_screen_mymagazines, 0L);
            }

            boolean isHomeSection = menuItem.equals(MainMenuItem.HOME);

            // Library requires a valid session to be present.
            boolean isLibrarySection = menuItem.equals(MainMenuItem.LIBRARY);
            if (isLibrarySection)
            {
                boolean loggedIn = PersonManager.isLoggedIn();
                if (!loggedIn)
                {
                    // The highlight set above is rolled back to currentScreen, and the request is
                    // remembered so reloadLibraryIfPending can open the library once a login and a
                    // network are both present.
                    pendingLibraryLoad = true;
                    menuAdapter.setSelectedPosition(currentScreen);
                    showSignInDialog();
                }
                else
                {
                    showFragment(screens[position], true, false);
                    currentScreen = position;
                }
            }
            else
            {
                // Only HOME passes true as the third argument of showFragment; every other
                // section, LIBRARY included, passes false.
                showFragment(screens[position], true, isHomeSection);
                currentScreen = position;
            }
        }
    }

    private void showSignInDialog()
    {
        LoginDialogFragment dialog = new LoginDialogFragment();
        dialog.a(f(), dialog.getSimpleClassName());
    }

    /**
     * Lets the drawer toggle handle configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null)
        {
            drawerToggle.a(newConfig);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful logout result becomes a failed SERVICE_LOGIN broadcast, so SessionReceiver
        // runs as it does after a login attempt; its logged-out cleanup runs only if PersonManager
        // no longer reports a login.
        if (resultCode == IntentResultCode.INTENT_RESULT_LOGOUT_OK.getCode())
        {
            Intent loginIntent = new Intent("com.alnolia.magreader.SERVICE_LOGIN");
            loginIntent.putExtra("success", false);
            loginIntent.putExtra("message_id", 0);
            m.a(MagReaderApplication.getAppContext()).a(loginIntent);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // resumed is set before the state check so that resuming while offline shows the
        // no-connection toast.
        resumed = true;
        onConnectionStateChanged(NetworkUtils.isConnected(this), NetworkUtils.isWifi(this));
    }

    /**
     * Builds a new adapter over the items to show: all MainMenuItem values when showHidden is
     * true, otherwise all but APPS and EBOOKS. The old adapter's selected position is copied over,
     * so the highlight survives a rebuild.
     */
    private void populateMenu(final boolean showHidden)
    {
        if (menuList != null)
        {
            // menuItems holds only the listed items, so its indexes differ from MainMenuItem
            // positions once items are left out; onItemClick therefore maps clicks through this
            // list.
            menuItems = new ArrayList<>();
            for (MainMenuItem item : MainMenuItem.values())
            {
                if ((item.position != MainMenuItem.APPS.position && item.position != MainMenuItem.EBOOKS.position) || showHidden)
                {
                    menuItems.add(item);
                }
            }
            MenuAdapter previousAdapter = menuAdapter;
            menuAdapter = new MenuAdapter(menuItems);
            if (previousAdapter != null)
            {
                menuAdapter.setSelectedPosition(previousAdapter.getSelectedPosition());
            }
            menuList.setAdapter(menuAdapter);
        }
    }

    public void onConnectionStateChanged(final boolean connected, final boolean isWifi)
    {
        // Everything here is skipped while no header is held, for example before onCreate has
        // built one.
        if (pendingTask != null)
        {
            pendingTask.refreshState();

            // The app counts as offline only when both flags are false: the status bar takes the
            // offline colour, APPS and EBOOKS are dropped and, while resumed, a toast appears.
            if (!connected && !isWifi)
            {
                statusBar.setBackgroundColor(getResources().getColor(R.color.offline));

                if (resumed)
                {
                    Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                }

                populateMenu(false);
            }
            else
            {
                statusBar.setBackgroundColor(getResources().getColor(R.color.online));
                populateMenu(true);
            }

            // If connectivity is available, profile isn't logged in and no login is running, try a server login
            boolean shouldLogin = !PersonManager.isLoggedIn() && !FeatureFlags.loginRunning && (connected || isWifi);
            // A stored person is required as well; its email and password go to LoginService as
            // extras.
            if (shouldLogin)
            {
                Person person = PersonManager.getPerson();
                if (person != null)
                {
                    Intent loginIntent = new Intent(this, LoginService.class);
                    loginIntent.putExtra("email", person.email);
                    loginIntent.putExtra("password", person.password);
                    startService(loginIntent);
                }
            }
        }
    }

    /**
     * When f().d() returns 0, position 0 is highlighted and becomes currentScreen; otherwise the
     * string from f().b(stackCount - 1).c() goes to selectSectionByTag so the highlight follows
     * that tag. super.a() runs last, after the selection is updated.
     */
    @Override
    public void a()
    {
        if (menuAdapter != null)
        {
            int stackCount = f().d();

            if (stackCount == 0)
            {
                // Select Home
                menuAdapter.setSelectedPosition(0);
                currentScreen = 0;
            }
            else
            {
                // Highlight previous fragment's menu item as selected
                selectSectionByTag(f().b(stackCount - 1).c());
            }
        }

        super.a();
    }

    /**
     * Scans screens in order, skipping null slots, and stops at the first entry whose tag equals
     * fragmentTag; for "MyLibraryFragmentTag" that is index 1. A null or unknown tag matches
     * nothing and leaves the highlight and currentScreen unchanged.
     */
    private void selectSectionByTag(final String fragmentTag)
    {
        for (int i = 0; i < screens.length; i++)
        {
            if (screens[i] == null)
            {
                continue;
            }

            if (screens[i].getTag().equals(fragmentTag))
            {
                if (i != menuAdapter.getSelectedPosition())
                {
                    menuAdapter.setSelectedPosition(i);
                }
                currentScreen = i;

                break;
            }
        }
    }

    /**
     * A handler already in the list is not added twice, and the result is always true; the method
     * lock makes the contains check and the add a single step.
     */
    public synchronized boolean registerBackHandler(final AvailabilityListener backListener)
    {
        if (!backHandlers.contains(backListener))
        {
            backHandlers.add(backListener);
        }
        return true;
    }

    /**
     * Removing a handler that was never registered does nothing.
     */
    public synchronized void unregisterBackHandler(final AvailabilityListener backListener)
    {
        if (backHandlers.contains(backListener))
        {
            backHandlers.remove(backListener);
        }
    }

    /**
     * Syncs the navigation drawer toggle after creation.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null)
        {
            drawerToggle.a();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    /**
     * drawerToggle.a(item) is asked first, and a true result ends handling. The search action
     * calls drawerLayout.b() when drawerLayout.f(Gravity.LEFT) is true, then toggles the search
     * box; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        if (!drawerToggle.a(item))
        {
            int id = item.getItemId();
            if (id == R.id.action_search)
            {
                if (drawerLayout.f(Gravity.LEFT))
                {
                    drawerLayout.b();
                }
                if (searchLayout.isShown())
                {
                    searchLayout.hide();
                }
                else
                {
                    searchLayout.show();
                }
            }
            else
            {
                result = super.onOptionsItemSelected(item);
            }
        }

        return result;
    }

    @Override
    protected void onPause()
    {
        // The image loader cache is cleared on every pause, and resetting resumed keeps the
        // offline toast from showing while the activity is in the background.
        super.onPause();
        MagReaderApplication.getImageLoader().clearCache();
        resumed = false;
    }

    /**
     * Refreshes the header, then opens LIBRARY only when a request is pending and the person is
     * logged in with a network available; otherwise the flag stays set for the next call.
     */
    public void reloadLibraryIfPending()
    {
        if (pendingTask != null)
        {
            pendingTask.refreshState();
        }

        if (PersonManager.isLoggedIn() && NetworkUtils.isNetworkAvailable(MagReaderApplication.getAppContext()))
        {
            if (pendingLibraryLoad)
            {
                // Cleared before openSection, which, now that the person is logged in, shows the
                // library rather than setting the flag again.
                pendingLibraryLoad = false;

                openSection(MainMenuItem.LIBRARY.position);
            }
        }
    }

    /**
     * Changes only the highlight; currentScreen and the shown fragment stay as they are.
     */
    public void setMenuSelection(int selectedMenuId) {
        menuAdapter.setSelectedPosition(selectedMenuId);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l)
    {
        try
        {
            // Adapter positions count the header, so it is subtracted before indexing menuItems;
            // any failure here, such as a bad index, is logged and swallowed.
            MainMenuItem menuItem = menuItems.get(position - menuList.getHeaderViewsCount());
            if (!menuItem.opensExternally)
            {
                drawerLayout.b();
                // openSection receives the ordinal, which works only while each MainMenuItem's
                // position equals its ordinal.
                openSection(menuItem.ordinal());
            }
        }
        catch (Exception e)
        {
            Logger.logError("MainActivity", "Menu action failed ", e);
        }
    }

    @Override
    public void onClick(View v)
    {
        Logger.logMessage("MainActivity", "Clicked on id: " + v.getId());

        // The header acts as the account button: a logout prompt when logged in, the sign-in
        // dialog when online, otherwise an offline toast.
        if (v.equals(pendingTask))
        {
            if (PersonManager.isLoggedIn())
            {
                showLogoutPrompt();
            }
            else if (NetworkUtils.isNetworkAvailable(this))
            {
                showSignInDialog();
            }
            else
            {
                Utils.showToast(this, R.string.account_offline_message);
            }
        }
        else if (v.getId() == R.id.toolbar)
        {
            toggleDrawer(null);
        }
    }

    private void showLogoutPrompt()
    {
        LogoutDialogFragment dialog = new LogoutDialogFragment();
        // onActivityResult checks only the result code, so this request code is not compared
        // there.
        dialog.setTarget(this, IntentRequestCode.INTENT_REQUEST_LOGOUT.getCode());
        dialog.a(f(), dialog.getSimpleClassName());
    }

    private void toggleDrawer(View origin)
    {
        if (drawerLayout.f(Gravity.LEFT))
        {
            drawerLayout.b();
        }
        else
        {
            drawerLayout.d(Gravity.LEFT);
        }
    }

    /**
     * Any exception while building or showing the alert is dropped and never reaches the caller.
     */
    public void showLowMemoryDialog()
    {
        try
        {
            Utils.createAlertDialog(this, R.string.dialog_low_memory, R.string.dialog_ok).show();
        }
        catch (Exception e)
        {
            // Ignore
        }
    }

    @Override
    public void onTextChanged(String newText)
    {
        searchText = newText;

        // Magazine search request
        MasterFragment fragment = showFragment(FragmentScreen.MAGAZINESEARCH, false, false);
        Bundle args = new Bundle();
        args.putString("text_to_search", searchText);
        args.putString("filter_title", searchText);
        args.putBoolean("enable_newsstand_icon", false);
        fragment.updateArguments(args);
    }

    @Override
    public boolean accepts(View view)
    {
        // True only when this call hid a visible search box.
        boolean accepted;
        if (searchLayout.isShown())
        {
            // Dismiss search box
            searchLayout.hide();
            accepted = true;
        }
        else
        {
            accepted = false;
        }

        return accepted;
    }
}
