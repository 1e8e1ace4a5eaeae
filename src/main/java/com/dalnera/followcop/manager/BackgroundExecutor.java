/*
 * Singleton that hands tasks to a shared fixed pool of four threads; submit queues the task and
 * returns its Future so callers can wait or cancel.
 */
package com.dalnera.followcop.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BackgroundExecutor {
    private static final BackgroundExecutor instance = new BackgroundExecutor();
    private static final ExecutorService pool = Executors.newFixedThreadPool(4);

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    private BackgroundExecutor() {}

    public Future<?> submit(Runnable task) {
        return pool.submit(task);
    }
}
