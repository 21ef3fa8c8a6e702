/*
 * Sends the task SDK's requests. doPost adds the channel and vuid headers from HDDataStorage,
 * builds the URL from a system property and a path, and turns the params into a JSON body. It then
 * posts on a new thread and hands the response text, or the failure, to the listener on the main
 * thread. Subclasses add headers through getHeaders, and the device-info helpers build the JSON
 * the requests send.
 */
package com.yd.base.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yd.base.helper.HDBaseDataStorage;
import com.yd.base.helper.HDDataStorage;
import com.yd.config.utils.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the task SDK's requests as JSON to the task server and hands the answer back on the main thread.
 */
public class BaseHttpHelper {
    /** System property naming the task server's base URL (scheme, host and port). */
    public static final String TASK_URL_PROPERTY = "yd.task.url";

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread, whichever thread
     * finished the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns a fresh map on each call, so headers that doPost adds never carry over to the next
     * request. Overrides must also return a mutable map, since doPost puts into it.
     */
    protected Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    /**
     * The server knows the user by the channel and user id headers, the ones the task wall was launched with.
     */
    protected void doPost(String path, Map<String, Object> params, final HDHttpCallbackStringListener listener) {
        final Map<String, String> headers = getHeaders();
        // Empty or null values are left out rather than sent as blank headers.
        if (!TextUtils.isEmpty(getChannel())) {
            headers.put("channel", getChannel());
        }
        if (!TextUtils.isEmpty(getVuid())) {
            headers.put("vuid", getVuid());
        }
        final String url = System.getProperty(TASK_URL_PROPERTY, "http://127.0.0.1:8080") + path;
        // Null params become an empty JSON object, so the body is "{}".
        final String body = (params == null ? new JSONObject() : new JSONObject(params)).toString();
        // Each request gets its own thread, because Android rejects network I/O on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this worker thread until the body is read or an IOException is
                    // thrown.
                    final String response = post(url, headers, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(response);
                        }
                    });
                } catch (final IOException e) {
                    // The IOException, including the one thrown for a non-2xx status, reaches
                    // onError on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sends the body as UTF-8 JSON with the given headers. It returns the response body as a UTF-8
     * string, or throws IOException.
     */
    private static String post(String url, Map<String, String> headers, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both connect and read time out after 10 s, and a timeout surfaces as an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Writing the body before getResponseCode matters, because reading the code sends the
            // request.
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = connection.getResponseCode();
            // Integer division keeps only the class of the status. For example, 404 / 100 = 4, so
            // this throws "HTTP 404", while 201 / 100 = 2 passes.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Disconnects on success and on any exception.
            connection.disconnect();
        }
    }

    /**
     * Describes the device for this app's own package.
     */
    protected JSONObject getDeviceInfoJsonObject() {
        return getDeviceInfoJsonObject(DeviceUtil.getMyPackageName());
    }

    /**
     * The device info with the package the request is about.
     */
    protected JSONObject getDeviceInfoJsonObject(String packageName) {
        try {
            // put returns the same object, and here it replaces the package_name that the storage
            // already filled in. For example, a request about another app sends that app's package
            // instead.
            return HDBaseDataStorage.getInstance().getDeviceInfoJsonObject().put("package_name", packageName);
        } catch (JSONException e) {
            // Returns null on a JSON failure, so callers must check for null.
            return null;
        }
    }

    protected String getChannel() {
        return HDDataStorage.getInstance().getChannel();
    }

    protected String getVuid() {
        return HDDataStorage.getInstance().getVuid();
    }

    /**
     * doPost calls onSuccess with the body text or onError with the IOException, on the main
     * thread.
     */
    public interface HDHttpCallbackStringListener {
        void onSuccess(String response);

        void onError(Exception e);
    }
}
