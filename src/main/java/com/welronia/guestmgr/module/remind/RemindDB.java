/*
 * Keeps reminders in a local SQLite table, one row per reminder, keyed by a local id that SQLite
 * assigns and also holding the server's id. Every public method opens the database through the
 * helper, runs one insert, query, update or delete, and returns a row id, a count, a RemindBean or
 * a list. Rows are read back by column position. Because of that, the column order in createTable,
 * the query column lists and the RemindBean constructor arguments must stay the same.
 */
package com.welronia.guestmgr.module.remind;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welronia.guestmgr.entity.RemindBean;
import com.welronia.guestmgr.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RemindDB extends SQLiteOpenHelper {
    /**
     * Raising this makes onUpgrade run, which wipes the table.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "RemindDataBase";
    private static final String TABLE_REMINDS = "RemindTable";

    /**
     * An integer primary key, so SQLite fills it on insert when no value is given.
     */
    public static final String KEY_ID_LOCAL = "id"; //ID
    /**
     * Not declared unique, so several rows can share one server id.
     */
    private static final String KEY_ID_SERVER = "id_server"; //ID
    private static final String KEY_ID_GUEST = "id_guest"; //客户id
    private static final String KEY_GUEST_NAME = "guest_name"; //客户名称
    private static final String KEY_CONTENT = "content"; //提醒内容
    private static final String KEY_DATETIME = "datetime"; //提醒时间
    private static final String KEY_STATUS = "status"; //提醒状态
    private static final String KEY_SOURCETYPE = "sourcetype"; //来源

    public RemindDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtil.d("remindDB--->onCreate");
        createTable(sqLiteDatabase);
    }

    /**
     * Any version change drops the table and recreates it, so stored reminders are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtil.d("remindDB--->onUpgrade---------" + oldVersion + " " + newVersion);
        createTable(sqLiteDatabase);
    }

    /**
     * Empties the table by dropping and recreating it.
     */
    public void reBuildTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        createTable(db);
        db.close();
    }

    /**
     * The column order here is what getAllReminds relies on, since it reads SELECT * by index 0 to
     * 7.
     */
    private void createTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDS);
        String CREATE_REMINDERS_TABLE = "CREATE TABLE " + TABLE_REMINDS + "("
                + KEY_ID_LOCAL + " INTEGER PRIMARY KEY," + KEY_ID_SERVER + " INTEGER," + KEY_ID_GUEST + " INTEGER,"
                + KEY_GUEST_NAME + " TEXT," + KEY_CONTENT + " TEXT,"
                + KEY_DATETIME + " TEXT," + KEY_SOURCETYPE + " TEXT,"
                + KEY_STATUS + " TEXT"
                + ")";
        db.execSQL(CREATE_REMINDERS_TABLE);
    }

    /**
     * Leaves the local id out so SQLite assigns it, and returns that new row id, or -1 if the
     * insert failed.
     */
    public int addRemind(RemindBean remindBean) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The bean's id is the server id; its localId is not stored here.
        values.put(KEY_ID_SERVER, remindBean.id);
        values.put(KEY_ID_GUEST, remindBean.customerId);
        values.put(KEY_GUEST_NAME, remindBean.customerName);
        values.put(KEY_CONTENT, remindBean.content);
        values.put(KEY_DATETIME, remindBean.noticeTime);
        values.put(KEY_SOURCETYPE, remindBean.sourceType);
        values.put(KEY_STATUS, remindBean.status);

        // insert row
        long ID = db.insert(TABLE_REMINDS, null, values);

        db.close();

        return (int) ID;
    }

    /**
     * Looks up one row by local id and returns null when none matches.
     */
    public RemindBean getRemind(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_REMINDS, new String[]{KEY_ID_LOCAL,
                        KEY_ID_SERVER, KEY_ID_GUEST, KEY_GUEST_NAME,
                        KEY_CONTENT, KEY_DATETIME,KEY_SOURCETYPE, KEY_STATUS},
                KEY_ID_LOCAL + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            // Arguments follow the column list above: local id, server id, guest id, name,
            // content, time, source type, status.
            RemindBean remind = new RemindBean(
                    cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getInt(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6),
                    cursor.getString(7));
            cursor.close();
            db.close();
            return remind;
        } else {
            db.close();
            return null;
        }
    }

    /**
     * The same lookup as getRemind but by server id; returns null when no row matches.
     */
    public RemindBean getRemindByServerId(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_REMINDS, new String[]{KEY_ID_LOCAL,
                        KEY_ID_SERVER, KEY_ID_GUEST, KEY_GUEST_NAME,
                        KEY_CONTENT, KEY_DATETIME,KEY_SOURCETYPE, KEY_STATUS},
                KEY_ID_SERVER + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        // If several rows share a server id, only the first is read.
        if (cursor != null && cursor.moveToFirst()) {
            RemindBean remind = new RemindBean(
                    cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getInt(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5),
                    cursor.getString(6),
                    cursor.getString(7));
            cursor.close();
            db.close();
            return remind;
        } else {
            db.close();
            return null;
        }
    }

    /**
     * Matches on localId and rewrites every column, the local id included with its own value;
     * returns the number of rows changed, 0 when none matched.
     */
    public int updateRemind(RemindBean remind) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID_LOCAL, remind.localId);
        values.put(KEY_ID_SERVER, remind.id);
        values.put(KEY_ID_GUEST, remind.customerId);
        values.put(KEY_GUEST_NAME, remind.customerName);
        values.put(KEY_CONTENT, remind.content);
        values.put(KEY_DATETIME, remind.noticeTime);
        values.put(KEY_SOURCETYPE, remind.sourceType);
        values.put(KEY_STATUS, remind.status);

        int num = db.update(TABLE_REMINDS, values, KEY_ID_LOCAL + "=?",
                new String[]{String.valueOf(remind.localId)});

        db.close();

        return num;
    }

    /**
     * Matches on the server id, so every row sharing it is overwritten while each local id is left
     * as is. Returns the number of rows changed.
     */
    public int updateRemindByServer(RemindBean remind) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID_SERVER, remind.id);
        values.put(KEY_ID_GUEST, remind.customerId);
        values.put(KEY_GUEST_NAME, remind.customerName);
        values.put(KEY_CONTENT, remind.content);
        values.put(KEY_DATETIME, remind.noticeTime);
        values.put(KEY_SOURCETYPE, remind.sourceType);
        values.put(KEY_STATUS, remind.status);

        int num = db.update(TABLE_REMINDS, values, KEY_ID_SERVER + "=?",
                new String[]{String.valueOf(remind.id)});

        return num;
    }

    /**
     * Returns the local id of the first row with this server id, or -1 when there is none.
     */
    public int isExist(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT id FROM " + TABLE_REMINDS
                + " WHERE " + KEY_ID_SERVER + "=" + id;

        Cursor cursor = db.rawQuery(selectQuery, null);
        int ret = -1;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            ret = cursor.getInt(0);
            cursor.close();
        }
        return ret;
    }

    /**
     * Deletes by local id; an id with no row changes nothing.
     */
    public void deleteRemind(int id) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_REMINDS, KEY_ID_LOCAL + "=?",
                new String[]{String.valueOf(id)
                });
        db.close();
    }

    /**
     * Returns an empty list when the database cannot be opened; without ORDER BY, the row order is
     * whatever SQLite yields.
     */
    public List<RemindBean> getAllReminds() {
        List<RemindBean> remindList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_REMINDS;
        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return remindList;
        }
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                RemindBean remind = new RemindBean(
                        cursor.getInt(0),
                        cursor.getInt(1),
                        cursor.getInt(2),
                        cursor.getString(3),
                        cursor.getString(4),
                        cursor.getString(5),
                        cursor.getString(6),
                        cursor.getString(7));
                remindList.add(remind);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();
        db.close();

        return remindList;
    }

    /**
     * Counts rows by fetching all of them and taking the cursor's row count.
     */
    public int getRemindCount() {
        String countQuery = "SELECT * FROM " + TABLE_REMINDS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();

        cursor.close();
        db.close();

        return count;
    }
}
