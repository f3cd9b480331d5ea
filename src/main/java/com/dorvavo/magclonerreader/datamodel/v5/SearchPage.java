/*
 * One search hit on a page, sent through a Parcel as an int followed by a string. createFromParcel
 * reads them back in that same order.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page hit: zero-based pageIndex and an HTML snippet.
 */
public class SearchPage implements Parcelable {

    public int pageIndex;
    public String snippet;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with createFromParcel: pageIndex first, then snippet.
        dest.writeInt(pageIndex);
        dest.writeString(snippet);
    }

    public static final Creator<SearchPage> CREATOR = new Creator<SearchPage>() {
        @Override
        public SearchPage createFromParcel(Parcel in) {
            SearchPage page = new SearchPage();
            page.pageIndex = in.readInt();
            page.snippet = in.readString();
            return page;
        }

        @Override
        public SearchPage[] newArray(int size) {
            return new SearchPage[size];
        }
    };
}
