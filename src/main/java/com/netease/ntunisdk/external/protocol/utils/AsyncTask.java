/*
 * Runs protocol-library work on one static cached thread pool, created when the class loads.
 * Threads are made on demand, reused while idle, and named protocol-async-N, with N counting up
 * from 1.
 */
package com.netease.ntunisdk.external.protocol.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work of the protocol library: one pool shared by every caller.
 */
public class AsyncTask {
    private static final AtomicInteger COUNT = new AtomicInteger();

    /**
     * A cached pool has no upper limit on threads, so a burst of tasks starts one new thread for
     * each task that finds no idle thread.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "protocol-async-" + COUNT.incrementAndGet());
            // Pool threads never keep the process alive.
            t.setDaemon(true);
            return t;
        }
    });

    /** Runs the work on the shared background pool; tasks may run side by side. */
    public static void concurrentExecute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
