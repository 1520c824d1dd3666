package com.open.opensdk.media;

import com.open.opensdk.task.TaskPool;

import java.util.HashMap;
import java.util.Map;

/**
 * A task run off the main thread on a named serial queue: tasks added under the same key run one
 * at a time, in the order added, each on the queue's TaskPool worker. run(taskId) gets the
 * sequence number of the task.
 */
public abstract class RunnableRest implements Runnable {
    private static final Map<String, TaskPool> sQueues = new HashMap<>();
    private static long sTaskCount = 0;

    private long mTaskId;

    public abstract void run(long taskId);

    @Override
    public void run() {
        run(mTaskId);
    }

    /**
     * Queues the task under key; operation and flag are passed by callers and not needed here.
     * Returns false when the queue is full.
     */
    public static boolean addTask(RunnableRest task, String key, int operation, int flag) {
        TaskPool pool;
        synchronized (sQueues) {
            task.mTaskId = ++sTaskCount;
            pool = sQueues.get(key);
            if (pool == null) {
                pool = new TaskPool();
                pool.start();
                sQueues.put(key, pool);
            }
        }
        return pool.addTask(task);
    }
}
