// Stand-in for the Youbora analytics library (com.npaw.youbora.lib6, not served): one HTTP request to the analytics
// service, sent on a background thread; the listeners are called on that thread.
package com.npaw.youbora.lib6.comm;

import android.net.Uri;

import com.npaw.youbora.lib6.YouboraLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Request {

    public interface RequestSuccessListener {
        void onRequestSuccess(HttpURLConnection connection, String response, Map<String, Object> params);
    }

    public interface RequestErrorListener {
        void onRequestError(HttpURLConnection connection);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "YouboraRequest");
        thread.setDaemon(true);
        return thread;
    });

    /** Base address; null until the plugin knows where its view is reported (then it fills it in). */
    public String host;
    public final String service;
    public String method = "GET";
    public String body;
    /** Query parameters; null values are left out. */
    public final Map<String, Object> params = new LinkedHashMap<>();
    /** Handed back unchanged to the success listener. */
    public Map<String, Object> listenerParams;
    public RequestSuccessListener onSuccess;
    public RequestErrorListener onError;
    private final Map<String, String> requestHeaders = new HashMap<>();

    public Request(String host, String service) {
        this.host = host;
        this.service = service;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public String getUrl() {
        Uri.Builder url = Uri.parse(host + (service == null ? "" : service)).buildUpon();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null) {
                url.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return url.build().toString();
    }

    public void send() {
        EXECUTOR.execute(this::run);
    }

    private void run() {
        HttpURLConnection connection = null;
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        try {
            connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + getUrl());
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    response.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // A failed request is reported here once and is never retried. The library's Request
            // can retry a failed request a set number of times before giving up.
            YouboraLog.error(e);
            if (onError != null) {
                onError.onRequestError(connection);
            }
            if (connection != null) {
                connection.disconnect();
            }
            return;
        }
        if (onSuccess != null) {
            onSuccess.onRequestSuccess(connection, new String(response.toByteArray(), StandardCharsets.UTF_8), listenerParams);
        }
        connection.disconnect();
    }
}
