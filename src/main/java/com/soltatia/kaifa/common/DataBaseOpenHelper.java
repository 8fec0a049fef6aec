/*
 * Wraps one SQLite file, kaifa.db at schema version 1, behind a lazily created singleton helper
 * built from the application context. getDataBase caches a writable handle in a static field until
 * closeDataBase or clear drops it, so the next getDataBase opens a fresh one. The instance methods
 * forward inserts, updates, deletes and queries to the helper's own handles while holding the
 * helper's monitor. On first open the history table is created; later version raises go to an
 * optional listener, which must be set before the database is first opened.
 */
package com.soltatia.kaifa.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.mobile.theoneplus.TheOnePlusApp;

public class DataBaseOpenHelper extends SQLiteOpenHelper {

    private static DataBaseOpenHelper instance;
    private static SQLiteDatabase db;
    private OnSqliteUpdateListener onSqliteUpdateListener;

    /**
     * Runs from onCreate only when kaifa.db does not yet exist; "if not exists" keeps it harmless
     * against a database that already has the table.
     */
    private String tableSql = "create table if not exists history (id integer primary key autoincrement, name text )";

    private DataBaseOpenHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public synchronized static DataBaseOpenHelper getInstance() {
        if (instance == null) {
            instance = new DataBaseOpenHelper(TheOnePlusApp.AppContext, "kaifa.db", null, 1);
            return instance;
        } else {
            return instance;
        }
    }


    public synchronized static SQLiteDatabase getDataBase() {
        if (db == null) {
            db = getInstance().getWritableDatabase();
        }
        return db;
    }

    public synchronized static void closeDataBase() {
        if (db != null) {
            db.close();
            // let getDataBase() reopen it later
            db = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(tableSql);
    }

    /**
     * These instance methods can only be reached through getInstance, so instance is always set
     * here. The returned Cursor outlives the lock and must be closed by the caller.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        synchronized (instance) {
            return instance.getReadableDatabase().rawQuery(sql, selectionArgs);
        }
    }

    public void insert(String tableName, ContentValues values) {
        synchronized (instance) {
            instance.getWritableDatabase().insert(tableName, null, values);
        }
    }

    public void update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (instance) {
            instance.getWritableDatabase().update(tableName, values, whereClause, whereArgs);
        }
    }

    public void delete(String tableName, String whereClause, String[] whereArgs) {
        synchronized (instance) {
            instance.getWritableDatabase().delete(tableName, whereClause, whereArgs);
        }
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        synchronized (instance) {
            return instance.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit) {
        synchronized (instance) {
            return instance.getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
    }


    /**
     * Joins the two strings with a space: ("history", "where id > 3") gives "select * from history
     * where id > 3"; an empty condition selects every row.
     */
    public Cursor query(String tableName, String condition) {
        synchronized (instance) {
            return instance.getReadableDatabase().rawQuery("select * from " + tableName + " " + condition, null);
        }
    }

    /**
     * Closing the helper also closes the handle that getDataBase cached, so the static reference
     * is cleared as well.
     */
    public void clear() {
        instance.close();
        // let getDataBase() reopen it later
        db = null;
    }

    /**
     * Called during open only when the stored version is lower than the one given to the
     * constructor; with no listener set, the schema stays as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (onSqliteUpdateListener != null) {
            onSqliteUpdateListener.onSqliteUpdateListener(db, oldVersion, newVersion);
        }
    }

    public void setOnSqliteUpdateListener(OnSqliteUpdateListener onSqliteUpdateListener) {
        this.onSqliteUpdateListener = onSqliteUpdateListener;
    }

    public interface OnSqliteUpdateListener {
        void onSqliteUpdateListener(SQLiteDatabase db, int oldVersion, int newVersion);
    }

}
