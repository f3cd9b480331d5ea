/*
 * Exercises My Magazines for a signed-in account that holds GM-2401 plus the free TR-2403 taster
 * obtained by libraryOfTwo. The tests cover grouping and sorting, the downloaded-only filter,
 * selecting an issue and deleting its files, pull-to-refresh, and a magazine's own list of issues.
 * Menu actions go through menu, which finds the item in the shadow options menu and passes it to
 * onMenuItemSelected, and groups reads the list's title TextViews. One test buys TR-2401 by card
 * through PurchaseTest.card after setting the static PaymentGateway.paid, which the after-method
 * resets.
 */
package com.alnolia.magreader.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.ui.account.PurchaseTest;
import com.alnolia.standin.PaymentGateway;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** My Magazines: the signed-in person's issues, sorted, filtered, their files deleted, refreshed. */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryTest {

    @After
    public void refusingInANewProcess() {
        // Reset because one test here sets paid to true, and the static flag would otherwise let
        // card payments through in the next test.
        PaymentGateway.paid = false;
        Host.newProcess();
    }

    /** Signs in and gets the free Trail Runner taster (its download starts), then opens My Magazines. */
    static MainActivity libraryOfTwo() throws Exception {
        MainActivity main = Shop.start();
        Shop.signIn(main);
        Shop.drawer(main, MainMenuItem.HOME);
        Shop.tap(Shop.covers(main.findViewById(R.id.home_collection2)).get("TR-2403"));
        // The free issue's Buy opens the purchase dialog, and its Buy completes with no payment
        // option chosen.
        Shop.click(Shop.view(main).findViewById(R.id.details_buy_button));
        Shop.click(ShadowDialog.getLatestDialog().findViewById(R.id.buydialog_buy_button));
        Shop.drawer(main, MainMenuItem.LIBRARY);
        return main;
    }

    static void menu(MainActivity main, int id) throws Exception {
        // The item is looked up in the options menu Robolectric built for the activity, so an id
        // missing from that menu gives findItem null.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(main).getOptionsMenu().findItem(id));
        Host.settle();
    }

    /** The magazines' titles in the grouped list, top to bottom. */
    static List<String> groups(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (TextView title : Shop.views(Shop.view(main).findViewById(R.id.library_multi_listview), TextView.class)) {
            // Only TextViews with the magazine-title id count, so other texts in the list are
            // skipped and the order follows Shop.views' traversal.
            if (title.getId() == R.id.library_magazine_title) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void myMagazinesListsSortsRefreshesAndOpensAMagazine() throws Exception {
        MainActivity main = libraryOfTwo();
        assertEquals(List.of("My Magazines", "(2)"), Shop.toolbar(main));
        // Before any sort, Trail Runner is listed above Garden Monthly.
        assertEquals(List.of("Trail Runner", "Garden Monthly"), groups(main));
        // each screen covers the one beneath
        assertEquals(PixelFormat.OPAQUE, Shop.view(main).getBackground().getOpacity());

        // an older Trail Runner issue bought after the taster (paid by card, in test only)
        SearchTest.search(main, "trail");
        Shop.tap(Shop.covers(Shop.view(main)).get("TR-2401"));
        Shop.click(Shop.view(main).findViewById(R.id.details_buy_button));
        PaymentGateway.paid = true;
        PurchaseTest.card(ShadowDialog.getLatestDialog(), "4111111111111111", "ann reader", false, "737");
        Shop.drawer(main, MainMenuItem.LIBRARY);
        // Copying the keys into a list makes the check order-sensitive: both Trail Runner issues
        // first, newest bought first, then GM-2401.
        assertEquals(List.of("TR-2401", "TR-2403", "GM-2401"), new ArrayList<>(Shop.covers(Shop.view(main)).keySet()));

        // by title, and issues by publication date
        menu(main, R.id.mylibrary_action_sort);
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // Child 1 of each radio group is its second option, which the test expects to mean title
        // order and publication-date order.
        Shop.click(((RadioGroup) sort.findViewById(R.id.title_sort_group)).getChildAt(1));
        Shop.click(((RadioGroup) sort.findViewById(R.id.issues_sort_group)).getChildAt(1));
        Shop.click(sort.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(List.of("Garden Monthly", "Trail Runner"), groups(main));
        // After sorting, Garden Monthly leads and Trail Runner's issues run TR-2403 then TR-2401.
        assertEquals(List.of("GM-2401", "TR-2403", "TR-2401"), new ArrayList<>(Shop.covers(Shop.view(main)).keySet()));

        // Dragging the list down 400 pixels triggers the refresh, which reports itself with a
        // toast.
        Shop.drag(Shop.view(main), 0, 400);
        assertEquals("Library refreshed", ShadowToast.getTextOfLatestToast());

        // a magazine's title lists its issues, owned and not; one not owned opens its details
        for (TextView title : Shop.views(Shop.view(main), TextView.class)) {
            // The first TextView reading exactly Garden Monthly is taken as the group title, and
            // the loop stops after one click.
            if ("Garden Monthly".contentEquals(title.getText())) {
                Shop.click(title);
                break;
            }
        }
        // The toolbar counts one owned issue although three covers show, owned or not.
        assertEquals(List.of("Library: Garden Monthly", "(1)"), Shop.toolbar(main));
        assertEquals(PixelFormat.OPAQUE, Shop.view(main).getBackground().getOpacity());
        assertEquals(Set.of("GM-2401", "GM-2402", "GM-2403"), Shop.covers(Shop.view(main)).keySet());
        Shop.tap(Shop.covers(Shop.view(main)).get("GM-2402"));
        assertTrue(Host.texts(Shop.view(main)).containsAll(List.of("February 2024", "Buy")));
    }

    @Test
    public void downloadedOnlyAndDeletingAnIssuesFiles() throws Exception {
        MainActivity main = libraryOfTwo();
        // waitFor must return true, so the test fails rather than going on if TR-2403's download
        // never completes.
        assertTrue(Host.waitFor(() -> Shop.covers(Shop.view(main)).get("TR-2403").isComplete()));
        // The same menu action toggles the filter: first down to the one downloaded issue, then
        // back to both.
        menu(main, R.id.mylibrary_action_downloaded);
        assertEquals(List.of("My Magazines", "(1)"), Shop.toolbar(main));
        assertEquals(Set.of("TR-2403"), Shop.covers(Shop.view(main)).keySet());
        menu(main, R.id.mylibrary_action_downloaded);
        assertEquals(List.of("My Magazines", "(2)"), Shop.toolbar(main));

        // back leaves the selection without deleting
        menu(main, R.id.mylibrary_action_select);
        Shop.tap(Shop.covers(Shop.view(main)).get("TR-2403"));
        assertEquals(List.of("1 selected", ""), Shop.toolbar(main));
        main.onBackPressed();
        Host.settle();
        assertEquals(List.of("My Magazines", "(2)"), Shop.toolbar(main));
        // Leaving with back deleted nothing: the issue's download is still complete.
        assertTrue(Shop.covers(Shop.view(main)).get("TR-2403").isComplete());

        menu(main, R.id.mylibrary_action_select);
        Shop.tap(Shop.covers(Shop.view(main)).get("TR-2403"));
        menu(main, R.id.mylibrary_action_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("Delete this issue from this device?"));
        Shop.click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // Deleting files keeps the issue owned, so the count stays at two while the downloaded
        // filter then finds none.
        assertEquals(List.of("My Magazines", "(2)"), Shop.toolbar(main));
        menu(main, R.id.mylibrary_action_downloaded);
        assertEquals(List.of("My Magazines", "(0)"), Shop.toolbar(main));
    }
}
