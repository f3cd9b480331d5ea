package com.dorvavo.magclonerreader.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnolia.magreader.Host;
import com.alnolia.standin.ReaderServer;
import com.dorvavo.magclonerreader.reader.ReadMagazine;
import com.dorvavo.magclonerreader.reader.picker.PickersTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Reading statistics: the reader's hits reach the statistics stand-in when the reader is left. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** The app's state goes with the test, as with a process. */
    @After
    public void newProcess() {
        Host.newProcess();
    }

    /** The hits of one kind, as "PageNumber ReadTime" pairs. */
    private static List<String> hits(String title) {
        List<String> found = new ArrayList<>();
        synchronized (ReaderServer.hits) {
            for (String hit : ReaderServer.hits) {
                if (hit.startsWith("Title=" + title + "&")) {
                    assertTrue(hit, hit.contains("&issueid=5001&") && hit.contains("&orientation=P&"));
                    found.add(hit.replaceAll(".*PageNumber=(\\d+)&ReadTime=(\\d+)&.*", "$1 $2"));
                }
            }
        }
        return found;
    }

    /** A fresh tracker: the app's singletons outlive a test here, with the hits earlier tests queued. */
    @Before
    public void freshTracker() {
        ReflectionHelpers.setStaticField(AppAnalytics.class, "instance", null);
        ReaderServer.hits.clear();
    }

    @Test
    public void pageViewsAndReadingTimesReachTheStatisticsServer() throws Exception {
        ReadMagazine reader = PickersTest.openIssue(false);
        assertTrue(Host.waitFor(() -> hits("issuedownload").size() == 1));

        // page 1 read for 6 s or more (the reader times pages by the wall clock), page 2 for less,
        // then the reader is left
        Thread.sleep(6000);
        reader.getViewPager().setCurrentItem(1);
        Host.settle();
        reader.onBackPressed();
        Host.leave(reader);

        assertTrue(Host.waitFor(() -> hits("closedpage").size() == 1));
        assertEquals("[2 0]", hits("closedpage").toString());
        List<String> pageTimes = hits("pagereadtime");
        assertEquals(1, pageTimes.size());
        assertTrue(pageTimes.get(0), pageTimes.get(0).matches("1 ([6-9]|\\d\\d)"));
        assertEquals(1, hits("issueopened").size());
        assertEquals(1, hits("readpressed").size());
        assertEquals(1, hits("issuereadtime").size());
        assertEquals(1, hits("issuedownload").size());
    }
}
