/*
 * Builds a shop issue's reader Issue from a product response and checks the folder and page URLs
 * the page downloader uses. Asking for the issue folder moves a page stored under the old layout
 * into the new folder. Two PageDownloadThread runs then store pages 0 and 1 there, and the test
 * compares their bytes and the downloaded-file count.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.slapi.parser.ProductParser;
import com.alnolia.standin.StandIns;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.requests.DownloadRequest;
import com.dorvavo.magclonerreader.issues.AppPreferences;
import com.dorvavo.magclonerreader.issues.IssueFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** A shop issue's reader Issue: its folder and page URLs are the ones the page download uses. */
@RunWith(RobolectricTestRunner.class)
public class PageDownloadThreadTest {

    @Test
    public void shopIssuePagesLandInItsFolder() throws Exception {
        // The server has to be started before loadProduct can return the product.
        StandIns.start();
        Application app = Host.app();
        Magazine magazine = new ProductParser().parse(MagReaderApplication.getApiAdapter()
                .loadProduct("{\"sku\":[\"GM-2401\"]}", true, null)).magazine;
        Issue issue = magazine.getReaderIssue();
        // The first page's URL is the cover URL.
        assertEquals(issue.getCoverUrl(), issue.getPageName(0));

        // a folder of the old layout, named after the issue, moves to <title guid>/<issue guid>
        String base = AppPreferences.getStorageLocation(app);
        File legacy = new File(base, "garden-monthly/" + magazine.getIssueTitle() + "/high/0001.bin");
        legacy.getParentFile().mkdirs();
        Files.write(legacy.toPath(), "kept page".getBytes());
        // Asking for the folder moves the old-layout folder, so the kept page is already in the
        // new place before anything downloads.
        String folder = IssueFiles.getIssueDirectory(app, issue);
        // The new path is the storage base, then the title folder, then the issue SKU in lower
        // case.
        assertEquals(base + "/garden-monthly/gm-2401/", folder);
        // The old file is moved, not copied.
        assertFalse(legacy.exists());

        // run is called directly, not start, so each page finishes on this thread before the
        // checks that follow.
        new PageDownloadThread(app, null, new DownloadRequest(0, issue, null), 0).run();
        new PageDownloadThread(app, null, new DownloadRequest(1, issue, null), 1).run();
        try (InputStream page = new URL(issue.getPageName(0)).openStream()) {
            // Page 0 holds exactly the bytes served at its URL.
            assertArrayEquals(page.readAllBytes(), Files.readAllBytes(new File(folder, "high/0000.bin").toPath()));
        }
        // Page 1 still holds the moved content, so a page already on disk is not replaced by its
        // download.
        assertEquals("kept page", new String(Files.readAllBytes(new File(folder, "high/0001.bin").toPath())));
        // The count is 2: one downloaded page and one moved page.
        assertEquals(2, IssueFiles.getDownloadedFileCount(app, issue));
    }
}
