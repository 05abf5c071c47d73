/*
 * Keeps per-mobile user settings, mainly the gesture password switch and code, in a local SQLite
 * table. A process-wide instance wraps UserInfoDbHelper; each method opens the writable database,
 * runs one statement, and closes the cursor and database before returning. Some methods take
 * complete SQL from the caller, others build their own statement with the mobile bound as a
 * parameter.
 */
package com.talnelin.walkermanager.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.data.UserInfoBean;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.Date;

public class UserInfoDao {
    private static UserInfoDao instance;

    private UserInfoDbHelper dbHelper;

    public static synchronized UserInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoDao(context);
        }
        return instance;
    }

    public UserInfoDao(Context context) {
        dbHelper = new UserInfoDbHelper(context);
    }

    /**
     * The caller's query must return columns in table order, _id, mobile, gestureSwitch,
     * gestureCode, createTime, since they are read by index; select * fits. The last row wins, and
     * with no row an empty bean is returned.
     */
    public Object queryUserInfo(String sql) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        UserInfoBean bean = new UserInfoBean();
        Cursor cursor = null;
        Logger.info("用户查询-----" + sql);
        cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int sequence = cursor.getInt(0);
            String mobile = cursor.getString(1);
            int gestureSwitch = cursor.getInt(2);
            String gestureCode = cursor.getString(3);
            String createTime = cursor.getString(4);
            bean.setSequence(sequence);
            bean.setMobile(mobile);
            bean.setGestureSwitch(gestureSwitch);
            bean.setGestureCode(gestureCode);
            bean.setCreateTime(createTime);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
        return bean;
    }

    /**
     * 根据手机号查询手势密码开关
     */
    public int queryGestureSwitch(String mobile) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = null;
        String sql = "select gestureSwitch from userinfo where mobile=?";
        Logger.info("手势设置开关查询-----" + sql);
        // Stays -1 when no row matches, which is also the column default, so a missing user and an
        // unset switch give the same result. mobile is unique, so at most one row is read.
        int gestureSwitch = -1;
        cursor = db.rawQuery(sql, new String[]{String.valueOf(mobile)});
        while (cursor.moveToNext()) {
            gestureSwitch = cursor.getInt(0);
        }
        cursor.close();
        if (db != null && db.isOpen()) {
            db.close();
        }
        return gestureSwitch;
    }

    /**
     * Runs the caller's statement as is; the table requires mobile, createTime and updateTime, and
     * mobile must not exist yet.
     */
    public void insertUser(String sql) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Logger.info("用户插入-----" + sql);
        db.execSQL(sql);
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public void updateGestureSwitch(String mobile, int gestureSwitch) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The switch value is an int and concatenated directly; updateTime is stamped with the
        // current time in yyyy-MM-dd HH:mm:ss format, and only the mobile is bound.
        String sql = "update userinfo set gestureSwitch=" + gestureSwitch
                + ",updateTime='" + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss") + "'"
                + " where mobile=?";
        Logger.info("用户更新-----" + sql);
        db.execSQL(sql, new Object[]{String.valueOf(mobile)});
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public void updateUser(String sql) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Logger.info("用户更新-----" + sql);
        db.execSQL(sql);
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
