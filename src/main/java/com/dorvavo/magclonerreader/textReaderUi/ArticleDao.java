package com.dorvavo.magclonerreader.textReaderUi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvavo.magclonerreader.datamodel.v5.Article;

import java.util.ArrayList;

/**
 * Stores each issue's text-mode articles. open must be called before any other method.
 */
public class ArticleDao {
    private ArticleDbHelper helper;
    private SQLiteDatabase database;

    public ArticleDao(Context context) {
        this.helper = new ArticleDbHelper(context);
    }

    public ArticleDao open() {
        this.database = helper.getWritableDatabase();

        return this;
    }

    public void close() {
        helper.close();
    }

    /**
     * Returns -1 when the issue already has an article over the same pages, as every fetch stores
     * the whole list again; otherwise the new row id.
     */
    public long addArticle(int issueId, Article article) {
        long result = -1;

        Cursor cursor = database.query("articles",
                null,
                "issueid = ? AND pagefrom = ? AND pageto = ?",
                new String[]{String.valueOf(issueId), String.valueOf(article.pageFrom), String.valueOf(article.pageTo)},
                null, null, null);

        if (cursor.getCount() <= 0) {
            ContentValues values = new ContentValues();

            values.put("issueid", issueId);
            values.put("pagefrom", article.pageFrom);
            values.put("pageto", article.pageTo);
            values.put("title", article.title);
            values.put("body", article.body);

            result = database.insert("articles", null, values);
        }
        cursor.close();

        return result;
    }

    /**
     * The issue's articles in page order; empty when none are stored.
     */
    public ArrayList<Article> getArticles(int issueId) {
        ArrayList<Article> result = new ArrayList<Article>();
        Cursor cursor = database.query("articles",
                null,
                "issueid = ?",
                new String[]{String.valueOf(issueId)}, null, null, "pagefrom asc");

        while (cursor.moveToNext()) {
            Article article = new Article();
            article.pageFrom = cursor.getInt(cursor.getColumnIndex("pagefrom"));
            article.pageTo = cursor.getInt(cursor.getColumnIndex("pageto"));
            article.title = cursor.getString(cursor.getColumnIndex("title"));
            article.body = cursor.getString(cursor.getColumnIndex("body"));
            result.add(article);
        }
        cursor.close();

        return result;
    }

    private static class ArticleDbHelper extends SQLiteOpenHelper {

        ArticleDbHelper(Context context) {
            super(context, "articles", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL("create table articles("
                    + "_id integer primary key autoincrement, "
                    + "issueid int not null, "
                    + "pagefrom int not null, "
                    + "pageto int not null, "
                    + "title text, "
                    + "body text"
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS articles");
            onCreate(db);
        }
    }
}
