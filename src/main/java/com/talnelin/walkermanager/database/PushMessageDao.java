package com.talnelin.walkermanager.database;

import android.content.Context;

/**
 * Stores messages received through push. Process-wide singleton. It writes into the same
 * "message" table of MessageDbHelper that MessageDao reads, so a stored push shows up in the
 * message list and is marked read there.
 */
public class PushMessageDao {
    private static PushMessageDao instance;

    private MessageDao messageDao;

    public static synchronized PushMessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessageDao(context);
        }
        return instance;
    }

    public PushMessageDao(Context context) {
        messageDao = MessageDao.getInstance(context);
    }

    /**
     * 保存推送消息：新消息为未读(isRead=0)，每个账号只保留最新200条
     */
    public void insert(String msgId, String mobile, String title, String content, String createTime) {
        messageDao.insert(msgId, mobile, title, content, createTime);
    }
}
