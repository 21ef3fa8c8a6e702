/*
 * Writes error messages to logcat under one fixed tag.
 */
package com.yd.base.util.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "YdTask";

    public static void printE(String message) {
        Log.e(TAG, message);
    }
}
