/*
 * Stand-in for the mob ad SDK (an outside SDK that can't be had). It serves no real ads: on a
 * non-empty position id a banner or splash is a placeholder of the asked size put into the given
 * container and reported loaded and shown; a click on it reports a click, the splash's skip control
 * and a short countdown on the main looper report it closed, and destroy removes the banner. A
 * reward video reports load, cached, show, complete, reward and close in that order on the main
 * looper. An empty position id reports an error.
 */
package com.mob.adsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdSdk {
    private static final int ERROR_NO_POS_ID = 1001;
    private static final long SPLASH_MS = 5000;
    private static final long VIDEO_MS = 15000;
    private static AdSdk instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String userId;

    public static synchronized AdSdk getInstance() {
        if (instance == null) {
            instance = new AdSdk();
        }
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void loadBannerAd(Activity activity, String posId, ViewGroup container, float width, float height,
                             BannerAdListener listener) {
        if (TextUtils.isEmpty(posId)) {
            listener.onError(posId, ERROR_NO_POS_ID, "posId is empty");
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        TextView ad = placeholder(activity, "AD");
        ad.setOnClickListener(v -> listener.onAdClick(posId));
        container.addView(ad, new ViewGroup.LayoutParams((int) (width * density + 0.5f), (int) (height * density + 0.5f)));
        BannerAd bannerAd = new BannerAd() {
            private final Runnable refresh = new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(posId);
                    handler.postDelayed(this, refreshMs);
                }
            };
            private long refreshMs;

            @Override
            public void setRefreshInterval(int seconds) {
                refreshMs = seconds * 1000L;
                handler.removeCallbacks(refresh);
                handler.postDelayed(refresh, refreshMs);
            }

            @Override
            public void destroy() {
                handler.removeCallbacks(refresh);
                container.removeView(ad);
            }
        };
        listener.onAdLoad(posId, bannerAd);
        listener.onAdShow(posId);
    }

    public void loadSplashAd(Activity activity, String posId, ViewGroup container, SplashAdListener listener) {
        if (TextUtils.isEmpty(posId)) {
            listener.onError(posId, ERROR_NO_POS_ID, "posId is empty");
            return;
        }
        Runnable close = () -> listener.onAdClose(posId);
        FrameLayout ad = new FrameLayout(activity);
        TextView word = placeholder(activity, "AD");
        word.setOnClickListener(v -> listener.onAdClick(posId));
        ad.addView(word, new FrameLayout.LayoutParams(-1, -1));
        TextView skip = placeholder(activity, "Skip");
        skip.setBackgroundColor(Color.BLACK);
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(v -> {
            handler.removeCallbacks(close);
            close.run();
        });
        ad.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
        listener.onAdShow(posId);
        handler.postDelayed(close, SPLASH_MS);
    }

    public void loadRewardVideoAd(Activity activity, String posId, boolean playSound, RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(posId)) {
            listener.onError(posId, ERROR_NO_POS_ID, "posId is empty");
            return;
        }
        handler.post(() -> {
            listener.onAdLoad(posId);
            listener.onVideoCached(posId);
            listener.onAdShow(posId);
        });
        handler.postDelayed(() -> {
            listener.onVideoComplete(posId);
            listener.onReward(posId);
            listener.onAdClose(posId);
        }, VIDEO_MS);
    }

    private static TextView placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFFE64A19);
        return view;
    }

    public interface BannerAd {
        void setRefreshInterval(int seconds);

        void destroy();
    }

    public interface BannerAdListener {
        void onAdLoad(String posId, BannerAd bannerAd);

        void onAdShow(String posId);

        void onAdClose(String posId);

        void onAdClick(String posId);

        void onError(String posId, int code, String message);
    }

    public interface SplashAdListener {
        void onAdShow(String posId);

        void onAdClick(String posId);

        void onAdClose(String posId);

        void onError(String posId, int code, String message);
    }

    public interface RewardVideoAdListener {
        void onAdLoad(String posId);

        void onVideoCached(String posId);

        void onAdShow(String posId);

        void onReward(String posId);

        void onAdClick(String posId);

        void onVideoComplete(String posId);

        void onAdClose(String posId);

        void onError(String posId, int code, String message);
    }
}
