/*
 * Keeps magazine collections in a SQLite table keyed by collection id and user id. Each row holds
 * a title, an update time in milliseconds and an encrypted JSON blob. insertCollection takes the
 * column values as a map of strings, encrypts the JSON with Encryptor and inserts it;
 * getCollectionExpiring decrypts and parses a row, and deletes it when it is older than the given
 * age. beginTransaction and endTransaction wrap these calls, and DBProducts uses them to delete
 * and re-insert a collection as one step. An empty or null user id is always stored and matched as
 * an empty string.
 */
package com.alnolia.magreader.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.util.CommonUtils;
import com.alnolia.magreader.util.Encryptor;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;
import java.util.Map;

public class ProductsDatabase extends SQLiteOpenHelper {

    private static final String TAG = "DBProducts";

    /**
     * Opened in the constructor, which runs onCreate on first use, and used by every method.
     */
    private final SQLiteDatabase database;

    // Database name
    private static final String DATABASE_NAME = "alnolia_products.db";

    // Database version
    private static final int DATABASE_VERSION = 1;

    // Tables
    private static final String COLLECTIONS_TABLE = "collections";

    // Columns
    private static final String COLLECTION_ID = "id";

    private static final String COLLECTION_USER_ID = "user_id";

    private static final String COLLECTION_TITLE = "title";

    private static final String COLLECTION_TIME_UPDATED = "time_updated";

    private static final String COLLECTION_BLOB = "data";

    //====================================================================================================

    public ProductsDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.database = this.getWritableDatabase();

