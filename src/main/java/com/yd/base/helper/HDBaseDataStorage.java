/*
 * Process-wide settings of the task SDK, reached through a lazily created singleton. It returns a
 * fixed domain version, keeps the two ad video limits that callers store with put*, and builds a
 * device-info JSON object from DeviceUtil and Build.
 */
package com.yd.base.helper;

import android.os.Build;

import com.yd.config.utils.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The task SDK's own settings: the task server's domain version and the ad video limits the server hands out.
 */
public class HDBaseDataStorage {
    /**
     * Created on the first getInstance call. getInstance is synchronized, so concurrent first
     * calls still produce one instance.
     */
    private static HDBaseDataStorage instance;

    /**
     * Both limits stay 0 until they are stored.
     */
    private int adVideoErrorNum;
    private int adVideoTimeout;

    public static synchronized HDBaseDataStorage getInstance() {
        if (instance == null) {
            instance = new HDBaseDataStorage();
        }
        return instance;
    }

    public String getDomainVersion() {
        // A constant; no field or setter changes it.
        return "1.2";
    }

    public int getAdVideoErrorNum() {
        return adVideoErrorNum;
    }

    public void putAdVideoErrorNum(int adVideoErrorNum) {
        this.adVideoErrorNum = adVideoErrorNum;
    }

    public int getAdVideoTimeout() {
        return adVideoTimeout;
    }

    public void putAdVideoTimeout(int adVideoTimeout) {
        this.adVideoTimeout = adVideoTimeout;
    }

    /**
     * A new object is built on every call, so callers such as BaseHttpHelper can overwrite fields
     * like package_name without affecting later calls.
     */
    public JSONObject getDeviceInfoJsonObject() throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("imei", DeviceUtil.getImei());
        deviceInfo.put("android_id", DeviceUtil.getAndroidID());
        deviceInfo.put("package_name", DeviceUtil.getMyPackageName());
        deviceInfo.put("brand", Build.BRAND);
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("os_version", Build.VERSION.RELEASE);
        return deviceInfo;
    }
}
