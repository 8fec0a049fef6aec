/*
 * Saves and reads single values in one private SharedPreferences file. The typed put or get method
 * is chosen from the simple class name of the value or default, and only Integer, Boolean, String,
 * Float and Long are handled.
 */
package com.mobile.theoneplus.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    //保存文件名
    private static final String FILE_NAME = "save_file_name";

// 按数据类型保存
    public static void saveData(Context context, String key, Object data) {
        // data must be non-null, since its class name picks the put method. Any other type, such
        // as Double, stores nothing, though commit still runs.
        String type = data.getClass().getSimpleName();
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) data);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) data);
        } else if ("String".equals(type)) {
            editor.putString(key, (String) data);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) data);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) data);
        }
        // commit writes synchronously before returning; its boolean result is ignored.
        editor.commit();
    }

    public static Object getData(Context context, String key, Object defValue) {
        // The default's type decides which getter runs, so it must match the stored type or
        // SharedPreferences throws ClassCastException. A default of any other type makes this
        // return null.
        String type = defValue.getClass().getSimpleName();
        //defValue为默认值，如果不存在此key，则返回此defValue
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        //判断获取的是什么类型
        if ("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer) defValue);
        } else if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean) defValue);
        } else if ("String".equals(type)) {
            return sharedPreferences.getString(key, (String) defValue);
        } else if ("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float) defValue);
        } else if ("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long) defValue);
        }
        return null;
    }
}
