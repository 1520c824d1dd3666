// Stand-in for the maker's client library (com.lc.lib.http), which no registry serves: one JSON POST to the platform
// and its {"code","msg","data"} answer.
package com.lc.lib.http.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.IResult;
import com.lc.stl.http.Result;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class JsonCall {
    private JsonCall() {
    }

    /** POSTs body to url; a transport failure throws BusinessException(-1, requestType). */
    public static <T> IResult<T> post(String url, Object body, Class<T> dataClass, int requestType) {
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            long connected = System.currentTimeMillis();
            int httpCode = connection.getResponseCode();
            InputStream in = httpCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(buffer);
                in.close();
            }
            long total = System.currentTimeMillis() - start;
            String text = buffer.toString(StandardCharsets.UTF_8);
            if (httpCode != 200 || text.isEmpty()) {
                return new Result<>(httpCode, null, requestType, connected - start, total);
            }
            JsonObject answer = JsonParser.parseString(text).getAsJsonObject();
            int code = answer.has("code") ? answer.get("code").getAsInt() : -1;
            JsonElement data = answer.get("data");
            T value = data == null || data.isJsonNull() ? null : new Gson().fromJson(data, dataClass);
            return new Result<>(code, value, requestType, connected - start, total);
        } catch (Exception e) {
            throw new BusinessException(-1, requestType, e.toString());
        }
    }
}
