/*
 * Loads product GM-2401 through the API adapter, parses it with ProductParser and takes its reader
 * issue, then drives ApiClient against it. The pickers are checked in order: the synchronous read
 * is empty before any fetch, the asynchronous fetch delivers parsed pickers, the synchronous read
 * then returns them, and cacheIssueData with false empties it again. The issue contents are
 * fetched the same asynchronous way and checked entry by entry.
 */
package com.dorvavo.magclonerreader.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.slapi.parser.ProductParser;
import com.alnolia.standin.StandIns;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.IssueContent;
import com.dorvavo.magclonerreader.datamodel.v5.IssueContents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The reader's API through ApiClient: pickers and contents of a shop issue, parsed into the data model. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void pickersAndContentsOfAShopIssue() throws Exception {
        // Called before Host.app() and any client call; its return value is unused here.
        StandIns.start();
        Application app = Host.app();
        ApiClient client = ApiClient.getAppSkuParam(app);
        Issue issue = new ProductParser().parse(MagReaderApplication.getApiAdapter()
                .loadProduct("{\"sku\":[\"GM-2401\"]}", true, null)).magazine.getReaderIssue();

        // pickers: nothing stored yet, then fetched, stored under the URL and read back from disk
        assertNull(client.fetchIssueDataSync(app, issue, false));
        AtomicReference<IssueContent> pickers = new AtomicReference<>();
        // The result arrives through a callback, so it is held in an AtomicReference that
        // Host.waitFor polls; the error lambda drops errors, so a failed fetch shows up as that
        // wait failing its assertTrue.
        client.fetchIssueData(app, issue, pickers::set, error -> { }, false, true);
        assertTrue(Host.waitFor(() -> pickers.get() != null));
        assertTrue(pickers.get().hasPickers);
        assertEquals(2, pickers.get().pickers.get(0).type);
        assertEquals("Page 3", pickers.get().pickers.get(0).text);
        IssueContent stored = client.fetchIssueDataSync(app, issue, false);
        assertEquals(pickers.get().pickers.size(), stored.pickers.size());
        // A delta of 0 requires the stored value to equal 0.8 exactly.
        assertEquals(0.8, stored.pickers.get(0).top, 0);
        // With false as its last argument, this empties what the synchronous read returns, so it
        // gives null again as it did before the fetch.
        client.cacheIssueData(app, issue, false);
        assertNull(client.fetchIssueDataSync(app, issue, false));

        AtomicReference<IssueContents> contents = new AtomicReference<>();
        client.fetchIssueContents(app, issue, contents::set, error -> { }, true);
        assertTrue(Host.waitFor(() -> contents.get() != null));
        assertEquals(3, contents.get().entries.size());
        assertEquals("Winter planting", contents.get().entries.get(0).title);
        assertEquals(2, contents.get().entries.get(2).pageNumber);
    }
}
