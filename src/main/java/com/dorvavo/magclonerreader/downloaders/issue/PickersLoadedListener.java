/*
 * Success callback for the issue data fetch. It builds the owner's page requests from the stored
 * start page with the fetched picker content, then starts the download threads.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import com.android.volley.Response;
import com.dorvavo.magclonerreader.datamodel.v5.IssueContent;

class PickersLoadedListener implements Response.Listener<IssueContent> {

    final BaseIssueDownload owner;
    final int page;

    PickersLoadedListener(BaseIssueDownload owner, int page){
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onResponse(IssueContent issueContent) {
        owner.pages = owner.createPages(page, owner.currentItem, issueContent);
        owner.startThreads();
    }

}
