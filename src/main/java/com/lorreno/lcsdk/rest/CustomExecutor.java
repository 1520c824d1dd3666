/*
 * Lazily builds one process-wide thread pool and forwards submitted work to it. Callers reach it
 * through getInstance, which delegates to Companion; double-checked locking on the volatile
 * sInstance means the pool is built at most once. Both submit overloads hand the task straight to
 * the pool and return its Future.
 */
package com.lorreno.lcsdk.rest;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CustomExecutor {
    public static final Companion Companion = new Companion();
    private static volatile CustomExecutor sInstance;
    private final ExecutorService mThreadPool;

    public final Future<? extends Object> submit(Callable<? extends Object> task) {
        Future<? extends Object> submit = this.mThreadPool.submit(task);
        return submit;
    }

    private CustomExecutor() {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // The pool has 4 core threads and accepts more only after the bounded queue fills. With 4
        // processors, the maximum is 4*2*8+1 = 65 threads and the queue holds 4*2+2 = 10 tasks.
        // When all 65 threads are busy and the queue is full, DiscardOldestPolicy drops the oldest
        // queued task, and that task's Future never completes. allowCoreThreadTimeOut lets even
        // the core threads exit after 3 idle seconds.
        this.mThreadPool = new ThreadPoolExecutor(2 + 2, ((availableProcessors * 2) * 8) + 1, 3L, TimeUnit.SECONDS, new LinkedBlockingQueue(availableProcessors * 2 + 2), new ThreadPoolExecutor.DiscardOldestPolicy());
        ((ThreadPoolExecutor) this.mThreadPool).allowCoreThreadTimeOut(true);
    }

    public final Future<? extends Object> submit(Runnable task) {
        Future<? extends Object> submit = this.mThreadPool.submit(task);
        return submit;
    }

    public static final CustomExecutor getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {
        private Companion() {
        }

        public final CustomExecutor getInstance() {
            // The unlocked check skips the lock once the pool exists. The second check inside the
            // lock stops two racing threads from each building a pool.
            if (CustomExecutor.sInstance == null) {
                synchronized (CustomExecutor.class) {
                    if (CustomExecutor.sInstance == null) {
                        CustomExecutor.sInstance = new CustomExecutor();
                    }
                }
            }
            CustomExecutor customExecutor = CustomExecutor.sInstance;
            return customExecutor;
        }
    }
}
