/*
 * Stand-in for the yd ad SDK's splash ad (an outside SDK that can't be had). It serves no real ad:
 * on a non-empty key it puts a placeholder ad with a skip control into the container, reports it
 * shown, and reports it closed after a short countdown on the main looper; an empty key fails.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.config.exception.YdError;

public class YdSpread {
    private static final long COUNTDOWN_MS = 5000;

    private final Builder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable close;
    private View adView;

    private YdSpread(Builder builder) {
        this.builder = builder;
        this.close = () -> builder.listener.onAdClose();
    }

    public void requestSpread() {
        if (TextUtils.isEmpty(builder.key)) {
            builder.listener.onAdFailed(new YdError(-1, "key is empty"));
            return;
        }
        FrameLayout ad = new FrameLayout(builder.context);
        TextView word = new TextView(builder.context);
        word.setText("AD");
        word.setGravity(Gravity.CENTER);
        word.setTextColor(Color.WHITE);
        word.setBackgroundColor(0xFF3F51B5);
        word.setOnClickListener(v -> builder.listener.onAdClick(builder.key));
        ad.addView(word, new FrameLayout.LayoutParams(-1, -1));
        TextView skip = new TextView(builder.context);
        skip.setText("Skip");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.BLACK);
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(close);
            builder.skipListener.onClick(v);
        });
        ad.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        builder.container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
        adView = ad;
        builder.listener.onAdDisplay();
        handler.postDelayed(close, COUNTDOWN_MS);
    }

    public void destroy() {
        handler.removeCallbacks(close);
        if (adView != null) {
            builder.container.removeView(adView);
            adView = null;
        }
    }

    public static class Builder {
        private final Context context;
        private String key;
        private String userId;
        private View.OnClickListener skipListener;
        private ViewGroup container;
        private AdViewSpreadListener listener;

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

        public Builder setSkipOnClickListener(View.OnClickListener skipListener) {
            this.skipListener = skipListener;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setSpreadListener(AdViewSpreadListener listener) {
            this.listener = listener;
            return this;
        }

        public YdSpread build() {
            return new YdSpread(this);
        }
    }
}
