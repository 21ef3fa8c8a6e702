/*
 * A lazily created, process-wide image loader. Each call hands the URL to Glide for the given
 * ImageView.
 */
package com.yd.base.util.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoadManager {
    private static ImageLoadManager instance;

    public static synchronized ImageLoadManager getInstance() {
        if (instance == null) {
            instance = new ImageLoadManager();
        }
        return instance;
    }

    public void loadImage(String url, ImageView imageView) {
        // The request is bound to the ImageView's context, so Glide follows that context's
        // lifecycle.
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
