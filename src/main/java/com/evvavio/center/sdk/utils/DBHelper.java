/*
 * Creates the SDK's SQLite database at version 1 with two tables, ad_pop for pop-up ads and notice
 * for notices. AdDao and NoticeDao each open it through their own helper instance.
 */
package com.evvavio.center.sdk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK的本地数据库：弹窗广告表(ad_pop，AdDao)和公告表(notice，NoticeDao)。
 */
class DBHelper extends SQLiteOpenHelper {

    DBHelper(Context context) {
        super(context, "pj_sdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // count and status default to 0, matching the values AdDao.add sets explicitly.
        db.execSQL("CREATE TABLE ad_pop (_id INTEGER PRIMARY KEY AUTOINCREMENT, ad_id TEXT, title TEXT,"
                + " url TEXT, title_icon TEXT, count INTEGER DEFAULT 0, status INTEGER DEFAULT 0, date TEXT)");
        db.execSQL("CREATE TABLE notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, user TEXT,"
                + " notice_id TEXT, nav_id TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 目前只有版本1，无需升级
    }
}
