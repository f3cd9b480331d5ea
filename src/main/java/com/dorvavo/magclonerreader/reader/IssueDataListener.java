/*
 * Volley success callback for the issue-data request; it forwards pickers to
 * ReadMagazine.onPickersLoaded only when the response holds at least one, ignoring null or empty
 * results.
 */
package com.dorvavo.magclonerreader.reader;

import com.android.volley.Response;
import com.dorvavo.magclonerreader.datamodel.v5.IssueContent;

class IssueDataListener implements Response.Listener<IssueContent> {
    final ReadMagazine magazine;

    IssueDataListener(ReadMagazine magazine){
        this.magazine = magazine;
    }

    @Override
    public void onResponse(IssueContent response) {
        if (response != null && response.pickers != null && response.pickers.size() > 0) {
            magazine.onPickersLoaded(response.pickers);
        }
    }
}
