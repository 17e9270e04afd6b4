/*
 * Runs background tasks on one shared cached pool, which reuses idle threads and creates new ones
 * when all of them are busy.
 */
package com.misavan.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
