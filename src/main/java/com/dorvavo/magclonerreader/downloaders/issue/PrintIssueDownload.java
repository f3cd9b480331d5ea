/*
 * Downloads a print issue page by page. createPages orders requests from a start position round to
 * the beginning, each carrying the pickers for its page number, and adjustPageIndex shifts requeue
 * targets by reading direction. The issue is saved to the file store before the base class starts
 * the download, and progress and completion go through the notifier's issue methods.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import android.content.Context;
import android.util.Log;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.v5.IssueContent;
import com.dorvavo.magclonerreader.downloaders.requests.DownloadRequest;
import com.dorvavo.magclonerreader.issues.DebugLog;
import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.dorvavo.magclonerreader.storage.file.IssueFileStore;

import java.util.ArrayList;

public class PrintIssueDownload extends BaseIssueDownload<Issue> {

    public PrintIssueDownload(Context context) {
        super(context);
    }


    @Override
    public void startDownload(Issue issue, boolean force, int startPage){

        // A null issue is only logged; the base class is not called.
        if (issue == null) {
            Log.wtf("Downloader", "Issue is null!");
        } else {
            DebugLog.verbose("PrintIssueDownload", "Starting Print Download " + issue.getId());
            // Save the issue
            IssueFileStore.saveIssue(context, issue);

            // Start the download
            super.startDownload(issue, force, startPage);
        }

    }


    @Override
    protected boolean isGallery() {
        return false;
    }


    @Override
    protected Issue getIssue() {
        return currentItem;
    }


    @Override
    protected boolean matchesItem(DownloadRequest request, Issue item) {
        return isSameIssue(request, item);
    }


    /**
     * Build the page requests, from the start page to the end and then from the first page
     *
     * @param position    - the page to start from
     * @param currentItem - the current item to download
     */
    @Override
    protected ArrayList<DownloadRequest> createPages(int position, Issue currentItem, IssueContent issueContent) {
        ArrayList<DownloadRequest> pageDownloads = new ArrayList<>();
        if (currentItem != null ) {
            // Five pages with position 2 give indexes 2, 3, 4, then 0, 1. Each request id is
            // getPage(i), which is also the value that picker page indexes are compared against.
            for (int i = position; i < currentItem.getPageCount(); i++) {

                ArrayList<Picker> pickers = new ArrayList<>();
                // Without content, as after a failed fetch, every request gets an empty picker
                // list.
                if (issueContent != null && issueContent.hasPickers) {
                    for (Picker picker : issueContent.pickers) {
                        if (picker.pageIndex == currentItem.getPage(i)) {
                            pickers.add(picker);
                        }
                    }
                }
                pageDownloads.add(new DownloadRequest( currentItem.getPage(i), currentItem,
                        pickers));


            }
            for (int i = 0; i < position; i++) {
                ArrayList<Picker> pickers = new ArrayList<>();
                if (issueContent != null && issueContent.hasPickers) {
                    for (Picker picker : issueContent.pickers) {
                        if (picker.pageIndex == currentItem.getPage(i)) {
                            pickers.add(picker);
                        }
                    }
                }
                pageDownloads.add(new DownloadRequest( currentItem.getPage(i), currentItem,
                        pickers));


            }
        }

        return pageDownloads;
    }


    protected boolean isSameIssue(DownloadRequest request, Issue item) {
        // Uses the issue's equals; after reset the item is null, so the callback is dropped.
        return request.issue.equals(item);
    }


    @Override
    protected void startItem(Issue item) {
        startIssueDownload(item);
    }


    @Override
    protected void removeItem(Issue item) {
        removeIssue(item);
    }


    @Override
    protected int adjustPageIndex(int pageNumber) {
        // Reversed issues move one page forward, capped at the last index, and others move one
        // back, floored at 0. With 10 pages, a reversed 9 stays 9 and a non-reversed 0 stays 0.
        if (currentItem.isReversed()) {
            if (pageNumber + 1 < currentItem.getPageCount())
                pageNumber++;
        } else {
            if (pageNumber - 1 > -1)
                pageNumber--;
        }
        return pageNumber;
    }


    protected void startIssueDownload(Issue item) {
        // The notification is set to the percent that IssueFiles reports for the issue.
        int currentProgress = IssueFiles.getDownloadPercent(context, item);
        downloadManager.updateIssueProgress(context, item, currentProgress);

    }


    protected void removeIssue(Issue item) {
        downloadManager.notifyIssueComplete(context, item);
    }

}
