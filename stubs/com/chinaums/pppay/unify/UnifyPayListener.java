/*
 * Stand-in for the unified-payment SDK's result listener (an outside SDK that can't be had).
 */
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String code, String msg);
}
