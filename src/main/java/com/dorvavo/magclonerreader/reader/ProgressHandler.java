/*
 * Handles per-page download messages for the reader. For a message whose issue id matches the open
 * issue, it advances the page counter, updates the progress bar and download state, and reloads
 * the bitmaps of the view showing that page. All exceptions are swallowed, so a failing step
 * quietly ends handling of that message.
 */
package com.dorvavo.magclonerreader.reader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.dorvavo.magclonerreader.reader.types.DownloadStatus;
import com.dorvavo.magclonerreader.reader.types.PageSide;
import com.dorvavo.magclonerreader.reader.utils.OrientationHelper;
import com.dorvavo.magclonerreader.reader.utils.OrientationMode;
import com.dorvavo.magclonerreader.reader.views.PageView;

import java.lang.ref.WeakReference;

class ProgressHandler extends Handler {
    /**
     * Held weakly so pending messages do not keep the reader activity alive.
     */
    private WeakReference<ReadMagazine> magazineRef;

    ProgressHandler(ReadMagazine magazine) {
        magazineRef = new WeakReference<ReadMagazine>(magazine);
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        try {
            if (bundle.getInt("issueid") == magazineRef.get().issue.getId()) {
                int page = msg.getData().getInt("page");

                if (magazineRef != null) {

                    ReadMagazine magazine = magazineRef.get();
                    if (magazine != null) {
                        magazine.issueIndex++;
                        // Percent of pages received: with 40 pages and issueIndex 10, 100/40*10
                        // gives 25.
                        int progress = (int) (100d / magazine.issue.getPageCount() * magazine.issueIndex);

                        magazine.updateDownloadState(DownloadStatus.DOWNLOADING);

                        magazine.progressBar.setIndeterminate(false);
                        magazine.progressBar.setProgress(progress);

                        // Stored pages from 99 percent up count as complete, as in IssueOpener.
                        if (IssueFiles.getDownloadPercent(magazine.context, magazine.issue) >= 99) {
                            magazine.updateDownloadState(DownloadStatus.DOWNLOAD_COMPLETE);
                        }

                        // in double page mode two pages share one view
                        if (OrientationHelper.getOrientationMode(magazine.context) == OrientationMode.LANDSCAPE_DOUBLE_PAGE) {
                            // Maps a page number to its pager position: page 4 goes to 2 and page
                            // 5 goes to 3.
                            if (page % 2 == 0)
                                page = Math.abs(page / 2);
                            else
                                page = Math.abs(page / 2) + 1;
                        }

                        PageView pageView = magazine.pageViews.get(page);
                        if (pageView != null) {
                            // Only a view the pager has already created gets the low-resolution
                            // left and right bitmaps, followed by a high-resolution load for the
                            // same position.
                            pageView.setBitmaps(magazine.pageBitmaps.loadPage(PageSide.LEFT_LOW, page),
                                    magazine.pageBitmaps.loadPage(PageSide.RIGHT_LOW, page));

                            magazine.loadHighResPage(page);
                        }

                        magazine.thumbnailsRecycler.b().c();
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
