package com.lorreno.opensdk.media;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Task queue of the SDK: tasks added under one key run one after another on that key's own
 * background thread. A play (type 1) or stop (type 2) queued later under the same key sets the
 * break point of every earlier task, so a stale task can return after its network steps.
 */
public final class RunnableRest {
    /**
     * Task types: 1 play, 2 stop, 3 seek, 4 resume, 5 pause.
     */
    public static final int TYPE_PLAY = 1;
    public static final int TYPE_STOP = 2;

    private static final AtomicLong sTaskIds = new AtomicLong();
    private static final Map<String, ExecutorService> sQueues = new ConcurrentHashMap<>();
    private static final Map<String, Long> sLastPlayOrStop = new ConcurrentHashMap<>();
    private static final Map<Long, String> sRunningKeys = new ConcurrentHashMap<>();

    private RunnableRest() {
    }

    public static void addTask(Runnable task, String key, int type, int priority) {
        long taskId = sTaskIds.incrementAndGet();
        if (type == TYPE_PLAY || type == TYPE_STOP) {
            sLastPlayOrStop.put(key, taskId);
        }
        sRunningKeys.put(taskId, key);
        ExecutorService queue = sQueues.computeIfAbsent(key, k -> Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "RunnableRest-" + k);
            thread.setDaemon(true);
            return thread;
        }));
        queue.execute(() -> {
            try {
                if (task instanceof com.lorreno.opensdk.media.rest.RunnableRest) {
                    ((com.lorreno.opensdk.media.rest.RunnableRest) task).run(taskId);
                } else {
                    task.run();
                }
            } finally {
                sRunningKeys.remove(taskId);
            }
        });
    }

    /**
     * True once a later play or stop was queued under the task's key.
     */
    public static boolean getBreakPoint(long taskId) {
        String key = sRunningKeys.get(taskId);
        if (key == null) {
            return false;
        }
        Long last = sLastPlayOrStop.get(key);
        return last != null && last > taskId;
    }
}
