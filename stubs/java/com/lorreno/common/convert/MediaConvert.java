// Stand-in for the native file converter behind LCSDK_Convert: a conversion copies the recorded file to the
// destination on its own thread and reports to the listener STATE_CONVERTING, then STATE_DONE or STATE_FAILED.
package com.lorreno.common.convert;

import com.lorreno.lcsdk.LCSDK_ConvertListener;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class MediaConvert {
    public static final int STATE_CONVERTING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = -1;

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, LCSDK_ConvertListener> LISTENERS = new ConcurrentHashMap<>();
    private static final Map<Long, Thread> RUNNING = new ConcurrentHashMap<>();

    private MediaConvert() {
    }

    public static long createObject() {
        return NEXT_HANDLE.getAndIncrement();
    }

    public static void destroyObject(long handle) {
        LISTENERS.remove(handle);
        stopConvert(handle);
    }

    public static void setListener(LCSDK_ConvertListener listener, long handle) {
        if (listener == null) {
            LISTENERS.remove(handle);
        } else {
            LISTENERS.put(handle, listener);
        }
    }

    /** @return 0 when the conversion started, -1 when the source file does not exist */
    public static int startConvert(String sourcePath, String destPath, int timeout, long handle) {
        File source = new File(sourcePath);
        if (!source.isFile() || destPath == null) {
            return -1;
        }
        Thread thread = new Thread(() -> {
            notify(handle, STATE_CONVERTING);
            try {
                Files.copy(source.toPath(), new File(destPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                notify(handle, STATE_DONE);
            } catch (Exception e) {
                notify(handle, STATE_FAILED);
            } finally {
                RUNNING.remove(handle);
            }
        }, "convert-" + handle);
        RUNNING.put(handle, thread);
        thread.start();
        return 0;
    }

    public static int stopConvert(long handle) {
        Thread thread = RUNNING.remove(handle);
        if (thread != null) {
            thread.interrupt();
        }
        return 0;
    }

    private static void notify(long handle, int state) {
        LCSDK_ConvertListener listener = LISTENERS.get(handle);
        if (listener != null) {
            listener.onConvertState(state);
        }
    }
}
