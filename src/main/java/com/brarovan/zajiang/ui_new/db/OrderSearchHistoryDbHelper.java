/*
 * Stores recent search keys per user id in a local SQLite table. The constructor opens one
 * writable database that both saveKey and getKeys use until close releases it. saveKey removes any
 * row with the same user and key before inserting it again with the current time, so a repeated
 * search moves to the top instead of being listed twice. getKeys returns that user's nine newest
 * keys.
 */
package com.brarovan.zajiang.ui_new.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录数据库
 * 通过 用户ID
 * 保存 最近搜索关键字
 */
public class OrderSearchHistoryDbHelper {

    /**
     * onUpgrade is empty, so raising this number runs no migration on existing tables.
     */
    private static final String DB_NAME = "ORDER_HIS_DB";
    private static final int DB_VERSION = 1;

    private static final String TABLE = "ORDER_SEARCH_HISTORY";
    private static final String COLUMN_UID = "USER_ID";
    private static final String COLUMN_KEY = "SEARCH_KEY";
    private static final String COLUMN_MS = "DATE_MS";
    /**
     * The order here is what getKeys relies on when it reads columns by index: 0 user id, 1 key, 2
     * time.
     */
    private static final String[] COLUMNS = new String[]{COLUMN_UID, COLUMN_KEY, COLUMN_MS};
    private SQLiteDatabase db;
    private DbHelper dbHelper;

    public OrderSearchHistoryDbHelper(Context context) {
        dbHelper=new DbHelper(context);
        db = dbHelper.getWritableDatabase();
    }


    /**
     * 保存或更新
     */
    public void saveKey(String uid, String key) {
        // Example: saving "pump" twice for user "7" leaves one row, carrying the second save's
        // time.
        db.delete(TABLE, COLUMN_UID + "=? AND " + COLUMN_KEY + "=?", new String[]{uid, key});
        ContentValues values=new ContentValues();
        values.put(COLUMN_UID, uid);
        values.put(COLUMN_KEY, key);
        // This timestamp alone decides the order returned by getKeys.
        values.put(COLUMN_MS, System.currentTimeMillis());
        db.insert(TABLE, null, values);
    }


    /**
     * 获取最近搜索数据
     */
    public List<OrderSearchHis> getKeys(String uid) {
        List<OrderSearchHis> list = new ArrayList<>();
        // Newest first, limited to 9 rows; older rows stay in the table but are no longer
        // returned.
        Cursor cursor = db.query(TABLE, COLUMNS, COLUMN_UID + "=?", new String[]{uid}, null, null, COLUMN_MS + " desc","9");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                OrderSearchHis osh = new OrderSearchHis();
                osh.setUid(cursor.getString(0));
                osh.setKey(cursor.getString(1));
                osh.setMs(cursor.getLong(2));
                list.add(osh);
            }
            cursor.close();
        }
        return list;
    }


    public void close() {
        dbHelper.close();
        db.close();
    }

    /**
     * Non-static inner class, so each instance is tied to a helper; getKeys fills one per row.
     */
    public class OrderSearchHis {
        private String uid;
        private String key;
        private long ms;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public long getMs() {
            return ms;
        }

        public void setMs(long ms) {
            this.ms = ms;
        }
    }

    /**
     * onCreate runs only when the database file does not exist yet; the _id column is never read
     * by this class.
     */
    public class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_UID + " VARCHAR, " +
                    COLUMN_KEY + " TEXT, " +
                    COLUMN_MS + " LONG)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
