/*
 * Stand-in for the yd ad SDK's splash listener (an outside SDK that can't be had).
 */
package com.yd.base.interfaces;

import com.yd.config.exception.YdError;

public interface AdViewSpreadListener {
    void onAdDisplay();

    void onAdClose();

    void onAdFailed(YdError ydError);

    void onAdClick(String url);
}
