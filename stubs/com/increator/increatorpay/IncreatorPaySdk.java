/*
 * Stand-in for the card top-up payment SDK (an outside SDK that can't be had). It opens no screen and
 * charges nothing: it keeps what it was handed, in the order it was handed.
 */
package com.increator.increatorpay;

import android.app.Activity;

public class IncreatorPaySdk {

    public static Object[] lastCall;

    public static void incratorPay(Activity activity, String certNo, String name, String certType, String model, String channel) {
        lastCall = new Object[]{activity, certNo, name, certType, model, channel};
    }
}
