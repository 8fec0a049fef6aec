/*
 * init creates a cached thread pool on its first call and returns that same pool on every later
 * call; synchronized stops two first calls from creating two pools.
 */
package com.mobile.theoneplus.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work.
 */
public class ThreadPool {

    private static ExecutorService pool;

    public static synchronized ExecutorService init() {
        if (pool == null) {
            pool = Executors.newCachedThreadPool();
        }
        return pool;
    }
}
