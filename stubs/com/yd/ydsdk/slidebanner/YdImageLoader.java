/*
 * Stand-in for the yd ad SDK's image loader hook (an outside SDK that can't be had): the app loads
 * each slide's image into its ImageView.
 */
package com.yd.ydsdk.slidebanner;

import android.widget.ImageView;

public interface YdImageLoader {
    void load(ImageView iv, String url);
}
