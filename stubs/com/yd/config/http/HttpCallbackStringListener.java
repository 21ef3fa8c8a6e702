/*
 * Stand-in for the yd SDK's string callback (an outside SDK that can't be had): the answer of AdHttpUtils.
 */
package com.yd.config.http;

public interface HttpCallbackStringListener {
    void onSuccess(String response);

    void onError(Exception e);
}
