/*
 * Covers the search list and the routes that reach it: the toolbar search, categories through
 * browse rows to a category's list, a home shelf title, and a details screen's more-like-this.
 * search presses the toolbar's search item, types the text and sends IME_ACTION_SEARCH.
 * coversAndWarns checks that the shown screen is opaque and that its no-connection bar is visible.
 * Toolbar titles and cover SKUs are read through Shop.
 */
package com.alnolia.magreader.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.model.MainMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;

/** Categories and browse, and the search list reached from the toolbar, a category, a shelf title and "more like this". */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static void search(MainActivity main, String text) throws Exception {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        EditText field = main.findViewById(R.id.search_text);
        field.setText(text);
        // Sending IME_ACTION_SEARCH acts like the keyboard's search key, and settle lets the
        // results load before the caller checks them.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
    }

    /** The screen showing covers the one beneath and, offline, shows the "No connection" bar. */
    private static void coversAndWarns(MainActivity main) {
        View screen = Shop.view(main);
        // An opaque background means the screen hides the one beneath it.
        assertEquals(PixelFormat.OPAQUE, screen.getBackground().getOpacity());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_connection_message_layout).getVisibility());
    }

    @Test
    public void offlineCategoriesTheirBrowseListAndResultsShowTheBar() throws Exception {
        // A null active network before Shop.start makes the app start offline, and nothing in this
        // test restores it.
        shadowOf(Host.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = Shop.start();
        Shop.drawer(main, MainMenuItem.CATEGORIES);
        coversAndWarns(main);
        // Child 1 of the categories is Sport, and child 1 of its browse rows is Running, as the
        // next test's lists show.
        Shop.click(((ViewGroup) main.findViewById(R.id.categories_container)).getChildAt(1));
        coversAndWarns(main);
        Shop.click(((ViewGroup) main.findViewById(R.id.shelves_container)).getChildAt(1));
        assertEquals(List.of("Category:Running", "(3)"), Shop.toolbar(main));
        coversAndWarns(main);
    }

    @Test
    public void categoriesLeadToTheirTitlesPagedBy50() throws Exception {
        MainActivity main = Shop.start();
        Shop.drawer(main, MainMenuItem.CATEGORIES);
        ViewGroup rows = main.findViewById(R.id.categories_container);
        assertEquals(List.of("Home & Garden", "Sport", "Food & Drink", "Puzzles & Games"), Host.texts(rows));

        Shop.click(rows.getChildAt(1));
        assertEquals("MainActivity ShopBrowseFragment", Host.describe(main));
        ViewGroup browse = main.findViewById(R.id.shelves_container);
        // View all is child 0, used below to list everything in Puzzles & Games.
        assertEquals(List.of("View all", "Running"), Host.texts(browse));
        Shop.click(browse.getChildAt(1));
        assertEquals(List.of("Category:Running", "(3)"), Shop.toolbar(main));
        assertEquals(Set.of("TR-2401", "TR-2402", "TR-2403"), Shop.covers(Shop.view(main)).keySet());

        Shop.drawer(main, MainMenuItem.CATEGORIES);
        Shop.click(((ViewGroup) main.findViewById(R.id.categories_container)).getChildAt(3));
        Shop.click(((ViewGroup) main.findViewById(R.id.shelves_container)).getChildAt(0));
        // 52 titles with pages of 50 leave 52 - 50 = 2 for the second page.
        assertEquals(List.of("Category:Puzzles & Games", "(52)"), Shop.toolbar(main));
        // page 0 holds the 50 newest; scrolling to the end loads page 1 with the last two
        ListView list = main.findViewById(R.id.filtered_magazines_list);
        assertTrue(Shop.covers(list).containsKey("PW-52"));
        // Selecting the adapter's last position scrolls to the end, which must load the next page;
        // settle lets it arrive.
        list.setSelection(list.getAdapter().getCount() - 1);
        Host.settle();
        // The message argument prints the loaded SKUs if the last two are missing.
        assertTrue(Shop.covers(list).keySet().toString(), Shop.covers(list).keySet().containsAll(List.of("PW-02", "PW-01")));
    }

    @Test
    public void toolbarSearchCountsTheResultsAndShowsNoneForNoMatch() throws Exception {
        MainActivity main = Shop.start();
        search(main, "garden");
        assertEquals("MainActivity MagazineSearchListFragment", Host.describe(main));
        // The title capitalises the query, so garden shows as Search: Garden.
        assertEquals(List.of("Search: Garden", "(3)"), Shop.toolbar(main));
        // the same search again keeps its title
        search(main, "garden");
        assertEquals(List.of("Search: Garden", "(3)"), Shop.toolbar(main));
        assertEquals(Set.of("GM-2401", "GM-2402", "GM-2403"), Shop.covers(Shop.view(main)).keySet());
        Shop.tap(Shop.covers(Shop.view(main)).get("GM-2402"));
        assertTrue(Host.texts(Shop.view(main)).containsAll(List.of("Garden Monthly", "February 2024")));

        search(main, "zebra");
        assertEquals(List.of("Search: Zebra", "(0)"), Shop.toolbar(main));
        assertTrue(Shop.covers(Shop.view(main)).isEmpty());

        // fewer than 3 characters only tells the user so
        search(main, "ga");
        assertEquals("Please enter a longer search", ShadowToast.getTextOfLatestToast());
        // The rejected short search leaves the previous title and count in place.
        assertEquals(List.of("Search: Zebra", "(0)"), Shop.toolbar(main));
    }

    @Test
    public void aShelfTitleAndMoreLikeThisListTheirIssues() throws Exception {
        MainActivity main = Shop.start();
        // The shelf title of home_collection2 lists that shelf's issues, here TR-2403 alone.
        Shop.click(main.findViewById(R.id.home_collection2).findViewById(R.id.shelf_title));
        assertEquals(List.of("Free to read", "(1)"), Shop.toolbar(main));
        Shop.tap(Shop.covers(Shop.view(main)).get("TR-2403"));

        Shop.click(Shop.view(main).findViewById(R.id.details_more_like_this_button));
        assertEquals("MainActivity SimilarIssuesFragment", Host.describe(main));
        assertEquals(List.of("Similar: Trail Runner", "(3)"), Shop.toolbar(main));
        Shop.tap(Shop.covers(Shop.view(main)).get("TR-2401"));
        // The request tag marks details opened from the similar-issues list, which differs from
        // the back-issues tag used elsewhere.
        assertEquals("MagazineDetailsFromSimilarIssuesFragmentTag", main.getCurrentRequest().getTag());
        assertTrue(Host.texts(Shop.view(main)).contains("Spring 2024"));
    }
}
