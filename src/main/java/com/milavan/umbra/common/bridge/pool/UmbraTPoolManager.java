/*
 * Creates its two executors lazily on first use, under the class lock, and keeps them for the life
 * of the process. Both pools use daemon threads named with the pool prefix and a counter. Task ids
 * come from one counter shared by both pools, so a hide submit followed by a local submit gives
 * "hide-1" and then "local-2".
 */
package com.milavan.umbra.common.bridge.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Two thread pools: "hide" for background work nobody waits on, "local" for work a screen
 * controller waits for. Each submit returns an id for the task.
 */
public class UmbraTPoolManager {

    private static final AtomicInteger sTaskId = new AtomicInteger();

    private static ExecutorService sHidePool;
    private static ExecutorService sLocalPool;

    private static ThreadFactory factory(final String name) {
        return new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + mCount.incrementAndGet());
                // Daemon threads do not keep the JVM alive for pending work.
                t.setDaemon(true);
                return t;
            }
        };
    }

    private static synchronized ExecutorService hidePool() {
        if (sHidePool == null) {
            sHidePool = Executors.newCachedThreadPool(factory("umbra-hide"));
        }
        return sHidePool;
    }

    private static synchronized ExecutorService localPool() {
        if (sLocalPool == null) {
            // At most three local tasks run at once and further ones wait in the queue, whereas
            // the cached hide pool starts a new thread whenever none is idle.
            sLocalPool = Executors.newFixedThreadPool(3, factory("umbra-local"));
        }
        return sLocalPool;
    }

    public static String submitHideTask(Runnable task) {
        hidePool().execute(task);
        return "hide-" + sTaskId.incrementAndGet();
    }

    public static String submitLocalTask(Runnable task) {
        localPool().execute(task);
        return "local-" + sTaskId.incrementAndGet();
    }
}
