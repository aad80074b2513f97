/*
 * Lazily creates and shares three executors: a general cached pool, a single-threaded executor for
 * sending and a cached pool for receiving. Each getter is synchronized on the class, so the first
 * caller creates its executor and every later caller gets that same instance.
 */
package com.brarovan.zajiang.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    private ThreadPoolUtil() {
    }
    private static ExecutorService instance = null;
    private static ExecutorService send_instance = null;
    private static ExecutorService receive_instance = null;

    public static synchronized ExecutorService getInstance() {
        if (instance == null) {
            instance = Executors.newCachedThreadPool();
        }
        return instance;
    }

    /**
     * With one thread, submitted send tasks run one at a time in the order they were submitted.
     */
    public static synchronized ExecutorService getSendInstance() {
        if (send_instance == null) {
            send_instance = Executors.newSingleThreadExecutor();
        }
        return send_instance;
    }

    public static synchronized ExecutorService getReceive_instance() {
        if (receive_instance == null) {
            receive_instance = Executors
                    .newCachedThreadPool();
        }
        return receive_instance;
    }
}
