/*
 * Records which notices have been saved for each user in the notice table, so a caller can test
 * for a match before adding one. Like AdDao, each call opens and closes the database.
 */
package com.evvavio.center.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地保存公告的数据库操作类，记录每个用户已保存的公告。
 */
public class NoticeDao {

    private static final String TABLE = "notice";

    private DBHelper mHelper;

    public NoticeDao(Context context) {
        mHelper = new DBHelper(context);
    }

    /**
     * 该用户下匹配的公告条数
     */
    public int query(String user, String navId, String id, String time) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        // All four values must match, so the same notice for another user or with another time
        // counts as new; none of the arguments may be null, since a null bind argument throws.
        Cursor cursor = db.query(TABLE, new String[]{"_id"},
                "user = ? AND nav_id = ? AND notice_id = ? AND time = ?",
                new String[]{user, navId, id, time}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * 保存一条公告
     */
    public void add(String user, String id, String navId, String time) {
        // Argument order differs from query: id comes before navId here but after it there.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user", user);
        values.put("notice_id", id);
        values.put("nav_id", navId);
        values.put("time", time);
        db.insert(TABLE, null, values);
        db.close();
    }
}
