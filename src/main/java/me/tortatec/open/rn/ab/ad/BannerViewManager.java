/*
 * Hosts AdSdk banner ads inside a React Native native view. When JS sets the nativeOption prop,
 * loadBannerAd works out the ad size from the screen width, the padding and the ratio, then asks
 * AdSdk to load a banner into the view's container. The loaded BannerAd is stored in mBannerAds,
 * keyed by its view; this map is the state the methods share. The "destroy" command and the
 * dropping of a view both remove the view's entry from the map and destroy its banner.
 */
package me.tortatec.open.rn.ab.ad;

import android.util.Log;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.mob.adsdk.AdSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * View manager for the banner view. One instance serves every banner view created from JS; each
 * view's banner ad is kept under that view.
 */
public class BannerViewManager extends SimpleViewManager<RCTContainerLayout> {

    private static final String TAG = BannerViewManager.class.getSimpleName();
    /**
     * Name that JS uses to refer to this native view; getName returns it.
     */
    public static final String REACT_CLASS = "RCTQBBannerView";
    private static final String DESTROY = "destroy";

    /**
     * Command id that getCommandsMap links to the "destroy" name and that receiveCommand matches.
     */
    private static final int DESTROYTAG = 1;
    private static final int DISSMISS = 2;
    private ReactApplicationContext mCallerContext;

    /**
     * Holds at most one banner per view, since a put replaces the previous entry. Entries are
     * added in onAdLoad and removed in destroyBannerAd.
     */
    private Map<RCTContainerLayout, AdSdk.BannerAd> mBannerAds = new HashMap<>();

    public BannerViewManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @Override
    protected RCTContainerLayout createViewInstance(ThemedReactContext reactContext) {
        // The view is built from the application context passed to the constructor, not from the
        // themed context. It fills the parent's width and wraps its height.
        RCTContainerLayout layout = new RCTContainerLayout(mCallerContext.getApplicationContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * React calls this each time the nativeOption prop is set, and each call starts a new banner
     * load for the container.
     */
    @ReactProp(name = "nativeOption")
    public void initBannerView(RCTContainerLayout container, ReadableMap nativeOption) {
        // Both keys are read with getInt and then widened to float.
        float ratio = nativeOption.getInt("ratio");
        float paddingHorizontal = nativeOption.getInt("paddingHorizontal");
        loadBannerAd(container, ratio, paddingHorizontal);
    }

    private void loadBannerAd(RCTContainerLayout container, float ratio, float paddingHorizontal) {
        float screenWidth = DensityUtils.getScreenWidth(mCallerContext);
        float contentPadding = mCallerContext.getResources().getDimension(R.dimen.activity_content_padding);
        // A padding of zero or less falls back to the activity_content_padding dimension, so JS
        // can pass 0 to get the default padding.
        if (paddingHorizontal <= 0) {
            paddingHorizontal = contentPadding;
        }
        // The width is the screen width minus the padding on both sides, converted with px2dip.
        // The height follows from the ratio: an adWidth of 340 with a ratio of 4 gives an adHeight
        // of 85.
        final float adWidth = DensityUtils.px2dip(mCallerContext, screenWidth - 2 * paddingHorizontal);
        final float adHeight = adWidth / ratio;
        AdSdk.BannerAdListener bannerAdListener = new AdSdk.BannerAdListener() {
            @Override
            public void onAdLoad(String posId, AdSdk.BannerAd bannerAd) {
                Log.d(TAG, "BannerAd onAdLoad");
                // Every banner that loads is given a refresh interval of 30.
                bannerAd.setRefreshInterval(30);
                // Kept under its view, so the destroy command reaches it; the view's earlier banner
                // is destroyed.
                AdSdk.BannerAd previous = mBannerAds.put(container, bannerAd);
                if (previous != null) {
                    previous.destroy();
                }
            }

            @Override
            public void onAdShow(String posId) {
                Log.d(TAG, "BannerAd onAdShow");
            }

            @Override
            public void onAdClose(String posId) {
                Log.d(TAG, "BannerAd onAdClose");
            }

            @Override
            public void onAdClick(String posId) {
                Log.d(TAG, "BannerAd onAdClick");
            }

            @Override
            public void onError(String posId, int code, String message) {
                Log.d(TAG, "BannerAd onError: code=" + code + ", message=" + message);
            }
        };
        String codeId = "b1";
        // The load runs against the current activity with the container as the parent view.
        // Results arrive only through bannerAdListener.
        AdSdk.getInstance().loadBannerAd(mCallerContext.getCurrentActivity(), codeId, container, adWidth, adHeight, bannerAdListener);
    }

    /**
     * The entry is removed before destroy, so a second call for the same view finds nothing and
     * does nothing. This happens, for example, when the destroy command is followed by the view
     * being dropped.
     */
    private void destroyBannerAd(RCTContainerLayout root) {
        AdSdk.BannerAd bannerAd = mBannerAds.remove(root);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    /**
     * Wraps params under "params" and eventName under "type", then sends the result through
     * RCTEventEmitter as "onDismiss" for the container's React tag.
     */
    private void sendEvent(RCTContainerLayout container, String eventName, WritableMap params) {
        WritableMap event = Arguments.createMap();
        event.putMap("params", params);
        event.putString("type", eventName);
        mCallerContext.getJSModule(RCTEventEmitter.class).receiveEvent(container.getId(), "onDismiss", event);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Exposes "destroy" to JS, so dispatching that command reaches receiveCommand with
        // DESTROYTAG.
        Map<String, Integer> map = new HashMap<>();
        map.put(DESTROY, DESTROYTAG);
        return map;
    }

    @Override
    public void receiveCommand(RCTContainerLayout root, int commandId, ReadableArray args) {
        // Any other command id falls through and nothing happens.
        switch (commandId) {
            case DESTROYTAG:
                destroyBannerAd(root);
                break;
        }
    }

    @Override
    public void onDropViewInstance(RCTContainerLayout view) {
        super.onDropViewInstance(view);
        // Dropping a view also destroys its banner, so no ad is kept for a view that has been
        // removed.
        destroyBannerAd(view);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
