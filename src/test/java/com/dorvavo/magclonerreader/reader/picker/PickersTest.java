package com.dorvavo.magclonerreader.reader.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.magreader.ui.details.Shop;
import com.alnolia.standin.StandIns;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.dorvavo.magclonerreader.reader.ReadMagazine;
import com.dorvavo.magclonerreader.reader.picker.activities.VideoPlayer;
import com.dorvavo.magclonerreader.reader.views.PageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The pickers of GM-2401's first page, tapped in the reader opened from My Magazines. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /** The app's state goes with the test, as with a process. */
    @After
    public void newProcess() {
        Host.newProcess();
    }

    /** Launches the app, as a new process, and signs in as the reader who owns GM-2401. */
    public static MainActivity signedIn() throws Exception {
        MainActivity main = Shop.start();
        Shop.signIn(main);
        return main;
    }

    /**
     * Signs in and taps GM-2401 in My Magazines, which downloads it and opens the reader; with
     * downloaded, waits for the download, leaves the reader and taps the issue again.
     */
    public static ReadMagazine openIssue(boolean downloaded) throws Exception {
        MainActivity main = signedIn();
        ReadMagazine reader = tapIssue(main);
        if (downloaded) {
            // the download counts as done when its last thread reports, page 0's media may come later
            IssueDownloadService2 service = MagReaderApplication.getDownloadManager().getService();
            File html = new File(IssueFiles.getIssueDirectory(reader, reader.issue) + "html/10/index.html");
            assertTrue(Host.waitFor(() -> !service.getIssueDownloader().isDownloading(reader.issue) && html.exists()));
            assertEquals(100, IssueFiles.getDownloadPercent(reader, reader.issue));
            reader.onBackPressed();
            return tapIssue(main);
        }
        return reader;
    }

    private static ReadMagazine tapIssue(MainActivity main) throws Exception {
        touch(views(main.getWindow().getDecorView(), MagazineFrame.class).get(0), 5, 5, 5);
        ReadMagazine reader = (ReadMagazine) Host.next();
        assertEquals("gm-2401", reader.issue.getGuid());
        assertTrue(Host.waitFor(() -> reader.getPickers() != null));
        shadowOf(reader).clickMenuItem(R.id.menu_goto_start);
        Host.settle();
        return reader;
    }

    /** A finger down at x, through x2, up at x3 (the same x for a tap), 20 ms apart. */
    public static void touch(View view, float x, float x2, float x3) throws Exception {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x2, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x3, 20, 0));
        Host.settle();
    }

    /** The views of exactly this class under root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (root.getClass() == type) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The activity the app asked for, started over below, which leaves the screen. */
    public static Activity over(Activity below) throws Exception {
        Host.leave(below);
        return Host.next();
    }

    /** Back from top to below, which Android hands top's result and brings back. */
    public static void back(Activity top, Activity below) throws Exception {
        top.onBackPressed();
        if (shadowOf(top).getResultCode() != Activity.RESULT_CANCELED) {
            shadowOf(below).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        }
        Host.back(below);
    }

    private static OverlayPickerView overlay(View page, int type) {
        for (OverlayPickerView view : views(page, OverlayPickerView.class)) {
            if (view.getPicker().type == type) {
                return view;
            }
        }
        return null;
    }

    private static Intent started() {
        return shadowOf(Host.app()).getNextStartedActivity();
    }

    private static Bitmap image(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void pickersOnThePageOpenTheirContent() throws Exception {
        ReadMagazine reader = openIssue(true);
        PageView page = reader.getPageView(0);

        // a link to a URL, a YouTube video
        overlay(page, 1).performClick();
        assertEquals("https://example.org/roses", started().getDataString());
        views(page, YouTubePickerView.class).get(0).performClick();
        assertEquals("https://www.youtube.com/watch?v=garden", started().getDataString());

        // an article with its image opens full screen with its text
        views(page, ArticleOverlayPickerView.class).get(0).performClick();
        Activity article = over(reader);
        assertTrue(Host.texts(article.getWindow().getDecorView()).contains("Rose care. Water deeply once a week."));
        assertNotNull(image(views(article.getWindow().getDecorView(), ImageView.class).get(0)));
        back(article, reader);

        // a popup article shows its text beside it
        views(page, ArticlePopupPickerView.class).get(0).performClick();
        assertTrue(Host.texts(shadowOf(Host.app()).getLatestPopupWindow().getContentView())
                .contains("Frost dates. The last frost is in late April."));

        // a panel shows its hidden article
        View hidden = views(page, ArticleOverlayPickerView.class).get(1);
        assertEquals(View.INVISIBLE, hidden.getVisibility());
        views(page, ArticlePanelPickerView.class).get(0).performClick();
        Host.settle();
        assertEquals(View.VISIBLE, hidden.getVisibility());
        assertEquals("[Mulch tip. Mulch after rain.]", Host.texts(hidden).toString());
        // tapped to hide and again to show before the fade-out ends, it stays shown
        views(page, ArticlePanelPickerView.class).get(0).performClick();
        views(page, ArticlePanelPickerView.class).get(0).performClick();
        Host.settle();
        assertEquals(View.VISIBLE, hidden.getVisibility());
        assertEquals(1f, hidden.getAlpha(), 0f);

        // a gallery flings to its next image in place, and a tap opens it to page through
        PhotoGalleryPickerView gallery = views(page, PhotoGalleryPickerView.class).get(0);
        Bitmap first = image(views(gallery, ImageView.class).get(0));
        touch(gallery, 70, 40, 5);
        assertFalse(first.sameAs(image(views(gallery, ImageView.class).get(0))));
        assertNull(started());
        touch(gallery, 40, 40, 40);
        Activity photos = over(reader);
        ViewPager pager = views(photos.getWindow().getDecorView(), ViewPager.class).get(0);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        Host.settle();
        assertEquals(1, pager.getCurrentItem());
        for (ImageView image : views(pager, ImageView.class)) {
            assertNotNull(image(image));
        }
        back(photos, reader);

        // the HTML picker shows the page unzipped with the issue
        String url = Shadow.<ShadowWebView>extract(views(page, HtmlPickerView.class).get(0)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/html/10/index.html"));
        assertTrue(new String(Files.readAllBytes(new File(url.substring(7)).toPath())).contains("Garden quiz"));

        // a video plays in the VideoPlayer
        views(page, PhotoPickerView.class).get(0).performClick();
        VideoPlayer player = (VideoPlayer) over(reader);
        String video = "http://" + StandIns.start() + "/files/pruning.mp4";
        assertEquals(video, shadowOf((VideoView) player.findViewById(R.id.videoView1)).getVideoURIString());
        back(player, reader);

        // the audio picker plays its track in the audio panel, whose stop button stops it
        String track = "http://" + StandIns.start() + "/files/birdsong.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(60000, 0));
        AtomicReference<ShadowMediaPlayer> audio = new AtomicReference<>();
        ShadowMediaPlayer.setCreateListener((created, shadow) -> audio.set(shadow));
        overlay(page, 256).performClick();
        Host.settle();
        assertEquals(DataSource.toDataSource(track), audio.get().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, audio.get().getState());
        PickerView panel = views(reader.getWindow().getDecorView(), PickerView.class).get(0);
        overlay(page, 256).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        views(panel, ImageButton.class).get(2).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(ShadowMediaPlayer.State.END, audio.get().getState());

        // a page link turns to its page
        overlay(page, 2).performClick();
        assertEquals(2, reader.getViewPager().getCurrentItem());
    }
}
