package com.evvavio.center.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地保存公告的数据库操作类，记录每个用户已保存的公告。
 */
public class NoticeDao {

    private static final String DB_NAME = "pj_notice.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "notice";

    private NoticeDBHelper mHelper;

    public NoticeDao(Context context) {
        mHelper = new NoticeDBHelper(context);
    }

    /**
     * 该用户下匹配的公告条数
     */
    public int query(String user, String navId, String id, String time) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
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
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user", user);
        values.put("notice_id", id);
        values.put("nav_id", navId);
        values.put("time", time);
        db.insert(TABLE, null, values);
        db.close();
    }

    private static class NoticeDBHelper extends SQLiteOpenHelper {

        NoticeDBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user TEXT,"
                    + " notice_id TEXT, nav_id TEXT, time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 目前只有版本1，无需升级
        }
    }
}
