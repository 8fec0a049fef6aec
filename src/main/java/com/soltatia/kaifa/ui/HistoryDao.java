/*
 * Lazily created singleton around DataBaseOpenHelper for the "history" table. It holds the table's
 * create statement and one method that empties the table.
 */
package com.soltatia.kaifa.ui;

import android.database.sqlite.SQLiteDatabase;

import com.soltatia.kaifa.common.DataBaseOpenHelper;

public class HistoryDao {

    public static final String TABLE_NAME = "history";
    private static final String NAME = "name";
    private static final String ID = "id";

    //创建表
    public static final String SQL_CREATE_TABLE = "create table " +
            HistoryDao.TABLE_NAME +
            "(" +
            ID + " integer primary key autoincrement," +
            NAME + " text" +
            ")";

    private static HistoryDao instance;
    private DataBaseOpenHelper dbHelper;

    private HistoryDao() {
        dbHelper = DataBaseOpenHelper.getInstance();
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static HistoryDao getInstance() {
        if (instance == null) {
            instance = new HistoryDao();
        }
        return instance;
    }

    /**
     * 删除所有历史
     */
    public synchronized void clearAll() {
        // Opens a writable database and deletes every row of the table; any exception is printed,
        // not rethrown.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            String sql = "delete from " + TABLE_NAME;
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the database is closed whether or not execSQL throws.
            db.close();
        }
    }


}
