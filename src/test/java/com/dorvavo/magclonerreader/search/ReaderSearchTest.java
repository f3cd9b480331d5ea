package com.dorvavo.magclonerreader.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.slapi.parser.ProductParser;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.image2.ImageLoader;
import com.dorvavo.magclonerreader.reader.ReadMagazine;
import com.dorvavo.magclonerreader.reader.picker.PickersTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Search in the open issue from the reader's search menu, and across a title's issues in SearchTitleUi. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSearchTest {

    /** The app's state goes with the test, as with a process. */
    @After
    public void newProcess() {
        Host.newProcess();
    }

    /** The reader's search menu, then the query as the search dialog hands it back to the reader. */
    private static SearchIssueUi search(ReadMagazine reader, String query) throws Exception {
        shadowOf(reader).clickMenuItem(R.id.menu_search);
        new Instrumentation().callActivityOnNewIntent(reader, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
        return (SearchIssueUi) PickersTest.over(reader);
    }

    /** Waits for the adapter view's rows and returns their texts. */
    private static List<String> rows(AdapterView<?> list, int count) throws Exception {
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count));
        Host.settle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            texts.add(Host.texts(list.getAdapter().getView(i, null, list)).toString());
        }
        return texts;
    }

    /** The grid of pages on top in the right pane. */
    private static GridView pane(SearchTitleUi search) {
        List<GridView> grids = PickersTest.views(search.findViewById(R.id.right_pane), GridView.class);
        return grids.get(grids.size() - 1);
    }

    @Test
    public void searchInTheIssueListsHitsAndOpensTheTappedPage() throws Exception {
        ReadMagazine reader = PickersTest.openIssue(false);
        SearchIssueUi search = search(reader, "fleece");
        GridView grid = PickersTest.views(search.getWindow().getDecorView(), GridView.class).get(0);
        assertEquals("[[3, Frost care. Fleece, cold frames and moving pots ]]", rows(grid, 1).toString());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PickersTest.back(search, reader);
        assertEquals(2, reader.getViewPager().getCurrentItem());

        // no hit: the empty state names the query
        search = search(reader, "cactus");
        TextView info = search.findViewById(R.id.searchInfoText);
        assertTrue(Host.waitFor(() -> info.getVisibility() == View.VISIBLE));
        assertEquals("No results for 'cactus'", info.getText().toString());
        assertEquals(0, PickersTest.views(search.getWindow().getDecorView(), GridView.class).get(0).getCount());

        // a search from this screen shows its hits over the last search, which it covers
        search.searchView.setQuery("fleece", true);
        Host.settle();
        GridView second = PickersTest.views(search.getWindow().getDecorView(), GridView.class).get(1);
        assertEquals("[[3, Frost care. Fleece, cold frames and moving pots ]]", rows(second, 1).toString());
        assertEquals(PixelFormat.OPAQUE, ((View) second.getParent()).getBackground().getOpacity());

        // the search dialog over this screen hands its query back with the issue in its app data
        Bundle appData = new Bundle();
        appData.putParcelable("issue", search.getIntent().getParcelableExtra("issue"));
        new Instrumentation().callActivityOnNewIntent(search, new Intent(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "fleece").putExtra(SearchManager.APP_DATA, appData));
        Host.settle();
        GridView third = PickersTest.views(search.getWindow().getDecorView(), GridView.class).get(2);
        assertEquals("[[3, Frost care. Fleece, cold frames and moving pots ]]", rows(third, 1).toString());
    }

    @Test
    public void titleSearchListsHitsAcrossTheTitlesIssues() throws Exception {
        Host.launch();
        ArrayList<Issue> issues = new ArrayList<>();
        for (String sku : new String[]{"GM-2401", "GM-2402", "GM-2403"}) {
            issues.add(new ProductParser().parse(MagReaderApplication.getApiAdapter()
                    .loadProduct("{\"sku\":[\"" + sku + "\"]}", true, null)).magazine.getReaderIssue());
        }
        SearchTitleUi search = (SearchTitleUi) Host.start(new Intent(Host.app(), SearchTitleUi.class)
                .putExtra("query", "tomato").putExtra("titleid", "100").putParcelableArrayListExtra("keyissues", issues));

        ListView results = search.findViewById(R.id.search_title_listview);
        assertEquals("[[Garden Monthly March 2024, ], [Garden Monthly January 2024, ]]", rows(results, 2).toString());
        assertEquals("[[3, Tomato sowing. The first tomato seed]]", rows(pane(search), 1).toString());

        // a result's stored cover, asked for by two views at one size, shows in both
        String cover = issues.get(0).getImageUrl(0);
        ImageLoader.getInstance(search).loadImageSized(cover, new ImageView(search), false, 0, 0, false);
        Host.settle();
        ImageView one = new ImageView(search), two = new ImageView(search);
        ImageLoader.getInstance(search).loadImageSized(cover, one, false, 40, 40, false);
        ImageLoader.getInstance(search).loadImageSized(cover, two, false, 40, 40, false);
        Host.settle();
        assertNotNull(((BitmapDrawable) one.getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) two.getDrawable()).getBitmap());

        // a tap on a result shows its pages in the pane, over the last
        results.performItemClick(results.getChildAt(1), 1, 0);
        Host.settle();
        assertEquals("[[2, eed catalogues. How to choose tomato and bean varieties for a smal]]", rows(pane(search), 1).toString());
        assertEquals(PixelFormat.OPAQUE, search.findViewById(R.id.right_pane).getBackground().getOpacity());

        // no hit: the empty state names the query
        search = (SearchTitleUi) Host.start(new Intent(Host.app(), SearchTitleUi.class)
                .putExtra("query", "cactus").putExtra("titleid", "100").putParcelableArrayListExtra("keyissues", issues));
        TextView info = search.findViewById(R.id.searchInfoText);
        assertTrue(Host.waitFor(() -> info.getVisibility() == View.VISIBLE));
        assertEquals("No results for 'cactus'", info.getText().toString());
    }
}
