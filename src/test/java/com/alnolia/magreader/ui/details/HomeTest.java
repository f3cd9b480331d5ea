/*
 * Checks the home screen's shelves: which collection covers show, that each cover fits within the
 * screen's width, and that the library shelf appears only once someone is signed in. It also
 * checks where a tap on a cover or a shelf title leads. Each test starts MainActivity through
 * Shop.start and reads cover SKUs through Shop.covers. The offline test sets the shadow
 * ConnectivityManager's active network to null, then restores it and broadcasts
 * CONNECTIVITY_ACTION so the collections load.
 */
package com.alnolia.magreader.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.magreader.ui.MagazinesShelf;
import com.alnolia.magreader.ui.account.AccountTest;
import com.dorvavo.magclonerreader.reader.ReadMagazine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Set;

/** Home: the collections' shelves and, signed in, the library shelf; a tap on a cover. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void newProcess() {
        Host.newProcess();
    }

    /** Each cover of the shelf lies within the screen's width. */
    static void withinTheScreen(View shelf) {
        for (MagazineFrame cover : Shop.covers(shelf).values()) {
            int[] at = new int[2];
            cover.getLocationInWindow(at);
            // getLocationInWindow fills at with the cover's x and y; x must be at least 0 and x
            // plus width at most the root view's width, so x 700 with width 120 on an 800-wide
            // root fails because 820 > 800.
            assertTrue(at[0] >= 0 && at[0] + cover.getWidth() <= cover.getRootView().getWidth());
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-normal-land-mdpi")
    public void homeShowsCollectionsAndLibraryAndACoverOpensItsDetails() throws Exception {
        MainActivity main = Shop.start();
        assertTrue(Host.texts(Shop.view(main)).containsAll(List.of("New this month", "Free to read", "Garden Monthly")));
        MagazinesShelf library = main.findViewById(R.id.home_mylibrary);
        // Signed out, the library shelf is hidden entirely.
        assertEquals(View.GONE, library.getVisibility());
        View newThisMonth = main.findViewById(R.id.home_collection1);
        assertEquals(Set.of("GM-2403", "TR-2403", "KT-2402"), Shop.covers(newThisMonth).keySet());
        withinTheScreen(newThisMonth);

        // away and back first; then a mistyped password and the right one: the shelf shows the person's covers
        Host.leave(main);
        Host.back(main);
        Shop.drawer(main, MainMenuItem.LIBRARY);
        // Choosing Library while signed out brings up the login dialog; after the wrong password,
        // the second logIn uses whatever dialog is latest.
        AccountTest.logIn(ShadowDialog.getLatestDialog(), "reader@example.org", "wrongpass");
        AccountTest.logIn(ShadowDialog.getLatestDialog(), "reader@example.org", "readerpass1");
        Shop.drawer(main, MainMenuItem.HOME);
        assertEquals(View.VISIBLE, library.getVisibility());
        assertEquals(Set.of("GM-2401"), Shop.covers(library).keySet());
        // A positive list height shows the shelf was laid out with its covers, not just made
        // visible.
        assertTrue(library.getListView().getHeight() > 0);

        Shop.tap(Shop.covers(newThisMonth).get("KT-2402"));
        assertEquals("MainActivity MagazineDetailsFragment", Host.describe(main));
        assertTrue(Host.texts(Shop.view(main)).containsAll(List.of("Kitchen Table", "February 2024", "£3.99")));
    }

    @Test
    public void anOwnedCoverDownloadsAndTheLibraryTitleOpensMyMagazines() throws Exception {
        MainActivity main = Shop.start();
        Shop.signIn(main);
        Shop.drawer(main, MainMenuItem.HOME);
        MagazinesShelf library = main.findViewById(R.id.home_mylibrary);

        // An owned cover does not leave Home: it starts the ReadMagazine activity, checked through
        // Host.next.
        Shop.tap(Shop.covers(library).get("GM-2401"));
        assertEquals("MainActivity HomeFragment", Host.describe(main));
        assertTrue(Host.next() instanceof ReadMagazine);

        Shop.click(library.findViewById(R.id.shelf_title));
        assertEquals("MainActivity MyLibraryFragment", Host.describe(main));
    }

    @Test
    public void offlineTheCollectionsWaitForTheConnection() throws Exception {
        ConnectivityManager connectivity = Host.app().getSystemService(ConnectivityManager.class);
        // The real network info is kept so it can be restored once the offline start has been
        // checked.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Shop.start();
        View newThisMonth = main.findViewById(R.id.home_collection1);
        assertEquals(View.GONE, newThisMonth.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The broadcast is what tells the app the connection is back, and settle lets the
        // collections load before visibility and covers are checked.
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle();
        assertEquals(View.VISIBLE, newThisMonth.getVisibility());
        assertEquals(Set.of("GM-2403", "TR-2403", "KT-2402"), Shop.covers(newThisMonth).keySet());
        withinTheScreen(newThisMonth);
    }
}
