/*
 * Stores pop-up ads in the ad_pop table of DBHelper's database and tracks, for each ad id, how
 * often it was shown and whether it should still pop up. Each method opens the database, runs one
 * statement and closes it, so no connection is held between calls. delOutData removes rows saved
 * before today, and queryExist tells whether an id was already saved today. query lists ads still
 * to show, while queryPopCount and updateStatus read and record showings.
 */
package com.evvavio.center.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvavio.center.sdk.bean.AdPopBean;

import java.util.ArrayList;

/**
 * 本地保存弹窗广告的数据库操作类。
 * status：0 仍需弹出，1 不再弹出；count：已弹出次数；date：保存当天的日期(yyyyMMdd)。
 */
public class AdDao {

    private static final String TABLE = "ad_pop";

    private DBHelper mHelper;

    public AdDao(Context context) {
        mHelper = new DBHelper(context);
    }

    /**
     * 保存一条广告，弹出次数0，状态0，日期为今天
     */
    public void add(AdPopBean bean) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ad_id", bean.getId());
        values.put("title", bean.getTitle());
        values.put("url", bean.getUrl());
        values.put("title_icon", bean.getTitleIcon());
        values.put("count", 0);
        values.put("status", 0);
        values.put("date", TimerUtils.getToday());
        // insert does not look for an existing ad_id, so adding the same id twice on one day
        // leaves two rows and queryExist then returns 2.
        db.insert(TABLE, null, values);
        db.close();
    }

    /**
     * 今天保存的该id的广告条数（今天以前的会被delOutData删除）
     */
    public int queryExist(String id) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"_id"}, "ad_id = ? AND date = ?",
                new String[]{id, TimerUtils.getToday()}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * 仍需弹出的广告（status为0），按保存顺序
     */
    public ArrayList<AdPopBean> query() {
        ArrayList<AdPopBean> list = new ArrayList<AdPopBean>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"ad_id", "title", "url", "title_icon"},
                "status = ?", new String[]{"0"}, null, null, "_id ASC");
        while (cursor.moveToNext()) {
            AdPopBean bean = new AdPopBean();
            bean.setId(cursor.getString(0));
            bean.setTitle(cursor.getString(1));
            bean.setUrl(cursor.getString(2));
            bean.setTitleIcon(cursor.getString(3));
            list.add(bean);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 删除今天以前保存的广告
     */
    public void delOutData() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // This works because fixed-width yyyyMMdd strings sort in calendar order, so any earlier
        // day compares smaller as text.
        db.delete(TABLE, "date < ?", new String[]{TimerUtils.getToday()});
        db.close();
    }

    /**
     * 该id的广告已弹出的次数，没有时返回0
     */
    public int queryPopCount(String id) {
        int count = 0;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"count"}, "ad_id = ?", new String[]{id}, null, null, null);
        // When several rows share the id, only the count of the first row returned is used, and no
        // ORDER BY is given.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return count;
    }

    /**
     * 修改该id广告的弹出次数和状态（status为1时不再弹出）
     */
    public void updateStatus(String id, int count, int status) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("count", count);
        values.put("status", status);
        // Updates every row with this ad_id, duplicates included, whatever their date.
        db.update(TABLE, values, "ad_id = ?", new String[]{id});
        db.close();
    }
}
