/*
 * Checks how MainActivity reacts when connectivity changes. network sets the shadow
 * ConnectivityManager's active network, sends the connectivity broadcast and settles, so receivers
 * and the work they start finish before the assertions. statusColor and menu read the status bar
 * colour and the drawer entries below the header rows, and AccountTest.header reads the header
 * itself. Statics are reset both before and after each test, because these tests sign in.
 */
package com.alnolia.magreader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.LibraryCache;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.ui.account.AccountTest;
import com.alnolia.magreader.ui.details.Shop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Reactions to the session and to the network going and coming back. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    @After
    public void newProcess() {
        Host.newProcess();
    }

    /** Switches the device's network (Wi-Fi) off or on and sends the system's broadcast. */
    public static void network(boolean on) throws Exception {
        ConnectivityManager manager = Host.app().getSystemService(ConnectivityManager.class);
        // The info is built as Wi-Fi, available only when on, with the detailed and the coarse
        // state agreeing. Either check of the state therefore gives the same answer.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, on, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Changing the shadow alone notifies no one. Registered receivers act only on this
        // broadcast.
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // settle runs started services and turns the main looper until three quiet rounds pass, so
        // any sign-in or reload set off by reconnecting has finished.
        Host.settle();
    }

    private static int statusColor(MainActivity main) {
        // The cast assumes the status bar background is a plain ColorDrawable. Any other drawable
        // throws ClassCastException.
        return ((ColorDrawable) main.findViewById(R.id.status_bar).getBackground()).getColor();
    }

    private static List<Object> menu(MainActivity main) {
        ListView drawer = main.findViewById(R.id.list_menu);
        List<Object> items = new ArrayList<>();
        // A ListView with headers counts them in its adapter, so starting at getHeaderViewsCount
        // skips them. For example, one header and five entries give a count of 6, and the loop
        // reads positions 1 to 5.
        for (int i = drawer.getHeaderViewsCount(); i < drawer.getAdapter().getCount(); i++) {
            items.add(drawer.getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void losingAndRegainingTheNetworkSwitchesBannerMenuAndHeader() throws Exception {
        // Offline, the banner should show, the status bar take the offline colour, the header read
        // only the offline line, eBooks leave the menu and a no-connection toast appear.
        // Reconnecting reverses each of these.
        MainActivity main = Shop.start();
        View banner = main.findViewById(R.id.no_connection_message_layout);
        assertEquals(View.GONE, banner.getVisibility());

        network(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(main.getColor(R.color.offline), statusColor(main));
        assertEquals(List.of("Offline"), AccountTest.header(main));
        assertFalse(menu(main).contains(MainMenuItem.EBOOKS));
        assertEquals(main.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());

        network(true);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(main.getColor(R.color.online), statusColor(main));
        assertEquals(List.of("Log in"), AccountTest.header(main));
        assertTrue(menu(main).contains(MainMenuItem.EBOOKS));
    }

    @Test
    public void reconnectingSignsTheStoredPersonInAgain() throws Exception {
        MainActivity main = Shop.start();
        Shop.signIn(main);
        // Dropping the session and the library cache keeps the stored person. The offline header
        // still names the person, and the reconnect has to sign in and reload the library by
        // itself.
        PersonManager.clearPersonSession(Host.app());
        LibraryCache.clear();
        network(false);
        assertEquals(List.of("Ann Reader", "Offline"), AccountTest.header(main));

        network(true);
        assertTrue(PersonManager.isLoggedIn());
        assertEquals(List.of("Ann Reader"), AccountTest.header(main));
        // The cache was emptied above, so one magazine here shows the library was fetched again
        // after the reconnect.
        assertEquals(1, LibraryCache.getMagazines().size());
    }
}
