/*
 * Taps the drawer's companion-app entries and reads back the intent each one asks Android to
 * start, taken from the shadow application's record of started activities. handles adds a resolver
 * entry, so a launcher or view intent for a given package resolves and the app takes its
 * installed-companion or web-page path. The app's own statics are reset after each test.
 */
package com.alnolia.magreader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.ui.details.Shop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's eBooks, Movies & TV and More Apps entries. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAppsTest {

    /**
     * The app's statics outlive Robolectric's per-test reset, because the tests share one JVM.
     * Without this, a sign-in here would still be present in the next test class.
     */
    @After
    public void newProcess() {
        Host.newProcess();
    }

    static Intent started() {
        // Each call removes one recorded intent, so every call consumes what it returns. It
        // returns null once nothing is left.
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    /** Lets intents of this action and data (a launcher when data is null) resolve to an activity of pkg. */
    static void handles(String action, String data, String pkg) {
        Intent intent = new Intent(action);
        // Without data the query is a launcher intent restricted to pkg. With data it matches only
        // a view of that exact URI.
        if (data == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        } else {
            intent.setData(Uri.parse(data));
        }
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        // Gives the resolved component a class name. The tests read back only its package.
        info.activityInfo.name = pkg + ".Main";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void eBooksAndMoviesOpenTheStoreAndMoreAppsNothing() throws Exception {
        // Nothing is registered through handles here. The assertions expect eBooks and Movies to
        // fall back to market details URIs, and More Apps to start nothing and leave the home
        // fragment showing.
        MainActivity main = Shop.start();
        Shop.drawer(main, MainMenuItem.EBOOKS);
        assertEquals("market://details?id=com.alnolia.ereader", started().getDataString());
        Shop.drawer(main, MainMenuItem.MOVIES);
        assertEquals("market://details?id=uk.co.sainsburysentertainment.videoondemand", started().getDataString());
        Shop.drawer(main, MainMenuItem.APPS);
        // The previous call already consumed the Movies intent, so null means More Apps started no
        // activity at all.
        assertNull(started());
        assertEquals("MainActivity HomeFragment", Host.describe(main));
    }

    @Test
    public void offlineTheRowsAfterTheHiddenEntriesOpenTheirOwn() throws Exception {
        MainActivity main = Shop.start();
        // With only a launcher for the Movies package resolvable and the network off, the entry is
        // expected to open that package directly instead of a store page.
        handles(Intent.ACTION_MAIN, null, "uk.co.sainsburysentertainment.videoondemand");
        SessionTest.network(false);
        Shop.drawer(main, MainMenuItem.MOVIES);
        assertEquals("uk.co.sainsburysentertainment.videoondemand", started().getComponent().getPackageName());
    }

    @Test
    public void anInstalledCompanionIsLaunchedSignedInAndTheWebStoreStandsInForTheMarket() throws Exception {
        MainActivity main = Shop.start();
        // The sign-in comes first because the forcelogin extras checked below are expected to
        // carry the signed-in account's email and password.
        Shop.signIn(main);
        handles(Intent.ACTION_MAIN, null, "com.alnolia.ereader");
        Shop.drawer(main, MainMenuItem.EBOOKS);
        Intent ereader = started();
        assertEquals("com.alnolia.ereader", ereader.getComponent().getPackageName());
        assertEquals("reader@example.org", ereader.getStringExtra("forcelogin_user"));
        assertEquals("readerpass1", ereader.getStringExtra("forcelogin_password"));

        // with no market app the Play web page opens; with nothing at all no app opens and the screen stays
        shadowOf(Host.app()).checkActivities(true);
        Shop.drawer(main, MainMenuItem.MOVIES);
        assertNull(started());
        // The failed start leaves the current fragment in place.
        assertEquals("MainActivity MyLibraryFragment", Host.describe(main));
        // Registering a handler for that exact web URL gives the fallback something to resolve to,
        // so the next tap starts it.
        handles(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=uk.co.sainsburysentertainment.videoondemand", "browser");
        Shop.drawer(main, MainMenuItem.MOVIES);
        assertEquals("https://play.google.com/store/apps/details?id=uk.co.sainsburysentertainment.videoondemand",
                started().getDataString());
    }
}
