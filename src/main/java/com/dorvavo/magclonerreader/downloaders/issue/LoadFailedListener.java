package com.dorvavo.magclonerreader.downloaders.issue;

import com.b.a.aa;
import com.b.a.u;

/**
 * On fetch failure, pages are still built with null content, so pages download without pickers.
 */
class LoadFailedListener implements u {

    final BaseIssueDownload owner;
    final int page;

    LoadFailedListener(BaseIssueDownload owner, int page){
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void a(aa volleyError) {
        owner.pages = owner.createPages(page, owner.currentItem, null);
        owner.startThreads();
    }

}
