/*
 * Task-screen requests built on BaseHttpHelper's doPost, which adds headers and delivers the
 * result on the main thread. requestReportInstall posts a style id and package name to
 * "/task/reportInstall" and forwards the raw response or the error to an optional listener.
 */
package com.yd.base.helper;

import com.yd.base.http.BaseHttpDataStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the task screens, posted to the task server as BaseHttpDataStorage does.
 */
public class HDHttpDataStorage extends BaseHttpDataStorage {
    private static HDHttpDataStorage instance;

    /**
     * Created on first use; later calls return the same instance.
     */
    public static HDHttpDataStorage getInstance() {
        if (instance == null) {
            synchronized (HDHttpDataStorage.class) {
                if (instance == null) {
                    instance = new HDHttpDataStorage();
                }
            }
        }
        return instance;
    }

    /**
     * 安装上报
     */
    public void requestReportInstall(String styleId, String packageName, final OnHttpDataListener<String> onHttpDataListener) {
        // These two keys become the JSON body, for example {"style_id":"7","package_name":"a.b"}.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("style_id", styleId);
        paramMap.put("package_name", packageName);
        // The callbacks arrive on the main thread through BaseHttpHelper's handler.
        doPost("/task/reportInstall", paramMap, new HDHttpCallbackStringListener() {
            @Override
            public void onSuccess(String response) {
                // A null listener is allowed, and the outcome is then dropped.
                if (onHttpDataListener != null) {
                    // Passes the response text unparsed; the listener does its own parsing.
                    onHttpDataListener.resort(response);
                }
            }

            @Override
            public void onError(Exception e) {
                if (onHttpDataListener != null) {
                    onHttpDataListener.error(e);
                }
            }
        });
    }
}
