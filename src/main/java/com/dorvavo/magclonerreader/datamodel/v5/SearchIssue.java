/*
 * Search hits in one issue, parsed by Gson and passed between screens through a Parcel. The parcel
 * carries the JSON fields and also the linked Issue, written as a nested Parcelable. On that path
 * the reads must mirror the writes: issueId, issueName, title, pages, issue.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvavo.magclonerreader.datamodel.Issue;

import java.util.ArrayList;

/**
 * Search hits in one issue. issue is not in the JSON: the search screens link it by issueId.
 */
public class SearchIssue implements Parcelable {

    public int issueId;
    public String issueName;
    public String title;
    public ArrayList<SearchPage> pages;
    /**
     * Gson skips transient fields by default, so issue stays null after parsing until a search
     * screen sets it; the parcel still carries it.
     */
    public transient Issue issue;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(issueId);
        dest.writeString(issueName);
        dest.writeString(title);
        // writeTypedList writes a null list as a -1 length, and createTypedArrayList reads that
        // back as null, so a null pages list round-trips as null.
        dest.writeTypedList(pages);
        dest.writeParcelable(issue, flags);
    }

    public static final Creator<SearchIssue> CREATOR = new Creator<SearchIssue>() {
        @Override
        public SearchIssue createFromParcel(Parcel in) {
            SearchIssue searchIssue = new SearchIssue();
            searchIssue.issueId = in.readInt();
            searchIssue.issueName = in.readString();
            searchIssue.title = in.readString();
            searchIssue.pages = in.createTypedArrayList(SearchPage.CREATOR);
            // Issue's class loader lets readParcelable find Issue.CREATOR; a null issue was
            // written as a null marker and comes back null.
            searchIssue.issue = in.readParcelable(Issue.class.getClassLoader());
            return searchIssue;
        }

        @Override
        public SearchIssue[] newArray(int size) {
            return new SearchIssue[size];
        }
    };
}
