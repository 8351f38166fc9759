/*
 * Runs tasks on one shared cached pool, which reuses idle threads or starts new ones, so tasks
 * never queue.
 */
package com.ixtavio.cmn.an.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library's shared background pool.
 */
public final class ThreadPoolTool {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void executeTask(Runnable task) {
        POOL.execute(task);
    }
}
