/*
 * Keeps a per-account gesture-lock switch and gesture code in the local userinfo table, keyed by
 * the mobile column. queryUser looks up a row by account, and saveGesture uses that lookup to
 * choose between updating the row and inserting a new one. Values placed inside SQL quotes go
 * through escapeSql first.
 */
package com.talnelin.walkermanager.activity.account;

import android.content.Context;
import android.text.TextUtils;

import com.talnelin.walkermanager.data.UserInfoBean;
import com.talnelin.walkermanager.database.UserInfoDao;
import com.talnelin.walkermanager.util.DateUtils;

import java.util.Date;

public class GestureStore {

    private Context context;
    private static GestureStore gestureStore;

    /**
     * Creates one shared instance on first use; the Context from that first call is kept, and the
     * contexts passed in later calls are ignored.
     */
    public static synchronized GestureStore getInstance(Context context) {
        if (gestureStore == null) {
            gestureStore = new GestureStore(context);
        }
        return gestureStore;

    }

    public GestureStore(Context context) {
        this.context = context;
    }

    // 转义单引号，避免拼接SQL时被注入
    private static String escapeSql(String value) {
        // Doubling each quote keeps it inside the SQL string literal; e.g. a'b becomes a''b. A
        // null value is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    public UserInfoBean queryUser(String account) {
        String sql = "select * from userinfo where mobile='" + escapeSql(account) + "'";
        UserInfoDao userInfoDao = UserInfoDao.getInstance(context);
        return (UserInfoBean) userInfoDao.queryUserInfo(sql);
    }


    public void saveGesture(String device, int gestureSwitch, String gestureCode) {
        UserInfoBean user = queryUser(device);
        // A row counts as existing only if it was found and has a non-empty mobile. Otherwise a
        // row is inserted with the device string as its mobile, so both branches key the row the
        // same way.
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            String updateTime = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
            String sql = "update userinfo set " +
                    "gestureSwitch=" + gestureSwitch + "," +
                    "gestureCode='" + escapeSql(gestureCode) + "'," +
                    "updateTime='" + updateTime + "' where mobile='" + escapeSql(device) + "'";
            UserInfoDao.getInstance(context).updateUser(sql);//修改用户信息状态
        } else {
            String now = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
            String sql = "insert into userinfo (mobile,gestureSwitch,gestureCode,createTime,updateTime)" +
                    "values('" + escapeSql(device) + "','" + gestureSwitch + "','" + escapeSql(gestureCode) + "','" + now + "','" + now + "')";
            UserInfoDao.getInstance(context).insertUser(sql);//添加用户信息
        }
    }
}
