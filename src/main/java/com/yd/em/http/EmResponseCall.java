/*
 * Keeps the context given to setContext in a static field shared by the whole process, replacing
 * any earlier one.
 */
package com.yd.em.http;

import android.content.Context;

public class EmResponseCall {
    private static Context context;

    public static void setContext(Context context) {
        EmResponseCall.context = context;
    }
}
