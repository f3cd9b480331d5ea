package com.dorvavo.magclonerreader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.ui.details.Shop;
import com.dorvavo.magclonerreader.ViewIds;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.Article;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadTest;
import com.dorvavo.magclonerreader.downloaders.issue.PrintIssueDownload;
import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.dorvavo.magclonerreader.reader.picker.PickersTest;
import com.dorvavo.magclonerreader.reader.views.PageView;
import com.dorvavo.magclonerreader.textReaderUi.TextReaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Reading a downloaded issue: pages, turning, the contents, bookmarks, sharing and the last page read. */
@RunWith(RobolectricTestRunner.class)
public class ReadMagazineTest {

    private static ReadMagazine reader;

    @Before
    @After
    public void newProcess() {
        Host.newProcess();
    }

    /** Taps the issue in My Magazines and returns the reader that opens. */
    private static ReadMagazine open(MainActivity main) throws Exception {
        IssueDownloadTest.tap(IssueDownloadTest.firstOwned(main));
        Host.leave(main);
        reader = (ReadMagazine) Host.next();
        return reader;
    }

    private static int page() {
        return reader.viewPager.getCurrentItem();
    }

    /** The page on screen shows its image. */
    private static boolean pageShows() {
        PageView view = reader.pageViews.get(page());
        return view.hasBitmaps() && view.isAttachedToWindow();
    }

