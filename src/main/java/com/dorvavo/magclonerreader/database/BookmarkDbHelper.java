/*
 * Creates and versions the SQLite database named bookmarks, which holds the single bookmarksdata
 * table used by BookmarkDao. The open helper calls onCreate for a new database and onUpgrade when
 * the stored version is older than DATABASE_VERSION.
 */
package com.dorvavo.magclonerreader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class BookmarkDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes each existing install run onUpgrade, which deletes every saved
     * bookmark.
     */
    private static final int DATABASE_VERSION = 20;

    public BookmarkDbHelper(Context context) {
        super(context, "bookmarks", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Every column except _id is not null, so an insert with a null value for any of them
        // fails.
        String sql =
                "create table bookmarksdata("
                        + "_id integer primary key autoincrement, "
                        + "magguid text not null, "
                        + "magname text not null, "
                        + "issueguid text not null, "
                        + "issuename text not null, "
                        + "magcoverurl text not null, "
                        + "issuecoverurl text not null, "
                        + "page int not null, "
                        + "pagetitle text not null"
                        + ");";

        database.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("ReaderApp", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

        // The upgrade keeps no data: whatever oldVersion is, the table is dropped and recreated
        // empty.
        db.execSQL("DROP TABLE IF EXISTS bookmarksdata");

        onCreate(db);
    }

}
