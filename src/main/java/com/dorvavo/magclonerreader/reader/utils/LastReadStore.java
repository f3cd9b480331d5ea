/*
 * Serializes an issue to JSON with Gson and stores the string through IssueFileStore under the key
 * "LastReadIssue". A null issue is ignored and nothing is written.
 */
package com.dorvavo.magclonerreader.reader.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.storage.file.IssueFileStore;

public class LastReadStore {


    public static void saveLastReadIssue(Context context, Issue mIssue){
        if (mIssue == null) return;

        String json = new Gson().toJson(mIssue);
        IssueFileStore.saveString(context, "LastReadIssue", json);
    }
}
