/*
 * Creates and versions the article.db SQLite file, which holds the wait_read_article table.
 * onCreate defines the seven columns whose order FavDbManager's positional inserts depend on.
 * onUpgrade drops the table and rebuilds it, which discards every stored row.
 */
package com.renveno.bookmark.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavOpenHelper extends SQLiteOpenHelper {
    private static final String DEFAULT_NAME = "article.db";
    public static final String WAIT_READ_ARTICLE = "wait_read_article";

    FavOpenHelper(Context context) {
        // Schema version 1; raising this number makes onUpgrade run on databases that already
        // exist.
        super(context, DEFAULT_NAME, null, 1, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql_wait_read = "create table " + WAIT_READ_ARTICLE + " (title TEXT, url TEXT, readPercent INTEGER, domain TEXT, time LONG, classify TEXT, isRead INTEGER)";
        db.execSQL(sql_wait_read);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + WAIT_READ_ARTICLE);
        onCreate(db);
    }
}
