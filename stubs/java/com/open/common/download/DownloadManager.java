package com.open.common.download;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's native downloader (libDownload). It reads the download JSON
 * (DownloadParams: {"className":X, X:{filePath, ..., camera members}}) and really fetches the
 * record into filePath on a thread of its own: "HttpDownload" fetches httpURL (a bare "host:port/path"
 * is taken as http), "RTSPDownload" fetches rtspURL over HTTP from the same host, port and path (the
 * stand-in media server serves records there), "HLSDownload" fetches the M3U of each entry of
 * recordFileList (or m3uUrl) and appends its segments, in order. It reports to the listener:
 * onDownloadReceiveData per block, onDownloadProgress (0..1; downloadType 0 for device records, 1
 * for cloud records), then onDownloadState "2000"/5 when the file is complete, or "-1"/99 when a
 * fetch fails (the codes the SDK's own callers use). pause/resume hold and release the transfer;
 * stop ends it without a state report.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager(stand-in)";
    private static volatile DownloadListener sListener;
    private static final Map<Integer, Transfer> sTransfers = new ConcurrentHashMap<>();

    private static final class Transfer {
        volatile boolean paused;
        volatile boolean stopped;
    }

    public static void setListener(DownloadListener listener) {
        sListener = listener;
    }

    /** Starts the download of index; 0 when the JSON names a known download, -1 otherwise. */
    public static int startDownloadWithJsonString(final int index, String json) {
        final String className;
        final JSONObject download;
        try {
            JSONObject params = new JSONObject(json);
            className = params.getString("className");
            download = params.getJSONObject(className);
        } catch (JSONException e) {
            Log.w(TAG, "bad download json: " + e);
            return -1;
        }
        final Transfer transfer = new Transfer();
        sTransfers.put(index, transfer);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code = "2000";
                int type = 5;
                try (OutputStream out = new FileOutputStream(download.getString("filePath"))) {
                    if (className.equals(DownloadParams.HlsDownload)) {
                        List<String> m3us = new ArrayList<>();
                        JSONArray records = download.optJSONArray("recordFileList");
                        for (int i = 0; records != null && i < records.length(); i++) {
                            m3us.add(records.getJSONObject(i).getString("m3u"));
                        }
                        if (m3us.isEmpty()) m3us.add(download.getString("m3uUrl"));
                        List<URL> segments = new ArrayList<>();
                        for (String m3u : m3us) {
                            URL m3uUrl = new URL(m3u);
                            for (String line : new String(fetch(m3uUrl, null, index, 1, transfer), StandardCharsets.UTF_8).split("\n")) {
                                line = line.trim();
                                if (!line.isEmpty() && !line.startsWith("#")) segments.add(new URL(m3uUrl, line));
                            }
                        }
                        for (int i = 0; i < segments.size() && !transfer.stopped; i++) {
                            out.write(fetch(segments.get(i), null, index, 1, transfer));
                            notifyProgress(index, (i + 1) / (float) segments.size(), 1);
                        }
                    } else {
                        String url = className.equals(DownloadParams.RTSPDownload)
                                ? download.getString("rtspURL").replaceFirst("^rtsp://", "http://")
                                : download.getString("httpURL");
                        fetch(new URL(url.contains("://") ? url : "http://" + url), out, index, 0, transfer);
                    }
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "download " + index + " failed: " + e);
                    code = "-1";
                    type = 99;
                }
                sTransfers.remove(index);
                DownloadListener listener = sListener;
                if (!transfer.stopped && listener != null) listener.onDownloadState(index, code, type);
            }
        }, TAG + "-" + index).start();
        return 0;
    }

    /**
     * Fetches url; with out, copies the body into it (reporting progress against its length) and
     * returns null, without, returns the body.
     */
    private static byte[] fetch(URL url, OutputStream out, int index, int downloadType, Transfer transfer) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long length = connection.getContentLengthLong();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            OutputStream target = out != null ? out : body;
            long received = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream()) {
                int n;
                while (!transfer.stopped && (n = in.read(buffer)) > 0) {
                    while (transfer.paused && !transfer.stopped) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return null;
                        }
                    }
                    target.write(buffer, 0, n);
                    received += n;
                    DownloadListener listener = sListener;
                    if (listener != null) listener.onDownloadReceiveData(index, n);
                    if (out != null && length > 0) notifyProgress(index, received / (float) length, downloadType);
                }
            }
            return out != null ? null : body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private static void notifyProgress(int index, float progress, int downloadType) {
        DownloadListener listener = sListener;
        if (listener != null) listener.onDownloadProgress(index, progress, downloadType);
    }

    public static void pauseDownload(int index) {
        Transfer transfer = sTransfers.get(index);
        if (transfer != null) transfer.paused = true;
    }

    public static void resumeDownload(int index) {
        Transfer transfer = sTransfers.get(index);
        if (transfer != null) transfer.paused = false;
    }

    public static void stopDownload(int index) {
        Transfer transfer = sTransfers.remove(index);
        if (transfer != null) transfer.stopped = true;
    }
}
