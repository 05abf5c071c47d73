/*
 * Opens the local user info database and creates the userinfo table, one row per unique mobile.
 * Its column order is what UserInfoDao reads by index, with gestureSwitch defaulting to -1 when an
 * insert omits it. An upgrade drops the table and recreates it empty, so stored settings are lost.
 */
package com.talnelin.walkermanager.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserInfoDbHelper extends SQLiteOpenHelper {
    public UserInfoDbHelper(Context context) {
        // Schema version 1; raising it runs onUpgrade.
        super(context, "UserInfo_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 用户信息表
        db.execSQL(new StringBuffer()
                .append("create table ")
                .append("userinfo")
                .append("(_id integer PRIMARY KEY AUTOINCREMENT NOT NULL,")
                .append("mobile text(20) NOT NULL UNIQUE,")
                .append("gestureSwitch integer NOT NULL DEFAULT -1,")
                .append("gestureCode text(20),")
                .append("createTime text(50) NOT NULL,")
                .append("updateTime text(50) NOT NULL)")
                .toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists userinfo");
        onCreate(db);
    }
}
