// Stand-in for the outside library class com.transsion.core.pool.TranssionPoolManager, written from this library's callers.
package com.transsion.core.pool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small shared pool of daemon worker threads for background work (network requests). Tasks
 * run in order of submission on up to POOL_SIZE threads; idle threads end after a minute.
 */
public class TranssionPoolManager {
    private static final int POOL_SIZE = 4;
    private static final TranssionPoolManager INSTANCE = new TranssionPoolManager();

    private final ThreadPoolExecutor executor;

    private TranssionPoolManager() {
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "core-pool-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public static TranssionPoolManager getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
