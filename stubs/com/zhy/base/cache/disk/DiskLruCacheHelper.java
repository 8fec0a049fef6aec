/*
 * Stand-in for DiskLruCacheHelper (com.zhy.base.cache.disk), which the registry does not serve:
 * keeps values as JSON text (fastjson) under a key in com.jakewharton's DiskLruCache.
 */
package com.zhy.base.cache.disk;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Keeps each value as one JSON string in a 10 MiB DiskLruCache under the app cache directory;
 * cache I/O failures after opening are printed, then give no write, null or false.
 */
public class DiskLruCacheHelper {

    private static final long MAX_SIZE = 10 * 1024 * 1024;
    private final DiskLruCache cache;

    public DiskLruCacheHelper(Context context) throws IOException {
        cache = DiskLruCache.open(new File(context.getCacheDir(), "disk_lru"), 1, 1, MAX_SIZE);
    }

    /** Stores a list or fastjson JSONArray as JSON. */
    public void put(String key, Object value) {
        try {
            DiskLruCache.Editor editor = cache.edit(key);
            if (editor == null) {
                return;
            }
            editor.set(0, JSON.toJSONString(value));
            editor.commit();
            cache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getAsString(String key) {
        try (DiskLruCache.Snapshot snapshot = cache.get(key)) {
            return snapshot == null ? null : snapshot.getString(0);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> List<T> getList(String key, Class<T> clazz) {
        String json = getAsString(key);
        return json == null ? null : JSON.parseArray(json, clazz);
    }

    public JSONArray getFJSONArray(String key) {
        String json = getAsString(key);
        return json == null ? null : JSON.parseArray(json);
    }

    public boolean remove(String key) {
        try {
            return cache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