    /** A finger's drag across the pager, right to left: the next page. */
    private static void swipe() throws Exception {
        View pager = reader.viewPager;
        float y = pager.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        for (int step = 0; step <= 5; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, action, pager.getWidth() * (0.8f - step * 0.12f), y, 0));
        }
        Host.settle();
    }

    /** A tap on a view, at a point of its own. */
    private static void touch(View view, float x, float y) throws Exception {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle();
    }

    /** A tap on the middle of the page: shows or hides the thumbnails and the seek bar. */
    private static void tapPage() throws Exception {
        touch(reader.viewPager, reader.viewPager.getWidth() / 2f, reader.viewPager.getHeight() / 2f);
    }

    private static void menu(int id) throws Exception {
        MenuItem item = shadowOf(reader).getOptionsMenu().findItem(id);
        assertTrue(item.isVisible());
        reader.onOptionsItemSelected(item);
        Host.settle();
    }

    private static TextView text(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row of a list that shows a text. */
    private static void pick(ListView list, String text) throws Exception {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), text) != null) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                Host.settle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + Host.texts(list));
    }

    @Test
    public void readTurnPagesFindContentsBookmarkAndShare() throws Exception {
        IssueDownloadTest.network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = PickersTest.signedIn();
        PrintIssueDownload downloader = MagReaderApplication.getDownloadManager().getService().getIssueDownloader();
        open(main);
        Issue issue = reader.issue;
        assertTrue(Host.waitFor(() -> IssueFiles.getDownloadedFileCount(Host.app(), issue) == 7 && !downloader.isDownloading(issue)));
        Host.settle();
        // the download has ended: nothing to pause
        assertFalse(shadowOf(reader).getOptionsMenu().findItem(ViewIds.menu_download_toggle).isVisible());
        assertEquals(0, page());
        assertTrue(pageShows());

        // swipe
        swipe();
        assertEquals(1, page());
        assertTrue(pageShows());

        // seek bar: the last page
        tapPage();
        View gallery = reader.findViewById(ViewIds.readerGalleryLinearLayout);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        SeekBar seek = reader.findViewById(ViewIds.readerSeekBar);
        assertEquals(6, seek.getMax());
        touch(seek, seek.getWidth() - seek.getPaddingRight() + 1, seek.getHeight() / 2f);
        assertEquals(6, page());
        assertTrue(pageShows());

        // thumbnails: page 4
        tapPage();
        Shop.click(thumbnail("4"));
        assertEquals(3, page());
        assertTrue(pageShows());

        // contents from the stand-in: jump to the second entry's page
        menu(ViewIds.menu_contents);
        ListView contents = reader.findViewById(ViewIds.readerContentsListView);
        List<String> entries = Host.texts(contents);
        assertTrue(entries.toString(), entries.containsAll(List.of("Winter planting", "Seed catalogues", "Frost care")));
        pick(contents, "Seed catalogues");
        assertEquals(1, page());
        assertTrue(pageShows());

        // bookmark page 5: listed by its number
        swipe();
        swipe();
        swipe();
        assertEquals(4, page());
        menu(ViewIds.menu_bookmarks);
        Shop.click(reader.findViewById(ViewIds.readerBookmarksAddButton));
        ListView bookmarks = reader.findViewById(ViewIds.readerBookmarksListView);
        assertEquals(List.of("5"), Host.texts(bookmarks));

        // share: the chooser carries the issue and the shop's link
        menu(ViewIds.menu_share_single);
        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(shared, shared.contains("Garden Monthly | January 2024"));
        assertTrue(shared, shared.contains(reader.getString(R.string.alnolia_share_link)));

        // leave the reader on page 6 and open the issue again: it comes back on page 6
        swipe();
        assertEquals(5, page());
        reader.onBackPressed();
        assertTrue(reader.findViewById(ViewIds.readerBookmarksLayout).getVisibility() != View.VISIBLE);
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        Host.leave(reader);
        Host.back(main);
        open(main);
        assertEquals(5, page());
        assertTrue(pageShows());

        // the bookmark is still listed and opens its page
        menu(ViewIds.menu_bookmarks);
        pick((ListView) reader.findViewById(ViewIds.readerBookmarksListView), "5");
        assertEquals(4, page());
        assertTrue(pageShows());

        // bookmark page 2 as well; Delete on the row of page 5 removes that bookmark
        menu(ViewIds.menu_contents);
        pick((ListView) reader.findViewById(ViewIds.readerContentsListView), "Seed catalogues");
        menu(ViewIds.menu_bookmarks);
        Shop.click(reader.findViewById(ViewIds.readerBookmarksAddButton));
        bookmarks = reader.findViewById(ViewIds.readerBookmarksListView);
        assertEquals(List.of("2", "5"), Host.texts(bookmarks));
        delete(bookmarks, "5");
        assertEquals(List.of("2"), Host.texts(bookmarks));
    }

    /** A long press on the bookmark's row, then Delete in its menu. */
    private static void delete(ListView bookmarks, String number) throws Exception {
        ((View) text(bookmarks, number).getParent()).performLongClick();
        Host.settle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Host.settle();
    }

    /** The thumbnail of a page, by its number. */
    private static View thumbnail(String number) {
        View thumbnail = text(reader.findViewById(ViewIds.reader_recyclerview_thumbnails), number);
        while (!thumbnail.hasOnClickListeners()) {
            thumbnail = (View) thumbnail.getParent();
        }
        return thumbnail;
    }

    private static boolean starred(String number) {
        return thumbnail(number).findViewById(ViewIds.thumbnails_imageview_bookmark).getVisibility() == View.VISIBLE;
    }

    /** Page 1 alone, then 2+3, 4+5 and 6+7. */
    @Test
    @Config(qualifiers = "w800dp-h480dp-normal-land-mdpi")
    public void doublePageSpreadsBookmarkTheirPagesAndTextModeFollowsTheSpread() throws Exception {
        MainActivity main = PickersTest.signedIn();
        open(main);
        assertEquals(0, page());

        // a bookmark on page 1 and one on 2+3: each lists a page of its spread and stars it
        menu(ViewIds.menu_bookmarks);
        Shop.click(reader.findViewById(ViewIds.readerBookmarksAddButton));
        swipe();
        assertEquals(1, page());
        Shop.click(reader.findViewById(ViewIds.readerBookmarksAddButton));
        ListView bookmarks = reader.findViewById(ViewIds.readerBookmarksListView);
        assertEquals(List.of("1", "3"), Host.texts(bookmarks));
        assertTrue(starred("1") && starred("3") && !starred("2"));
        // Delete removes the row's own bookmark; the other row comes back to page 1
        delete(bookmarks, "3");
        assertEquals(List.of("1"), Host.texts(bookmarks));
        pick(bookmarks, "1");
        assertEquals(0, page());

        // left on page 1, the issue opens again on page 1
        reader.onBackPressed();
        Host.leave(reader);
        Host.back(main);
        open(main);
        assertEquals(0, page());

        // thumbnail 3 shows 2+3, then thumbnail 2 stays on it: text mode offers 2+3's articles, and Back stays
        tapPage();
        Shop.click(thumbnail("3"));
        tapPage();
        Shop.click(thumbnail("2"));
        assertEquals(1, page());
        shadowOf(reader).clickMenuItem(R.id.menu_textmode);
        TextReaderActivity text = (TextReaderActivity) PickersTest.over(reader);
        List<Article> articles = text.getIntent().getParcelableArrayListExtra("article");
        assertEquals("Seed catalogues", articles.get(0).title);
        PickersTest.back(text, reader);
        assertEquals(1, page());
    }

    @Test
    public void withoutAPageTheReaderReturnsToTheLastPageRead() throws Exception {
        Host.launch();
        MainActivity main = (MainActivity) Host.next();
        Issue issue = IssueDownloadTest.shopIssue("GM-2401");
        // as the download notification opens it: no page given
        Intent noPage = new Intent(Host.app(), ReadMagazine.class).putExtra("issueobject", issue);
        reader = (ReadMagazine) Host.start(noPage);
        assertEquals(0, page());
        swipe();
        swipe();
        Host.leave(reader);
        reader = (ReadMagazine) Host.start(noPage);
        assertEquals(2, page());

        // a page given wins over the last page read
        ReadMagazine.launch(main, issue, 5, null);
        Host.leave(reader);
        reader = (ReadMagazine) Host.next();
        assertEquals(5, page());
    }
}
