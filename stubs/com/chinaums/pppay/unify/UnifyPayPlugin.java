/*
 * Stand-in for the unified-payment SDK's plugin (an outside SDK that can't be had). It opens
 * no wallet and takes no money: it keeps the last request it was sent and answers the listener with
 * code and msg, which say unpaid unless a test sets them otherwise.
 */
package com.chinaums.pppay.unify;

import android.content.Context;

public class UnifyPayPlugin {

    public static String code = "cancel";
    public static String msg = "not paid";
    public static UnifyPayRequest lastRequest;

    private UnifyPayListener listener;

    public static UnifyPayPlugin getInstance(Context context) {
        return new UnifyPayPlugin();
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    public void sendPayRequest(UnifyPayRequest request) {
        lastRequest = request;
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }
}
