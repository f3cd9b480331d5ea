/*
 * Adds, lists and removes page bookmarks in the bookmarksdata table, matching rows by issue guid
 * and page number. The constructor only creates the helper. open() must run before any other call
 * because it fetches the writable database that the query methods use, and close() closes the
 * helper.
 */
package com.dorvavo.magclonerreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvavo.magclonerreader.datamodel.Bookmark;

import java.util.ArrayList;

public class BookmarkDao {
    private BookmarkDbHelper helper;
    private SQLiteDatabase database;

    public BookmarkDao(Context context) {
        this.helper = new BookmarkDbHelper(context);
    }

    public BookmarkDao open() {
        this.database = helper.getWritableDatabase();

        return this;
    }

    public void close() {
        helper.close();
    }

    public long addBookmark(String magGuid,
                            String magName,
                            String issueGuid,
                            String issueName,
                            int page,
                            String pageTitle,
                            String magCoverUrl,
                            String issueCoverUrl) {
        long result = -1;

        // Only issue guid and page form the match; magGuid is ignored, so the same issue and page
        // saved under another magazine still counts as existing.
        Cursor cursor = database.query("bookmarksdata",
                null,
                "issueguid = ? AND page = " + page,
                new String[]{String.valueOf(issueGuid)}, null, null, null);

        // Check - Don't bookmark the page if it already exists
        int count = cursor.getCount();
        cursor.close();
        // When a match exists, nothing is written and -1 is returned, the same value replace gives
        // on a failed write.
        if (count <= 0) {
            ContentValues values = new ContentValues();

            values.put("magguid", magGuid);
            values.put("magname", magName);
            values.put("issueguid", issueGuid);
            values.put("issuename", issueName);
            values.put("magcoverurl", magCoverUrl);
            values.put("issuecoverurl", issueCoverUrl);
            values.put("page", page);
            values.put("pagetitle", pageTitle);

            result = database.replace("bookmarksdata", null, values);
        }

        return result;
    }

    public ArrayList<Bookmark> getBookmarks(String issueGuid) {
        ArrayList<Bookmark> result = new ArrayList<Bookmark>();
        Cursor cursor = null;

        // Any exception while querying or reading rows is swallowed, so the caller gets the
        // bookmarks built before it failed, possibly an empty list.
        try {
            // Rows come back sorted by ascending page, and only magguid, issueguid and page are
            // copied into each Bookmark.
            cursor = database.query("bookmarksdata",
                    null,
                    "issueguid = ?",
                    new String[]{String.valueOf(issueGuid)}, null, null, "page asc");

            int count = cursor.getCount();

            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);

                result.add(new Bookmark(
                                cursor.getString(cursor.getColumnIndex("magguid")),
                                cursor.getString(cursor.getColumnIndex("issueguid")),
                                cursor.getInt(cursor.getColumnIndex("page"))
                        )
                );
            }
        } catch (Exception ex) {

        } finally {
            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    public long removeBookmark(String magGuid, String issueGuid, int pageNumber) {
        long result;

        // Returns the number of rows deleted, 0 when nothing matches; magGuid plays no part in the
        // filter.
        result = database.delete("bookmarksdata",
                "issueguid = ? AND page = " + pageNumber,
                new String[]{String.valueOf(issueGuid)});

        return result;
    }

}
