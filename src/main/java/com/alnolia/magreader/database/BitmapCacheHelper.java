/*
 * Stores bitmaps as PNG blobs in a SQLite table keyed by an autoincrement id, with each row's
 * source url and a size given by the caller. The constructor opens the database at once and
 * prepares the insert statement and the select text. saveBitmap and loadBitmap reuse these for
 * every call. saveBitmap returns the new row id, which a caller keeps so it can load the bitmap
 * later. runQuery and runUpdate take raw SQL for other work, such as listing or deleting rows.
 */
package com.alnolia.magreader.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alnolia.magreader.util.Logger;

import java.io.ByteArrayOutputStream;

public class BitmapCacheHelper extends SQLiteOpenHelper {

    public final static String TABLE = "bitmap_cache";

    public final static String ID = "bitmap_id";

    public final static String URL = "original_url";

    public final static String SIZE = "bitmap_size";

    public final static String DATA = "bitmap_file";

    private static final int DATABASE_VERSION = 1;

    private static final String TAG = "DBBitmapCacheIndex";

    /**
     * Shared by every loadBitmap call. inScaled false keeps decoded pixels at their stored
     * dimensions with no density scaling, and inMutable false asks for immutable bitmaps.
     */
    private final BitmapFactory.Options decodeOptions;

    private final String querySql;


    private final SQLiteDatabase database;

    /**
     * Compiled once and rebound on every saveBitmap call rather than recompiled.
     */
    private final SQLiteStatement insertStatement;

    //==================================== HELPERS ================================================

    public BitmapCacheHelper(Context context) {
        super(context, "alnolia_bitmap_cache.db", null, DATABASE_VERSION);

        this.decodeOptions = new BitmapFactory.Options();
        this.decodeOptions.inPreferQualityOverSpeed = false;
        this.decodeOptions.inScaled = false;
        this.decodeOptions.inDither = false;
        this.decodeOptions.inMutable = false;

        // Opening the database here runs onCreate on first use, so every later method can assume
        // the table exists; write-ahead logging is then turned off where the API allows it.
        this.database = this.getWritableDatabase();
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            this.database.disableWriteAheadLogging();
        }

        // Create a statement that will get used while saving bitmaps
        StringBuilder sb = new StringBuilder(1024);
        sb.append("INSERT INTO ")
                .append(BitmapCacheHelper.TABLE)
                .append(" (")
                .append(BitmapCacheHelper.URL)
                .append(",")
                .append(BitmapCacheHelper.SIZE)
                .append(",")
                .append(BitmapCacheHelper.DATA)
                .append(") VALUES (?, ?, ?) ");

        this.insertStatement = this.database.compileStatement(sb.toString());

        // Used for querying
        sb.setLength(0);
        sb.append("SELECT ")
                .append(BitmapCacheHelper.DATA)
                .append(" FROM ")
                .append(BitmapCacheHelper.TABLE)
                .append(" WHERE ")
                .append(BitmapCacheHelper.ID)
                .append(" = ?");
        // Takes the row id as its one bound argument and selects only the blob column, which
        // loadBitmap reads at column 0.
        this.querySql = sb.toString();
    }

    //==================================== OVERRIDDEN =============================================

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BitmapCacheHelper.createTableSql());
    }

    /**
     * No migration steps: raising DATABASE_VERSION would leave an existing table untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //====================================================================================================

    private static String createTableSql() {
        StringBuilder sb = new StringBuilder(1024);
        // The AUTOINCREMENT id only grows, so ordering by it lists rows from oldest insert to
        // newest; the eviction in BitmapCacheIndex relies on this order.
        sb.append("CREATE TABLE ")
                .append(BitmapCacheHelper.TABLE)
                .append(" (")
                .append(BitmapCacheHelper.ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(BitmapCacheHelper.URL)
                .append(" TEXT NOT NULL,")
                .append(BitmapCacheHelper.SIZE)
                .append(" INTEGER NOT NULL,")
                .append(BitmapCacheHelper.DATA)
                .append(" BLOB ")
                .append(" )");

        return sb.toString();
    }

    //====================================================================================================

    public long saveBitmap(Bitmap bitmap, String url, int size) {
        // Returns the id of the inserted row, or -1 when compression or the insert throws; the
        // transaction is then rolled back because setTransactionSuccessful is never reached.
        long result = -1;
        this.database.beginTransaction();
        try {
            // compress bitmap
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(size/2/2);
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
            byte[] blob = outputStream.toByteArray();

            // set statement parameters
            this.insertStatement.clearBindings();
            this.insertStatement.bindString(1, url);
            this.insertStatement.bindLong(2, size);
            this.insertStatement.bindBlob(3, blob);

            // execute
            result = this.insertStatement.executeInsert();
            this.insertStatement.clearBindings();

            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logMessage(TAG, "Error while saving bitmap: " + e.getMessage());
        } finally {
            this.database.endTransaction();
        }
        return result;
    }


    /**
     * Returns null when no row has this id, when the blob column is null, when decoding fails or
     * when the query throws; the cursor is closed on every path.
     */
    public Bitmap loadBitmap(long bitmapId) {
        Bitmap bitmap = null;
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery(this.querySql, new String[]{Long.toString(bitmapId)});
            if (cursor.moveToFirst()) {
                // get data
                byte[] blob = cursor.getBlob(0);
                if (blob != null) {
                    // decode data
                    bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.length, this.decodeOptions);
                }
            }
        } catch (Exception e) {
            Logger.logMessage(TAG, "Error while loading bitmap: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bitmap;
    }

    /**
     * Runs one data-changing statement in its own transaction and returns the number of rows it
     * changed. When compiling or executing throws, it returns 0 and the transaction is rolled
     * back.
     */
    public int runUpdate(final String sql) {
        int result = 0;
        SQLiteStatement statement = null;
        this.database.beginTransaction();
        try {
            statement = this.database.compileStatement(sql);
            result = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (statement != null) {
                statement.close();
            }
            this.database.endTransaction();
        }
        return result;
    }

    /**
     * Returns the open cursor without closing it, so the caller must close it.
     */
    public Cursor runQuery(final String sql) {
        return this.database.rawQuery(sql, null);
    }

    //====================================================================================================

}
