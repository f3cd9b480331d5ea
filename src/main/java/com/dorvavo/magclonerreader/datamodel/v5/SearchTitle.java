/*
 * Wraps the per-issue hit lists of a title search so they can go through a Parcel. Each
 * SearchIssue is written in turn with its own writeToParcel and read back through
 * SearchIssue.CREATOR.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Search hits across the issues of a title.
 */
public class SearchTitle implements Parcelable {

    public ArrayList<SearchIssue> searchIssues;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as length -1 and read back as null by createTypedArrayList.
        dest.writeTypedList(searchIssues);
    }

    public static final Creator<SearchTitle> CREATOR = new Creator<SearchTitle>() {
        @Override
        public SearchTitle createFromParcel(Parcel in) {
            SearchTitle searchTitle = new SearchTitle();
            searchTitle.searchIssues = in.createTypedArrayList(SearchIssue.CREATOR);
            return searchTitle;
        }

        @Override
        public SearchTitle[] newArray(int size) {
            return new SearchTitle[size];
        }
    };
}
