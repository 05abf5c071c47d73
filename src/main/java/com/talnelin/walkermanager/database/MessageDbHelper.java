/*
 * Opens the local message database and creates its single message table. The column order here
 * defines the indexes MessageDao reads by position. An upgrade drops the table and recreates it
 * empty, so stored messages are lost.
 */
package com.talnelin.walkermanager.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper {

    public MessageDbHelper(Context context) {
        // Database file name and schema version 1; raising the version triggers onUpgrade.
        super(context, "Message_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 消息信息表
        db.execSQL(new StringBuffer()
                .append("create table ")
                .append("message")
                .append("(_id integer PRIMARY KEY AUTOINCREMENT NOT NULL,")
                .append("msgId text(20) NOT NULL,")
                .append("mobile text(20) NOT NULL,")
                .append("title text(100),")
                .append("content text(500),")
                .append("isRead INTEGER NOT NULL DEFAULT 0,")
                .append("createTime text(50) NOT NULL)")
                .toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists message");
        onCreate(db);
    }
}
