/*
 * Stores push messages in a local SQLite table, grouped by the mobile number they belong to. A
 * process-wide instance wraps MessageDbHelper; every public method obtains the writable database,
 * runs one statement or query, and closes its cursor and the database before returning. Reads map
 * columns by index, following the table layout in MessageDbHelper, into SettingsBean fields. Each
 * insert is followed by a trim that keeps only the newest 200 rows for that mobile.
 */
package com.talnelin.walkermanager.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.frame.walker.log.Logger;
import com.talnelin.walkermanager.data.SettingsBean;

import java.util.ArrayList;
import java.util.List;

public class MessageDao {
    private static MessageDao instance;

    private MessageDbHelper dbHelper;

    /**
     * Per-mobile row cap; trimOldMessages compares against it but computes the delete count with
     * the literal 200, so both must change together.
     */
    private final int maxCount = 200;

    /**
     * Lazily creates one shared instance; synchronized so two threads calling at once cannot
     * create two.
     */
    public static synchronized MessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDao(context);
        }
        return instance;
    }

    public MessageDao(Context context) {
        dbHelper = new MessageDbHelper(context);
    }

    /**
     * Column indexes follow the table order: 0 _id, 1 msgId, 2 mobile, 3 title, 4 content, 5
     * isRead, 6 createTime.
     */
    public SettingsBean queryByMsgId(String msgId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        SettingsBean bean = new SettingsBean();
        Cursor cursor = null;
        String sql = "select * from message where msgId=?";
        Logger.info("消息查询-----" + sql);
        cursor = db.rawQuery(sql, new String[]{String.valueOf(msgId)});
        // Every matching row overwrites the same bean, so with several rows for one msgId the last
        // one returned wins; with none, a fresh bean is returned.
        while (cursor.moveToNext()) {
            int sequence = cursor.getInt(0);
            String mobile = cursor.getString(2);
            String title = cursor.getString(3);
            String content = cursor.getString(4);
            int isRead = cursor.getInt(5);
            String createTime = cursor.getString(6);

            bean.setCount(sequence);
            bean.setLabel(msgId);
            bean.setTag(mobile);
            bean.setNote(title);
            bean.setExtra(content);
            bean.setScore(isRead);
            bean.setDetail(createTime);
            Logger.info("消息列表-----标题--" + title + "--时间--" + msgId);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
        return bean;
    }

    public List<SettingsBean> queryByMobile(String mobile) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        List<SettingsBean> list = new ArrayList<>();
        Cursor cursor = null;
        // Sorted by _id descending, so the most recently inserted message comes first.
        String sql = "select * from message where mobile=? order by _id desc";
        Logger.info("消息查询-----" + sql);
        cursor = db.rawQuery(sql, new String[]{String.valueOf(mobile)});
        while (cursor.moveToNext()) {
            int sequence = cursor.getInt(0);
            String msgid = cursor.getString(1);
            String title = cursor.getString(3);
            String content = cursor.getString(4);
            int isRead = cursor.getInt(5);
            String createTime = cursor.getString(6);

            SettingsBean bean = new SettingsBean();
            bean.setCount(sequence);
            bean.setLabel(msgid);
            bean.setTag(mobile);
            bean.setNote(title);
            bean.setExtra(content);
            bean.setScore(isRead);
            bean.setDetail(createTime);
            list.add(bean);
            Logger.info("消息列表-----标题--" + title + "--消息id--" + msgid);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
        return list;
    }

    public void insert(String msgId, String mobile, String title, String content, String createTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        StringBuffer sb = new StringBuffer();
        sb.append("insert into ");
        sb.append("message");
        sb.append(" (msgId,");
        sb.append("mobile,");
        sb.append("title,");
        sb.append("content,");
        sb.append("createTime)");
        sb.append("values(?,?,?,?,?)");
        Logger.info("消息插入-----" + sb.toString());
        // String.valueOf turns a null argument into the text "null", so the NOT NULL columns still
        // receive a value.
        db.execSQL(sb.toString(), new Object[]{String.valueOf(msgId), String.valueOf(mobile),
                String.valueOf(title), String.valueOf(content), String.valueOf(createTime)});

        // Runs after the insert so the new row is counted and the oldest rows, not the new one,
        // are removed.
        trimOldMessages(mobile);
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * 消息已读
     */
    public void markRead(String msgId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Marks every row with this msgId as read; msgId is not unique in the schema.
        String sql = "update message set isRead=1 where msgId=?";
        Logger.info("消息更新-----" + sql);
        db.execSQL(sql, new Object[]{String.valueOf(msgId)});
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * 保留最新N条数据
     */
    private void trimOldMessages(String mobile) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from message where mobile=?", new String[]{String.valueOf(mobile)});
        int cnt = cursor.getCount();
        Logger.info("message count--" + cnt);
        // 清理历史记录，只保留最新的maxCount条数据
        if (cnt > maxCount) {
            Logger.info("消息删除-----" + buildTrimSql(cnt - 200));
            // Both placeholders receive the same mobile: one for the outer delete, one for the
            // subquery.
            db.execSQL(buildTrimSql(cnt - 200), new Object[]{String.valueOf(mobile), String.valueOf(mobile)});
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * The parameter is the number of rows to delete and shadows the field. Both ? are bound
     * to the mobile.
     */
    private String buildTrimSql(int maxCount) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("delete from ");
        sqlBuilder.append("message");
        sqlBuilder.append(" where ");
        sqlBuilder.append("mobile=?");
        sqlBuilder.append(" and ");
        sqlBuilder.append("_id in (select _id from ");
        sqlBuilder.append("message");
        // Ascending _id with the limit picks the oldest rows of that mobile first.
        sqlBuilder.append(" where mobile=? order by _id asc");
        sqlBuilder.append(" limit ").append(maxCount);
        sqlBuilder.append(")");
        return sqlBuilder.toString();
    }
}
