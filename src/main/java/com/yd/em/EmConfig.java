/*
 * Holds process-wide static state for the feed reading tasks. It keeps a one-time init guard that
 * hands the application context to the HTTP call helper and the device helper. It also keeps the
 * current task fields, a per-task total count map and a keyed registry of custom listeners.
 * getUserId returns the set userId or else builds one from channelId and a hashed device
 * identifier.
 */
package com.yd.em;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.yd.config.utils.DeviceUtil;
import com.yd.em.http.EmResponseCall;
import com.yd.em.util.EmBase64Utils;
import com.yd.em.util.EmDeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class EmConfig {

    private static boolean isInit = false;

    /**
     * Only the first call has any effect; later calls return at once and keep the first context.
     */
    public static void init(Context context) {
        if (isInit) {
            return;
        }
        isInit = true;
        EmResponseCall.setContext(context.getApplicationContext());
        EmDeviceUtil.setContext(context.getApplicationContext());
    }

    public static String userId = "";
    public static String channelId = "";
    public static int sdkType;//广告类型
    public static int newsType;//信息流，1：推荐，2：要闻
    public static String taskId;//任务ID-多次阅读任务，完成奖励任务需要

    //本次完成情况
    public static boolean isComplete = true;//默认true，信息流任务完成状态,只有开始刷新才是false
    public static int costTime;//当前条广告所需时间 单位：ms
    public static int progress;//当前子任务进度（信息流阅读进度）

    public static Fragment fragment;//信息流tab对象

    private static Map<String, Integer> totalNumberMap = new HashMap<>();

    /**
     * Returns 0 for an empty or null id and for any id that was never stored, so 0 also stands for
     * unknown.
     */
    public static int getTotalNumber(String taskId) {
        if (TextUtils.isEmpty(taskId) || totalNumberMap == null) {
            return 0;
        }
        if (totalNumberMap.size() == 0) {
            return 0;
        }
        Integer number = totalNumberMap.get(taskId);
        return number == null ? 0 : number;
    }

    public static void putTotalNumber(String taskId, int number) {
        if (totalNumberMap != null) {
            totalNumberMap.put(taskId, number);
        }
    }

    //任务自定义信息
    private static Map<String, OnEmCustomListener> onEmCustomListenerMap = new HashMap<>();

    /**
     * A null listener is ignored, so it can't remove an entry; a repeated key replaces the earlier
     * listener.
     */
    public static void putEmCustomListener(String key, OnEmCustomListener listener) {
        if (listener != null) {
            onEmCustomListenerMap.put(key, listener);
        }
    }

    public static OnEmCustomListener getEmCustomListener(String key) {
        if (onEmCustomListenerMap != null) {
            return onEmCustomListenerMap.get(key);
        }
        return null;
    }

    //设置userId
    public static void setUserId(String id) {
        userId = id;
    }

    //自定义计算userId
    public static String getUserId() {
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        }
        if (TextUtils.isEmpty(channelId)) {
            return "";
        }
        int index = channelId.indexOf("-");
        if (index == -1) {
            return "";
        }
        if (channelId.length() <= index) {
            return "";
        }
        String result = channelId.substring(0, index) + "_";
        String phoneNumber = DeviceUtil.getImei();
        String md5PhoneNumber = "";
        if (!TextUtils.isEmpty(phoneNumber)) {
            result += "101";
            md5PhoneNumber = EmBase64Utils.md5(phoneNumber, "");
        } else {
            result += "102";
            String id = DeviceUtil.getAndroidID();
            md5PhoneNumber = EmBase64Utils.md5(id, "");
        }
        return result + md5PhoneNumber;
    }

    /**
     * Returns 1 when Glide is on the classpath, otherwise 2 when Picasso is, otherwise 0; Glide is
     * checked first, so it wins when both are present.
     */
    public static int getImageLoaderFactoryType() {
        try {
            Class clazz = Class.forName("com.bumptech.glide.Glide");
            if (clazz != null) {
                return 1;
            }
        } catch (ClassNotFoundException e) {
        }

        try {
            Class clazz = Class.forName("com.squareup.picasso.Picasso");
            if (clazz != null) {
                return 2;
            }
        } catch (ClassNotFoundException e) {
        }

        return 0;
    }

}
