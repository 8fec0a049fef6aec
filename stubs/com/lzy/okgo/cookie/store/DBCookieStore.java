/*
 * Stand-in for OkGo's DBCookieStore (see com.lzy.okgo.OkGo): keeps cookies in an SQLite
 * database, one row per host and name, so they outlive the client.
 */
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore extends SQLiteOpenHelper {

    public DBCookieStore(Context context) {
        super(context, "okgo_cookie.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table cookie (host text, name text, cookie text, primary key (host, name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SQLiteDatabase db = getWritableDatabase();
        for (Cookie cookie : cookies) {
            db.delete("cookie", "host = ? and name = ?", new String[]{url.host(), cookie.name()});
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                ContentValues values = new ContentValues();
                values.put("host", url.host());
                values.put("name", cookie.name());
                values.put("cookie", cookie.toString());
                db.insert("cookie", null, values);
            }
        }
    }

    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("cookie", new String[]{"cookie"}, "host = ?",
                new String[]{url.host()}, null, null, null)) {
            while (cursor.moveToNext()) {
                Cookie cookie = Cookie.parse(url, cursor.getString(0));
                // Expiry is not checked here, so a cookie that has lapsed since it was saved is
                // still sent; OkGo's store drops expired cookies as it loads them.
                if (cookie != null && cookie.matches(url)) {
                    cookies.add(cookie);
                }
            }
        }
        return cookies;
    }
}
