/*
 * Error callback for the issue data fetch. It builds the owner's requests with no content, so
 * pages download without pickers, then starts the threads.
 */
package com.dorvavo.magclonerreader.downloaders.issue;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoadFailedListener implements Response.ErrorListener {

    final BaseIssueDownload owner;
    final int page;

    LoadFailedListener(BaseIssueDownload owner, int page){
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        owner.pages = owner.createPages(page, owner.currentItem, null);
        owner.startThreads();
    }

}
