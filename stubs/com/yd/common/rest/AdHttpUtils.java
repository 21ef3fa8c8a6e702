/*
 * Stand-in for the yd SDK's HTTP utility (an outside SDK that can't be had). doPost posts the params as JSON
 * with the headers, off the main thread, and hands the answer or the error to the listener on the main
 * thread. The config server it serves can't be had either: the system property yd.config.url (scheme,
 * host and port; this machine by default) takes the place of the scheme, host and port of every URL.
 */
package com.yd.common.rest;

import android.os.Handler;
import android.os.Looper;

import com.yd.config.http.HttpCallbackStringListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class AdHttpUtils {
    public static final String CONFIG_URL_PROPERTY = "yd.config.url";

    private static AdHttpUtils instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AdHttpUtils getInstance() {
        if (instance == null) {
            instance = new AdHttpUtils();
        }
        return instance;
    }

    public void doPost(final String url, final Map<String, String> header, Map<String, Object> params,
                       final HttpCallbackStringListener listener) {
        final String body = new JSONObject(params).toString();
        new Thread(() -> {
            try {
                String response = post(url, header, body);
                mainHandler.post(() -> listener.onSuccess(response));
            } catch (IOException e) {
                mainHandler.post(() -> listener.onError(e));
            }
        }).start();
    }

    private static String post(String url, Map<String, String> header, String body) throws IOException {
        URL target = new URL(System.getProperty(CONFIG_URL_PROPERTY, "http://127.0.0.1:8080") + new URL(url).getFile());
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> entry : header.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
