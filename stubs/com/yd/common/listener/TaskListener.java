/*
 * Stand-in for the yd SDK's task listener (an outside SDK that can't be had): the outcome of a config request.
 */
package com.yd.common.listener;

import com.yd.common.pojo.Ration;

public interface TaskListener {
    void onSuccess(Ration ration);

    void onFailed(String message);
}
