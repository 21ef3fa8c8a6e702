/*
 * Stand-in for the yd SDK's device utility (an outside SDK that can't be had). It answers from the device
 * the app runs on, through the application context the app hands the news-task SDK at start
 * (EmConfig.init keeps it in EmDeviceUtil), as no caller hands it a context.
 */
package com.yd.config.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.yd.em.util.EmDeviceUtil;

public class DeviceUtil {

    /** Null when the device keeps its IMEI from this app. */
    public static String getImei() {
        try {
            TelephonyManager manager = (TelephonyManager) EmDeviceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getImei();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(EmDeviceUtil.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMyPackageName() {
        return EmDeviceUtil.getContext().getPackageName();
    }
}
