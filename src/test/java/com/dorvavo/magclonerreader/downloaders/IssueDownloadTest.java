package com.dorvavo.magclonerreader.downloaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.slapi.parser.ProductParser;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.standin.StandIns;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.issue.PrintIssueDownload;
import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.dorvavo.magclonerreader.issues.IssueOpener;
import com.dorvavo.magclonerreader.reader.ReadMagazine;
import com.dorvavo.magclonerreader.reader.picker.PickersTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Downloading an owned issue from My Magazines: the pages land in the issue folder, the notification shows progress and cancels. */
@RunWith(RobolectricTestRunner.class)
public class IssueDownloadTest {

    @Before
    public void wifiOnTwoThreads() {
        Host.newProcess();
        network(ConnectivityManager.TYPE_WIFI);
        // a low-memory device downloads on two threads, so the 7-page issue reports progress in between
        shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);
    }

    @After
    public void newProcess() {
        Host.newProcess();
    }

    /** The active network: a type, or -1 for none. */
    public static void network(int type) {
        // granted at install, as Android does for a normal permission that the manifest asks
        shadowOf(Host.app()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager manager = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        if (info != null) {
            ReflectionHelpers.setField(info, "mTypeName", ConnectivityManager.getNetworkTypeName(type));
        }
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /** The frame of the first issue in My Magazines. */
    public static MagazineFrame firstOwned(MainActivity main) {
        return find((ViewGroup) main.findViewById(R.id.swipeLayout));
    }

    private static MagazineFrame find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            MagazineFrame found = child instanceof MagazineFrame && Integer.valueOf(0).equals(child.getTag())
                    ? (MagazineFrame) child : child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap on the middle of a view. */
    public static void tap(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle();
    }

    static Notification[] notifications() {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().toArray(new Notification[0]);
    }

    @Test
    public void ownedIssueDownloadsWithProgressNotificationAndCancel() throws Exception {
        MainActivity main = PickersTest.signedIn();
        MagazineFrame frame = firstOwned(main);
        Issue issue = shopIssue("GM-2401");
        assertEquals(7, issue.getPageCount());

        IssueDownloadService2 service = MagReaderApplication.getDownloadManager().getService();
        // pages finish on the downloader's lock: holding it keeps the first pages back until the user is home
        Activity reader;
        synchronized (service.getIssueDownloader()) {
            tap(frame);
            assertTrue(service.getIssueDownloader().isDownloading(issue));
            // the reader opens on the issue, then the user goes home: the notification takes over
            Host.leave(main);
            reader = Host.next();
            assertTrue(reader instanceof ReadMagazine);
            Host.leave(reader);
        }
        assertTrue(Host.waitFor(() -> notifications().length > 0));
        Notification progress = notifications()[0];
        assertEquals("Garden Monthly | January 2024", progress.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(main.getString(R.string.download_in_progress), progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        int percent = progress.extras.getInt(Notification.EXTRA_PROGRESS);
        assertTrue(String.valueOf(percent), percent > 0 && percent < 100);

        // cancel in the notification: the download stops with pages still missing
        assertEquals(main.getString(R.string.notification_cancel_download), progress.actions[0].title.toString());
        progress.actions[0].actionIntent.send();
        Host.settle();
        assertFalse(service.getIssueDownloader().isDownloading(issue));
        assertEquals(0, notifications().length);
        // by now an uncancelled download would have started its last page
        Thread.sleep(2500);
        int stored = IssueFiles.getDownloadedFileCount(Host.app(), issue);
        assertTrue(String.valueOf(stored), stored < 7);

        // back in the reader, the download goes on to the end; the issue counts as downloaded
        Host.back(reader);
        assertTrue(Host.waitFor(() -> IssueFiles.getDownloadedFileCount(Host.app(), issue) == 7
                && !service.getIssueDownloader().isDownloading(issue)));
        assertEquals(100, IssueFiles.getDownloadPercent(Host.app(), issue));
        Host.leave(reader);
        Host.back(main);
        assertTrue(Host.waitFor(() -> firstOwned(main).isComplete()));
        tap(firstOwned(main));
        assertFalse(service.getIssueDownloader().isDownloading(issue));
        assertTrue(Host.next() instanceof ReadMagazine);
    }

    /** The reader's Issue of a shop issue, as the shop makes it. */
    public static Issue shopIssue(String sku) throws Exception {
        return new ProductParser().parse(MagReaderApplication.getApiAdapter()
                .loadProduct("{\"sku\":[\"" + sku + "\"]}", true, null)).magazine.getReaderIssue();
    }

    /** The reader the app asked to start last, on which issue; null if none. */
    private static Issue readerStarted() {
        Intent intent = shadowOf(Host.app()).getNextStartedActivity();
        assertTrue(intent == null || ReadMagazine.class.getName().equals(intent.getComponent().getClassName()));
        return intent == null ? null : (Issue) intent.getParcelableExtra("issueobject");
    }

    @Test
    public void storedPagesFrom99PercentCountAsDownloaded() throws Exception {
        Host.launch();
        Activity main = Host.next();
        IssueDownloadService2 service = MagReaderApplication.getDownloadManager().getService();
        Issue issue = Issue.create(9001, "Rules", "rules-issue", "rules-title", 100, "http://" + StandIns.start() + "/cdn/x/y", false, false, false);
        File high = new File(IssueFiles.getIssueDirectory(Host.app(), issue), "high");
        high.mkdirs();
        network(-1);

        // offline with nothing stored: an error dialog, no reader
        IssueOpener.openIssue(main, issue, service, 0, "");
        Host.settle();
        assertEquals(main.getString(R.string.dialog_no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, readerStarted());

        // offline with 98 of 100 pages: a toast, and the reader opens on what is there
        for (int page = 0; page < 98; page++) {
            new File(high, page + ".bin").createNewFile();
        }
        IssueOpener.openIssue(main, issue, service, 0, "");
        Host.settle();
        assertEquals(main.getString(R.string.toast_no_internet_download), ShadowToast.getTextOfLatestToast());
        assertEquals(issue, readerStarted());

        // 99 of 100 pages count as complete: the reader opens with no toast and nothing to download
        new File(high, "98.bin").createNewFile();
        ShadowToast.reset();
        network(ConnectivityManager.TYPE_WIFI);
        IssueOpener.openIssue(main, issue, service, 0, "");
        Host.settle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(issue, readerStarted());
        assertFalse(service.getIssueDownloader().isDownloading(issue));
    }

    @Test
    public void withoutWifiOnlyAForcedDownloadRuns() throws Exception {
        Host.launch();
        Activity main = Host.next();
        PrintIssueDownload downloader = MagReaderApplication.getDownloadManager().getService().getIssueDownloader();
        Issue issue = shopIssue("GM-2401");

        // Wi-Fi lost while the first pages download: the download stops by itself
        synchronized (downloader) {
            IssueOpener.openIssue(main, issue, MagReaderApplication.getDownloadManager().getService(), 0, "");
            Host.settle();
            assertTrue(downloader.isDownloading(issue));
            network(ConnectivityManager.TYPE_MOBILE);
        }
        assertTrue(Host.waitFor(() -> !downloader.isDownloading(issue)));
        assertEquals(issue, readerStarted());
        Thread.sleep(1500);
        assertEquals(2, IssueFiles.getDownloadedFileCount(Host.app(), issue));

        // on mobile data the user is asked first: cancel leaves it as it is
        IssueOpener.openIssue(main, issue, MagReaderApplication.getDownloadManager().getService(), 0, "");
        Host.settle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dialog_no_wifi), shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertFalse(downloader.isDownloading(issue));
        assertEquals(issue, readerStarted());

        // OK downloads anyway, to the last page
        IssueOpener.openIssue(main, issue, MagReaderApplication.getDownloadManager().getService(), 0, "");
        Host.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(downloader.isForceDownload());
        assertEquals(issue, readerStarted());
        assertTrue(Host.waitFor(() -> IssueFiles.getDownloadedFileCount(Host.app(), issue) == 7));
    }
}
