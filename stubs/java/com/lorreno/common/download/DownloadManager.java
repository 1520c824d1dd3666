// Stand-in for the native download engine behind LCSDK_Download/LCSDK_Cloud: each download really fetches its URL
// (http/https; a relative URL is taken on the given host) into the file it is given, on its own thread, and reports
// to the listener: received bytes as they arrive, then state "2000" (done) or "-1" (failed) of its type (5 for
// device/HTTP downloads, 1 for cloud downloads). Addresses of other schemes (rtsp, netsdk handles) fail with "-1".
package com.lorreno.common.download;

import com.lorreno.lcsdk.LCSDK_DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadManager {
    public static final int TYPE_DEVICE = 5;
    public static final int TYPE_CLOUD = 1;

    private static volatile LCSDK_DownloadListener sListener;
    private static final Map<Integer, Thread> DOWNLOADS = new ConcurrentHashMap<>();
    private static final Map<Integer, String> FIRST_FRAME_PATHS = new ConcurrentHashMap<>();
    private static final Map<Integer, Long> END_POSITIONS = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    public static boolean setListener(LCSDK_DownloadListener listener) {
        sListener = listener;
        return true;
    }

    public static void destroyListener() {
        sListener = null;
    }

    public static boolean startDownload(int index, String filePath, String url, String host, int hlsType, int encryptMode,
                                        String psk, int speed, int timeout, String hostPrefix, String token, String deviceSn,
                                        String userName, String password) {
        return fetch(index, filePath, absolute(url, host), token, timeout, TYPE_CLOUD);
    }

    public static boolean startDownloadCloudImages(int index, String filePath, String url, String host, int hlsType,
                                                   int encryptMode, String psk, int speed, int timeout, String hostPrefix,
                                                   String token, String deviceSn, String userName, String password, int frameRate) {
        return fetch(index, filePath, absolute(url, host), token, timeout, TYPE_CLOUD);
    }

    public static boolean startDownloadLocal(int index, String filePath, String url, String userName, String password,
                                             String deviceSn, int encryptMode, String psk, int offset, int speedType,
                                             boolean isTls, float speed) {
        return fetch(index, filePath, url, null, 0, TYPE_DEVICE);
    }

    public static boolean startDownloadHttp(int index, String filePath, String url, String quicUrl, String userName,
                                            String password, String deviceSn, int encryptMode, String psk, int offset,
                                            int mode, boolean isTls, float speed, boolean isLocal) {
        return fetch(index, filePath, url, null, 0, TYPE_DEVICE);
    }

    public static boolean startStdHttpDownload(int index, String filePath, int type, String url, boolean isTls) {
        return fetch(index, filePath, url, null, 0, TYPE_DEVICE);
    }

    public static boolean startDownloadEx(int index, String request, String quicUrl, int encryptMode, int networkType,
                                          String userName, String password, String encryptKey, int channelId, int streamMode,
                                          int sourceId, String p2pStunUrl, boolean isQuic) {
        return fetch(index, null, request, null, 0, TYPE_DEVICE);
    }

    public static boolean startDownloadDHDevRecordFile(int index, String filePath, String loginHandle, int channelId,
                                                       int streamMode, long startTime, long endTime, int recordType, int type) {
        return false;
    }

    public static void DownLoadDeviceRecordThumbs(int index, String url, String quicUrl, String userName, String password,
                                                  String deviceSn, int encryptMode, String psk, boolean isTls, float speed,
                                                  boolean isQuic, String fileId) {
        String path = FIRST_FRAME_PATHS.get(index);
        fetch(index, path, url, null, 0, TYPE_DEVICE);
    }

    public static String getCloudImageUrl(int index, String url, String host, int hlsType, String hostPrefix, String token, int timeout) {
        String absolute = absolute(url, host);
        if (absolute == null) {
            return "-1";
        }
        return absolute + (absolute.contains("?") ? "&" : "?") + "token=" + token;
    }

    public static boolean stopDownload(int index) {
        Thread thread = DOWNLOADS.remove(index);
        if (thread != null) {
            thread.interrupt();
        }
        return true;
    }

    public static boolean setDownloadEndPos(int index, int type, long endPos) {
        END_POSITIONS.put(index, endPos);
        return true;
    }

    public static boolean setFirstFrameStoragePath(int index, String path) {
        FIRST_FRAME_PATHS.put(index, path);
        return true;
    }

    public static int getLocalStreamFileDuration(String filePath) {
        return new File(filePath).exists() ? 0 : -1;
    }

    public static int getLocalStreamFileSize(String filePath) {
        File file = new File(filePath);
        return file.exists() ? (int) file.length() : -1;
    }

    public static String getPausedFileID(String filePath) {
        return "";
    }

    private static String absolute(String url, String host) {
        if (url == null) {
            return null;
        }
        if (url.contains("://") || host == null || host.isEmpty()) {
            return url;
        }
        return "http://" + host + (url.startsWith("/") ? url : "/" + url);
    }

    private static boolean fetch(int index, String filePath, String url, String token, int timeout, int type) {
        if (url == null || filePath == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        Thread thread = new Thread(() -> {
            LCSDK_DownloadListener listener = sListener;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (timeout > 0) {
                    connection.setConnectTimeout(timeout * 1000);
                    connection.setReadTimeout(timeout * 1000);
                }
                if (token != null && !token.isEmpty()) {
                    connection.setRequestProperty("x-token", token);
                }
                int code = connection.getResponseCode();
                if (code != 200) {
                    notifyState(index, String.valueOf(code == 404 ? -1 : code), type);
                    return;
                }
                File file = new File(filePath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long received = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        received += n;
                        listener = sListener;
                        if (listener != null) {
                            listener.onDownloadReceiveData(index, (int) received);
                        }
                    }
                }
                notifyState(index, "2000", type);
            } catch (Exception e) {
                notifyState(index, "-1", type);
            } finally {
                DOWNLOADS.remove(index);
            }
        }, "download-" + index);
        DOWNLOADS.put(index, thread);
        thread.start();
        return true;
    }

    private static void notifyState(int index, String code, int type) {
        LCSDK_DownloadListener listener = sListener;
        if (listener != null) {
            listener.onDownloadState(index, code, type);
        }
    }
}
