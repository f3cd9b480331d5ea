/*
 * Downloads a gallery issue tree, making one request per section in every section group and
 * attaching the pickers whose page index matches that section's index. The base class drives the
 * threads. This class supplies the requests, matches callbacks by the request's tree, and reports
 * progress and completion through the notifier's custom-issue methods.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.tree.IssueTree;
import com.dorvavo.magclonerreader.datamodel.tree.Section;
import com.dorvavo.magclonerreader.datamodel.tree.SectionGroup;
import com.dorvavo.magclonerreader.datamodel.v5.IssueContent;
import com.dorvavo.magclonerreader.downloaders.requests.DownloadRequest;
import com.dorvavo.magclonerreader.issues.IssueFiles;

import java.util.ArrayList;

public class GalleryIssueDownload extends BaseIssueDownload<IssueTree> {

    public GalleryIssueDownload(Context context) {
        super(context);
    }


    /**
     * Matches by issue id rather than by tree equality, so any tree of the same issue counts;
     * returns false when nothing is downloading.
     */
    public boolean isDownloadingIssue(int issueId) {
        if (currentItem != null) {
            return currentItem.getIssue().getId() == issueId;
        }
        return false;
    }


    protected ArrayList<DownloadRequest> buildGalleryPages(int startPage, IssueTree customIssue, IssueContent issueContent) {
        ArrayList<DownloadRequest> pageDownloads = new ArrayList<>();
        // A null content, as passed after a failed fetch, clears the picker flag and leaves every
        // section with an empty picker list.
        customIssue.getIssue().setHasPickers(issueContent != null && issueContent.hasPickers);

        // Build a request for every section of the gallery
        for (SectionGroup section : customIssue.getSections()) {
            for (Section customSection : section.getSections()) {

                ArrayList<Picker> pickers = new ArrayList<>();
                if (issueContent != null && issueContent.hasPickers) {
                    for (Picker picker : issueContent.pickers) {
                        if (picker.pageIndex == customSection.getIndex()) {
                            pickers.add(picker);
                        }
                    }
                }
                // Requests follow the order of groups and sections in the tree; for example, two
                // groups of three sections give six requests.
                pageDownloads.add(new DownloadRequest(customSection.getIndex(), customIssue, pickers, highResolution));
            }
        }

        return pageDownloads;
    }


    @Override
    protected boolean isGallery() {
        return true;
    }


    @Override
    protected Issue getIssue() {
        return currentItem.getIssue();
    }


    @Override
    protected boolean matchesItem(DownloadRequest request, IssueTree item) {
        return isSameItem(request, item);
    }


    @Override
    protected ArrayList<DownloadRequest> createPages(int startPage, IssueTree currentItem, IssueContent issueContent) {
        return buildGalleryPages(startPage, currentItem, issueContent);
    }


    protected boolean isSameItem(DownloadRequest request, IssueTree item) {
        // Relies on the tree's equals; a null item, as after reset, gives false so the base class
        // drops the callback.
        return request.customIssue.equals(item);
    }


    @Override
    protected void startItem(IssueTree item) {
        startGalleryDownload(item);
    }


    @Override
    protected void removeItem(IssueTree item) {
        removeGalleryDownload(item);
    }


    @Override
    protected int adjustPageIndex(int pageNumber) {
        // Returned unchanged, so requeueFrom applies only its own single step down.
        return pageNumber;
    }


    protected void startGalleryDownload(IssueTree customIssue) {

        // The notification shows the percent that IssueFiles reports for this tree.
        int currentProgress = IssueFiles.getCustomDownloadPercent(context, customIssue);
        downloadManager.updateCustomProgress(context, customIssue, currentProgress);
    }


    protected void removeGalleryDownload(IssueTree currentCustomIssue) {
        downloadManager.notifyCustomComplete(context, currentCustomIssue);
    }

}
