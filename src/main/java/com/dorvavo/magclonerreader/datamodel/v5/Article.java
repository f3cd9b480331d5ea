/*
 * Holds one text-mode article and lets it pass through a Parcel. A Parcel carries no field names,
 * so writeToParcel and CREATOR.createFromParcel must handle the four fields in the same order:
 * pageFrom, pageTo, title, body.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text-mode article spanning the one-based pages pageFrom to pageTo; title and body (HTML) are
 * what the text reader shows.
 */
public class Article implements Parcelable {

    public int pageFrom;
    public int pageTo;
    public String title;
    public String body;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with createFromParcel; reordering or adding a field on one side
        // alone shifts every value read after it.
        dest.writeInt(pageFrom);
        dest.writeInt(pageTo);
        dest.writeString(title);
        dest.writeString(body);
    }

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            // Gson fills instances through the fields, so the implicit no-argument constructor is
            // all both paths need.
            Article article = new Article();
            article.pageFrom = in.readInt();
            article.pageTo = in.readInt();
            article.title = in.readString();
            article.body = in.readString();
            return article;
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
