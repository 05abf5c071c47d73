/*
 * Opens the local search history database holding three tables of the same shape, an autoincrement
 * id plus a key text: one each for barcodes, job numbers and templates. The public table names are
 * reused by SearchSql when it builds statements. An upgrade drops all three tables and recreates
 * them empty.
 */
package com.talnelin.walkermanager.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDbHelper extends SQLiteOpenHelper {
    // 数据库信息-搜索条码
    public static final String TABLE_SEARCH_CODE = "searchcode";
    // 数据库信息-搜索嵌单号
    public static final String TABLE_SEARCH_JOBNO = "searchjobno";
    // 数据库信息-搜索模板
    public static final String TABLE_SEARCH_TEMPLET = "searchtemplet";

    public SearchDbHelper(Context context) {
        super(context, "search_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id gives insertion order, which the SearchSql queries sort on to list
        // the newest keys first.
        db.execSQL("create table " + TABLE_SEARCH_CODE + "(id integer PRIMARY KEY AUTOINCREMENT NOT NULL,key text(20) NOT NULL)");
        db.execSQL("create table " + TABLE_SEARCH_JOBNO + "(id integer PRIMARY KEY AUTOINCREMENT NOT NULL,key text(20) NOT NULL)");
        db.execSQL("create table " + TABLE_SEARCH_TEMPLET + "(id integer PRIMARY KEY AUTOINCREMENT NOT NULL,key text(20) NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped before onCreate runs, since create table fails if one already
        // exists.
        db.execSQL("drop table if exists " + TABLE_SEARCH_CODE);
        db.execSQL("drop table if exists " + TABLE_SEARCH_JOBNO);
        db.execSQL("drop table if exists " + TABLE_SEARCH_TEMPLET);
        onCreate(db);
    }
}
