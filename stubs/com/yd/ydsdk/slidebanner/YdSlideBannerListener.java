/*
 * Stand-in for the yd ad SDK's slide banner listener (an outside SDK that can't be had).
 */
package com.yd.ydsdk.slidebanner;

public interface YdSlideBannerListener {
    void onViewClicked(int position, String id);
}
