/*
 * Stand-in for the Tencent task SDK's submit callback (an outside SDK that can't be had).
 */
package com.btmsdk.sdk.tzsdklite.listener;

public interface TzSubmitTaskListener {

    void onTaskNoItems();

    void onTaskNoItemToSubmit();

    void onTaskSuccess();

    void onTaskError(int code, String message);

    void onRuntimeError(String message);

    void onTaskOrderId(String orderId);
}
