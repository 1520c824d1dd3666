/*
 * Runs submitted Runnables one at a time on a single worker thread. addTask puts a task in a queue
 * bounded at 10 and unparks the worker. The worker parks while the queue is empty, and polls and
 * runs tasks while mIsRunning is true. start must come before addTask, because addTask refuses
 * tasks while the flag is false. stop clears the flag and unparks the worker so its loop can exit.
 * A RuntimeException thrown by a task is logged and does not end the worker.
 */
package com.open.opensdk.task;

import com.open.common.log.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.LockSupport;

public class TaskPool {

    private static final String TAG = "TaskPool";

    private Thread mTalkThread;

    /**
     * Static, so every pool shares this value, which bounds both the queue and the size check in
     * addTask.
     */
    private static int mCapacity = 10;
    /**
     * Volatile so the worker thread sees start and stop made from other threads.
     */
    private volatile boolean mIsRunning = false;

    private ArrayBlockingQueue<Runnable> mTalkTaskQueue = new ArrayBlockingQueue<>(mCapacity);

    public TaskPool() {
    }

    public static ArrayBlockingQueue getTalkTaskQueue(TaskPool taskPool) {
        return taskPool.mTalkTaskQueue;
    }

    public static boolean isPoolRunning(TaskPool taskPool) {
        return taskPool.isRunning();
    }

    private boolean isRunning() {
        return mIsRunning;
    }

    public class TalkThread extends Thread {

        @Override
        public void run() {
            super.run();
            // The flag is re-read on each pass, so after stop the loop ends once the current pass
            // finishes, and tasks still queued are not run.
            while (TaskPool.isPoolRunning(TaskPool.this)) {
                if (TaskPool.getTalkTaskQueue(TaskPool.this).isEmpty()) {
                    // park can return after an unpark or for no reason, so the emptiness check
                    // below decides whether there is work.
                    LockSupport.park();
                    Logger.d(TAG, "Thread park...");
                }

                Logger.d(TAG, "thread unpark");
                if (!TaskPool.getTalkTaskQueue(TaskPool.this).isEmpty()) {
                    Logger.d(TAG, "poll task");
                    Runnable r = (Runnable) TaskPool.getTalkTaskQueue(TaskPool.this).poll();
                    if (null != r) {
                        try {
                            r.run();
                        } catch (RuntimeException e) {
                            Logger.d(TAG, "task failed: " + e);
                        }
                    }
                }
            }
        }
    }

    public boolean addTask(Runnable r) {
        if (!mIsRunning) {
            return false;
        }
        // Rejects a task when the queue already holds the capacity; offer below also returns false
        // when full.
        if (TaskPool.getTalkTaskQueue(TaskPool.this).size() >= mCapacity) {
            return false;
        }
        if (!TaskPool.getTalkTaskQueue(TaskPool.this).offer(r)) {
            return false;
        }
        Logger.d(TAG, "add task, size: " + TaskPool.getTalkTaskQueue(TaskPool.this).size());
        // If the worker is not parked, this leaves a permit, so its next park returns at once and
        // the new task is not missed.
        LockSupport.unpark(mTalkThread);

        return true;
    }

    public void start() {
        mIsRunning = true;
        mTalkThread = new TalkThread();
        mTalkThread.start();
        Logger.d(TAG, "start");
    }

    public void stop() {
        mIsRunning = false;
        LockSupport.unpark(mTalkThread);
    }
}
