/*
 * Saves and reads magazine lists as collections in ProductsDatabase, one row per collection id and
 * current user. saveMyLibraryToDB replaces collection 0 within one transaction: it deletes the old
 * row and inserts a new one whose list is serialized to JSON through MagazineListHolder. The user
 * key is the logged-in person's lowercased email, or null when no one is logged in;
 * ProductsDatabase stores null as an empty string.
 */
package com.alnolia.magreader.database;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBProducts {

    private static final String TAG = "DBProducts";

    private ProductsDatabase dbHelper = null;

    private static final int MYLIBRARY_FIXED_ID = 0; // 0 -> "MyLibrary"

    // Max persistence for myLibrary collection: one week.
    private static final long MAX_MYLIBRARY_DATA_PERSISTENCE_TIME_MS = 7 * 24 * 60 * 60 * 1000;

    // Max persistence for collections other than myLibrary: one hour.
    private static final long MAX_COLLECTIONS_DATA_PERSISTENCE_TIME_MS = 1 * 60 * 60 * 1000;

    private static final String DATABASE_NAME = "alnolia_products.db";

    private static final int DATABASE_VERSION = 1;

    private static final String COLLECTIONS_TABLE = "collections";

    private static final String COLLECTION_ID = "id";
    private static final String COLLECTION_USER_ID = "user_id";
    private static final String COLLECTION_TITLE = "title";
    private static final String COLLECTION_TIME_UPDATED = "time_updated";
    private static final String COLLECTION_BLOB = "data";

    //====================================================================================================

    /* Class Constructor, to be called when an object is first instantiated */
    public DBProducts() {
        Context context = MagReaderApplication.getAppContext();
        init(context);
    }

    private void init(Context context) {
        this.dbHelper = new ProductsDatabase(context);
    }

    //==================================== INSERT/REPLACE =========================================

    public void saveMyLibraryToDB(List<Magazine> magazineList) {
        // Copies the list into a new ArrayList before it is serialized.
        saveLibraryToDB(MYLIBRARY_FIXED_ID, "MyLibrary", new ArrayList<>(magazineList));
    }

    /**
     * If the delete or insert throws, the transaction ends without being marked successful, so the
     * earlier row is kept and the exception is not passed on. timeUpdated is read once, before the
     * work starts.
     */
    private void saveLibraryToDB(long id, String title, ArrayList<Magazine> magazineList) {
        long timeUpdated = CommonUtils.getCurrentTimeMillis();
        this.dbHelper.beginTransaction();
        try {
            String userId = DBProducts.getCurrentUserIdOrNull();
            this.dbHelper.deleteCollection(id, userId);
            this.insertCollection(id, title, magazineList, timeUpdated);
            this.dbHelper.endTransaction(true);
        } catch (Exception e) {
            this.dbHelper.endTransaction(false);
        }
    }

    //==================================== HELPERS ================================================

    private static String getCurrentUserIdOrNull() {
        // Returns null unless a person is logged in with a non-empty email. The email is
        // lowercased so stored rows match whatever case the login used.
        boolean userLoggedIn = PersonManager.isLoggedIn() &&
                PersonManager.getPerson() != null &&
                !TextUtils.isEmpty(PersonManager.getPerson().email);
        return userLoggedIn ?
                PersonManager.getPerson().email.toLowerCase() :
                null;
    }

    //==================================== PRIVATE ================================================

    private void insertCollection(long id, String title, ArrayList<Magazine> magazineList, long timeUpdated) {
        // The map keys are the same column names that ProductsDatabase.insertCollection reads
        // back. The current user is read again here.
        HashMap<String, String> collectionMap = new HashMap<>();

        String userId = DBProducts.getCurrentUserIdOrNull();
        collectionMap.put(COLLECTION_ID, Long.toString(id));
        collectionMap.put(COLLECTION_TITLE, title);
        collectionMap.put(COLLECTION_USER_ID, userId);
        collectionMap.put(COLLECTION_TIME_UPDATED, Long.toString(timeUpdated));

        MagazineListHolder magazineListHolder = new MagazineListHolder();
        magazineListHolder.magazineList = magazineList;
        collectionMap.put(COLLECTION_BLOB, new Gson().toJson(magazineListHolder));

        this.dbHelper.insertCollection(collectionMap, timeUpdated);
    }

    /**
     * Reads with the one-hour expiry of ProductsDatabase.getCollection, so a row older than that
     * is deleted and null is returned.
     */
    private ArrayList<Magazine> readLibraryFromDB(long id) {
        String userId = DBProducts.getCurrentUserIdOrNull();
        return this.dbHelper.getCollection(id, userId);
    }

    //====================================================================================================

    /**
     * Class to wrap in the list of magazines which is stored in the database
     */
    public static class MagazineListHolder {
        /**
         * Gson writes the list under the field name magazineList, and ProductsDatabase parses
         * stored rows back into this class. Renaming the field would leave magazineList null for
         * rows already stored.
         */
        public ArrayList<Magazine> magazineList;
    }
}
