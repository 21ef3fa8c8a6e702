/*
 * Exposes AdSdk features to JS as the native module "QbAd". JS can load a rewarded video whose
 * outcome is returned through a Promise, set or clear the SDK user id, and open a splash ad
 * activity. The ad-loading and splash methods work through the react context's current activity.
 */
package me.tortatec.open.rn.ab.ad;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.mob.adsdk.AdSdk;

/**
 * 提供部分广告jsapi
 */
public class QbAdModule extends ReactContextBaseJavaModule {

    private static final String TAG = "CXNN";
    private final ReactApplicationContext reactContext;

    public QbAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }


    /**
     * The load is posted to the UI thread of the current activity. The promise resolves with
     * "onAdClose" when the ad closes and rejects with the SDK's error code, as a string, and its
     * message on error. The other callbacks only log.
     */
    @ReactMethod
    public void loadRewardVideoAd(Promise promise) {
        reactContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String codeId = "rv1";  //对应应用中的广告位id
                boolean playSound = false;  //是否在播放激励视频时打开声音
                AdSdk.RewardVideoAdListener rewardVideoAdListener = new AdSdk.RewardVideoAdListener() {
                    @Override
                    public void onAdLoad(String posId) {
                        Log.d(TAG, "RewardVideoAd onAdLoad");
                    }

                    @Override
                    public void onVideoCached(String posId) {
                        Log.d(TAG, "RewardVideoAd onVideoCached");
                    }

                    @Override
                    public void onAdShow(String posId) {
                        Log.d(TAG, "RewardVideoAd onAdShow");
                    }

                    @Override
                    public void onReward(String posId) {
                        Log.d(TAG, "RewardVideoAd onReward");
                    }

                    @Override
                    public void onAdClick(String posId) {
                        Log.d(TAG, "RewardVideoAd onAdClick");
                    }

                    @Override
                    public void onVideoComplete(String posId) {
                        Log.d(TAG, "RewardVideoAd onVideoComplete");
                    }

                    @Override
                    public void onAdClose(String posId) {
                        Log.d(TAG, "RewardVideoAd onAdClose");
                        promise.resolve("onAdClose");
                    }

                    @Override
                    public void onError(String posId, int code, String message) {
                        Log.d(TAG, "RewardVideoAd onError: code=" + code + ", message=" + message);
                        promise.reject(String.valueOf(code), message);
                    }
                };
                // The current activity is fetched again here, inside the UI-thread runnable.
                AdSdk.getInstance().loadRewardVideoAd(reactContext.getCurrentActivity(), codeId, playSound, rewardVideoAdListener);
            }
        });
    }

    @ReactMethod
    public void setUserId(String userId) {
        // A null or empty id is passed on as null, so either value clears the user id.
        if (TextUtils.isEmpty(userId)) {
            AdSdk.getInstance().setUserId(null);
        } else {
            AdSdk.getInstance().setUserId(userId);
        }
    }

    @ReactMethod
    public void showSplash() {
        // Starts QBSdkSpreadAdActivity on top of the current activity.
        Intent intent = new Intent(reactContext, QBSdkSpreadAdActivity.class);
        reactContext.getCurrentActivity().startActivity(intent);
        // overridePendingTransition has to follow startActivity so the fade applies to that
        // transition.
        reactContext.getCurrentActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public String getName() {
        // Name under which JS reaches this module, as NativeModules.QbAd.
        return "QbAd";
    }

}
