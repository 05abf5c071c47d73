package com.talnelin.walkermanager.database;

import android.database.DatabaseUtils;

/**
 * Builds SQL statement strings for the search history tables without running them; callers execute
 * the text themselves. Each key is passed through DatabaseUtils.sqlEscapeString, which wraps it in
 * single quotes and doubles any quote inside it.
 */
public class SearchSql {
    /**
     * 描述：搜索条码
     */
    public static String insertSearchCode(String key) {
        return "insert into [" + SearchDbHelper.TABLE_SEARCH_CODE + "] (key)values(" + DatabaseUtils.sqlEscapeString(key) + ")";
    }

    public static String querySearchCode(String key) {
        // The percent sign is appended before escaping, so key AB becomes LIKE 'AB%', a prefix
        // match; any % or _ already in the key still acts as a LIKE wildcard. Results are newest
        // first, at most 20.
        return "SELECT * FROM [" + SearchDbHelper.TABLE_SEARCH_CODE + "] WHERE key LIKE " + DatabaseUtils.sqlEscapeString(key + "%") + " order by id desc limit 20";
    }

    public static String deleteSearchCode(String key) {
        // Exact match, so every stored row equal to the key is removed, duplicates included.
        return "delete from [" + SearchDbHelper.TABLE_SEARCH_CODE + "] where key=" + DatabaseUtils.sqlEscapeString(key);
    }

    /**
     * 描述：搜索嵌单号
     */
    public static String insertSearchJobNo(String key) {
        return "insert into [" + SearchDbHelper.TABLE_SEARCH_JOBNO + "] (key)values(" + DatabaseUtils.sqlEscapeString(key) + ")";
    }

    public static String querySearchJobNo(String key) {
        return "SELECT * FROM [" + SearchDbHelper.TABLE_SEARCH_JOBNO + "] WHERE key LIKE " + DatabaseUtils.sqlEscapeString(key + "%") + " order by id desc limit 20";
    }

    public static String deleteSearchJobNo(String key) {
        return "delete from [" + SearchDbHelper.TABLE_SEARCH_JOBNO + "] where key=" + DatabaseUtils.sqlEscapeString(key);
    }

    /**
     * 描述：搜索模板
     */
    public static String querySearchTemplet(String key) {
        return "SELECT * FROM [" + SearchDbHelper.TABLE_SEARCH_TEMPLET + "] WHERE key LIKE " + DatabaseUtils.sqlEscapeString(key + "%") + " order by id desc limit 20";
    }
}
