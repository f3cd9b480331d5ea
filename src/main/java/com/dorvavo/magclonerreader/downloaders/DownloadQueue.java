package com.dorvavo.magclonerreader.downloaders;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.issue.PrintIssueDownload;

/**
 * The reader's view of the print downloader: queue an issue, move a page to the front, pause and
 * resume.
 */
public class DownloadQueue {

    private final PrintIssueDownload downloader;
    /**
     * Start page of the last enqueue or resume.
     */
    private int downloadIndex;

    DownloadQueue(PrintIssueDownload downloader) {
        this.downloader = downloader;
    }

    public boolean isQueued(Issue issue) {
        return downloader.isDownloading(issue);
    }

    public void enqueue(Issue issue, boolean force, int startPage) {
        downloadIndex = startPage;
        downloader.startDownload(issue, force, startPage);
    }

    public void prioritize(int page) {
        downloader.requeueFrom(page);
    }

    /**
     * Stops the running download; pages already stored stay.
     */
    public void pause() {
        downloader.reset();
    }

    /**
     * Starts again from the page being read; stored pages are skipped by the downloader.
     */
    public void resume(Issue issue, int downloadIndex, int currentPage) {
        enqueue(issue, downloader.isForceDownload(), currentPage >= 0 ? currentPage : downloadIndex);
    }

    public int getDownloadIndex() {
        return downloadIndex;
    }
}