        if (android.os.Build.VERSION.SDK_INT >= 16) {
            if (!this.database.isWriteAheadLoggingEnabled()) {
                this.setWriteAheadLoggingEnabled(true);
            }
        }
    }

    //==================================== DATABASE ===============================================

    public void beginTransaction() {
        // Each call must be paired with one endTransaction call.
        this.database.beginTransactionNonExclusive();
    }

    /**
     * Changes made since beginTransaction are committed only when success is true; otherwise
     * endTransaction rolls them back.
     */
    public void endTransaction(boolean success) {
        if ( success ) {
            this.database.setTransactionSuccessful();
        }
        this.database.endTransaction();
    }

    //==================================== OVERRIDDEN =============================================

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder(1024);
        // The composite primary key allows one row per collection id and user, so a second insert
        // for the same pair fails unless the row was deleted first. user_id is NOT NULL, so a
        // missing user must be bound as an empty string, as the insert does.
        sb.append("CREATE TABLE ")
                .append(ProductsDatabase.COLLECTIONS_TABLE)
                .append("(")
                .append(ProductsDatabase.COLLECTION_ID)
                .append(" INTEGER NOT NULL,")
                .append(ProductsDatabase.COLLECTION_USER_ID)
                .append(" TEXT NOT NULL,")
                .append(ProductsDatabase.COLLECTION_TITLE)
                .append(" TEXT NOT NULL,")
                .append(ProductsDatabase.COLLECTION_TIME_UPDATED)
                .append(" INTEGER NOT NULL,")
                .append(ProductsDatabase.COLLECTION_BLOB)
                .append(" BLOB ")
                .append(", PRIMARY KEY (")
                .append(ProductsDatabase.COLLECTION_ID)
                .append(",")
                .append(ProductsDatabase.COLLECTION_USER_ID)
                .append(")")
                .append(");");

        String finalQuery = sb.toString();
        Logger.logMessage(TAG, "onCreate Query: " + finalQuery);
        db.execSQL(finalQuery);
    }

    /**
     * No migration steps are defined.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //==================================== SELECT =================================================

    public ArrayList<Magazine> getCollection(long id, String userId) {
        long PRODUCT_EXPIRE_TIME_MS = 1 * 60 * 60 * 1000; // 1 hour
        return this.getCollectionExpiring(id, userId, PRODUCT_EXPIRE_TIME_MS);
    }

    /**
     * Returns the stored list, or null when no row matches, when the JSON parses to null, or when
     * the row is older than expireTimeMs; an expired row is also deleted. Example: currentTime
     * 10000000 and expireTimeMs 3600000 give minTimeUpdated 6400000, so a row updated at 6000000
     * is expired and removed.
     */
    public ArrayList<Magazine> getCollectionExpiring(long id, String userId, long expireTimeMs) {
        ArrayList<Magazine> magazineList = null;

        long currentTime = CommonUtils.getCurrentTimeMillis();
        long minTimeUpdated = currentTime - expireTimeMs;

        StringBuilder sb = new StringBuilder(1024);
        sb.append("SELECT ")
                .append(ProductsDatabase.COLLECTION_BLOB)
                .append(", ")
                .append(ProductsDatabase.COLLECTION_TIME_UPDATED)
                .append(" FROM ")
                .append(ProductsDatabase.COLLECTIONS_TABLE)
                .append(" WHERE ")
                .append(ProductsDatabase.COLLECTION_ID)
                .append(" =? AND ")
                .append(ProductsDatabase.COLLECTION_USER_ID)
                .append(" =?;");

        // Follows the same empty-string rule as insertCollection, so a null user finds the row
        // saved while no one was logged in.
        String selectionArgs[] = {Long.toString(id), TextUtils.isEmpty(userId) ? "" : userId};
        String finalQuery = sb.toString();
        Logger.logMessage(TAG, "getCollection Query: " + finalQuery);

        Cursor cursor = this.database.rawQuery(finalQuery, selectionArgs);
        boolean invalidData = false;
        if (cursor.moveToFirst()) {
            byte[] blob = cursor.getBlob(0);
            long timeUpdated = cursor.getLong(1);
            // The blob holds the encrypted JSON written by insertCollection through
            // Encryptor.encrypt.
            String jsonCollection = Encryptor.decrypt(blob);

            Gson gson = new Gson();
            DBProducts.MagazineListHolder magazineListHolder = gson.fromJson(jsonCollection, DBProducts.MagazineListHolder.class);
            if (magazineListHolder != null) {
                magazineList = magazineListHolder.magazineList;
            }
            else {
                Logger.logMessage(TAG, "Rebuilt object is invalid");
            }
            // The row is parsed before its age is checked, so an expired row is decoded and then
            // discarded.
            invalidData = (timeUpdated < minTimeUpdated);
            if (invalidData) {
                Logger.logMessage(TAG, "Data is expired [timeUpdated:" + timeUpdated + "] - [minTimeUpdated:" + minTimeUpdated + "]");
            }
        }
        else {
            Logger.logMessage(TAG, "Cursor with no rows");
        }
        cursor.close();

        // The expired row is removed after the cursor is closed, so the next read finds no row.
        if (invalidData) {
            this.deleteCollection(id, userId);
        }

        return invalidData ? null : magazineList;
    }

    //==================================== DELETE =================================================

    public int deleteCollection(long id, String userId) {
        // Compiles a fresh statement on each call and closes it before returning.
        int result = 0;

        StringBuilder sb = new StringBuilder(1024);
        sb.append("DELETE FROM ")
                .append(ProductsDatabase.COLLECTIONS_TABLE)
                .append(" WHERE ")
                .append(ProductsDatabase.COLLECTION_ID)
                .append(" =? AND ")
                .append(ProductsDatabase.COLLECTION_USER_ID)
                .append(" =? ;");

        String finalQuery = sb.toString();
        Logger.logMessage(TAG, "deleteCollectionWithIdForUser Query: " + finalQuery);
        SQLiteStatement statement = database.compileStatement(finalQuery);
        statement.clearBindings();
        statement.bindLong(1, id);

        // An empty or null userId is bound as "", the row of no logged-in user. Returns the number
        // of rows deleted.
        statement.bindString(2, TextUtils.isEmpty(userId) ? "" : userId);

        result = statement.executeUpdateDelete();
        statement.clearBindings();
        statement.close();
        return result;
    }

    //==================================== INSERT =================================================

    public void insertCollection(final Map<String,String> data, final long timeUpdated) {
        // data must hold the COLLECTION_ID value as a decimal string, because it goes through
        // Long.parseLong. It must also hold a non-null title, which bindString requires. The JSON
        // string is encrypted before binding, and the row's time comes from timeUpdated rather
        // than from the map.
        long id = Long.parseLong(data.get(ProductsDatabase.COLLECTION_ID));
        String title = data.get(ProductsDatabase.COLLECTION_TITLE);
        String userId = data.get(ProductsDatabase.COLLECTION_USER_ID);
        String collection = data.get(ProductsDatabase.COLLECTION_BLOB);

        StringBuilder sb = new StringBuilder(1024);
        sb.append("INSERT INTO ")
                .append(ProductsDatabase.COLLECTIONS_TABLE)
                .append(" (")
                .append(ProductsDatabase.COLLECTION_ID)
                .append(", ")
                .append(ProductsDatabase.COLLECTION_USER_ID)
                .append(", ")
                .append(ProductsDatabase.COLLECTION_TITLE)
                .append(", ")
                .append(ProductsDatabase.COLLECTION_TIME_UPDATED)
                .append(", ")
                .append(ProductsDatabase.COLLECTION_BLOB)
                .append(")")
                .append(" VALUES (?, ?, ?, ?, ?);");

        String finalQuery = sb.toString();
        Logger.logMessage(TAG, "insertCollection Query: " + finalQuery);
        SQLiteStatement statement = database.compileStatement(finalQuery);
        statement.clearBindings();
        statement.bindLong(1, id);

        statement.bindString(2, TextUtils.isEmpty(userId) ? "" : userId);

        statement.bindString(3, title);
        statement.bindLong(4, timeUpdated);
        statement.bindBlob(5, Encryptor.encrypt(collection));

        // Inserts without replacing, so an existing row for the same id and user makes the insert
        // fail. DBProducts avoids this by deleting that row first in the same transaction.
        statement.executeInsert();
        statement.clearBindings();
        statement.close();
    }

    //====================================================================================================

}
