/*
 * Stand-in for the yd ad SDK's slide banner (an outside SDK that can't be had). It serves no real
 * ad: on a non-empty key it puts a strip of adCount placeholder slides of the asked size into the
 * container, one to slide to after another, and hands each slide's ImageView and image URL to the
 * app's YdImageLoader. The URL points at this machine: the system property yd.ad.image.url (a
 * prefix, default http://127.0.0.1:8080/ad/) followed by the slide's number.
 */
package com.yd.ydsdk.slidebanner;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YdSlideBanner {
    private final Builder builder;
    private HorizontalScrollView adView;

    private YdSlideBanner(Builder builder) {
        this.builder = builder;
    }

    public void requestSlideBanner(YdImageLoader imageLoader) {
        if (TextUtils.isEmpty(builder.key)) {
            Log.e("YdSlideBanner", "key is empty");
            return;
        }
        String urlPrefix = System.getProperty("yd.ad.image.url", "http://127.0.0.1:8080/ad/");
        LinearLayout strip = new LinearLayout(builder.context);
        for (int i = 0; i < builder.adCount; i++) {
            final int position = i;
            FrameLayout slide = new FrameLayout(builder.context);
            slide.setBackgroundColor(i % 2 == 0 ? 0xFF3F51B5 : 0xFF009688);
            TextView word = new TextView(builder.context);
            word.setText("AD " + (i + 1));
            word.setTextColor(Color.WHITE);
            word.setGravity(Gravity.CENTER);
            slide.addView(word, new FrameLayout.LayoutParams(-1, -1));
            ImageView image = new ImageView(builder.context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slide.addView(image, new FrameLayout.LayoutParams(-1, -1));
            slide.setOnClickListener(v -> builder.listener.onViewClicked(position, builder.key));
            strip.addView(slide, new LinearLayout.LayoutParams(builder.width, builder.height));
            imageLoader.load(image, urlPrefix + (i + 1) + ".png");
        }
        adView = new HorizontalScrollView(builder.context);
        adView.addView(strip);
        builder.container.addView(adView, new ViewGroup.LayoutParams(builder.width, builder.height));
    }

    public void destroy() {
        if (adView != null) {
            builder.container.removeView(adView);
            adView = null;
        }
    }

    public static class Builder {
        private final Context context;
        private String key;
        private String userId;
        private ViewGroup container;
        private int width;
        private int height;
        private boolean onlyImage;
        private int adCount = 1;
        private YdSlideBannerListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setOnlyImage(boolean onlyImage) {
            this.onlyImage = onlyImage;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setSlideBannerListener(YdSlideBannerListener listener) {
            this.listener = listener;
            return this;
        }

        public YdSlideBanner build() {
            return new YdSlideBanner(this);
        }
    }
}
