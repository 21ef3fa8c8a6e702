/*
 * Backs the React Native view "RCTBannerVehicleTopView", an image-only slide banner in a
 * full-width RTCFramelayoutContainer. Setting nativeOption checks the ids and schedules a load
 * 3000 ms later on the main looper, keyed by the container. When the load runs, it builds a
 * YdSlideBanner, stores it per container, destroys the banner it replaced and requests ads, with
 * Glide drawing the images. The destroy command and dropping the view cancel any pending load and
 * destroy the stored banner.
 */
package me.tortatec.open.rn.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.yd.ydsdk.slidebanner.YdImageLoader;
import com.yd.ydsdk.slidebanner.YdSlideBanner;
import com.yd.ydsdk.slidebanner.YdSlideBannerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Image-only slide banner view. Each view keeps its own YdSlideBanner, and the destroy command
 * destroys the banner of the view it targets.
 */
public class BannerVehicleTopViewMananger extends SimpleViewManager<RTCFramelayoutContainer>{
    /**
     * The name the JavaScript native component must use to reach this manager.
     */
    public static final String REACT_CLASS = "RCTBannerVehicleTopView";
    private static final String DESTROY = "destroy";
    /**
     * Id given to "destroy" by getCommandsMap and matched in receiveCommand.
     */
    private static final int DESTROYTAG = 1;
    private ReactApplicationContext mCallerContext;
    /**
     * Holds the banner currently shown in each container. Entries appear only once a scheduled
     * load has run, and the destroy command removes them.
     */
    private Map<RTCFramelayoutContainer, YdSlideBanner> ydSlideBanners = new HashMap<>();
    /**
     * Shared by all views of this manager. The container object is the message token, so one
     * view's load can be cancelled without touching the others.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BannerVehicleTopViewMananger(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected RTCFramelayoutContainer createViewInstance(ThemedReactContext reactContext) {
        // Uses the application context, not the themed context handed in.
        RTCFramelayoutContainer framelayoutContainer = new RTCFramelayoutContainer(mCallerContext.getApplicationContext());
        // Fills the parent's width; the height follows the banner content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        framelayoutContainer.setLayoutParams(layoutParams);
        return framelayoutContainer;
    }

    @ReactProp(name = "nativeOption")
    public void initBannerView(RTCFramelayoutContainer container, ReadableMap readableMap) {
        final String adId = readableMap.getString("adId");
        final String tag = readableMap.getString("tag");
        final String userId = readableMap.getString("userId");
        final int width = readableMap.getInt("width");
        final int height = readableMap.getInt("height");
        // Number of ads requested; values of zero or below become 1 when the load runs.
        final int counter = readableMap.getInt("counter");
        // Throwing here happens before the pending load is cancelled, so an earlier load scheduled
        // for this view still runs.
        if (isNullOrEmpty(adId) && isNullOrEmpty(tag)) {
            throw new Error("adId  and tag  one of two should have a value");
        }
        // The load runs on the main looper 3000 ms later. Setting the prop again replaces the load
        // still pending for this view.
        handler.removeCallbacksAndMessages(container);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // Uses the final copies taken when the prop was set; a newer prop cancels this run
                // rather than changing its values.
                loadAd(container, adId, tag, userId, width, height, counter);
            }
        }, container, SystemClock.uptimeMillis() + 3000);
    }

    /**
     * Returns true when the string is null or has length zero.
     */
    private boolean isNullOrEmpty(String content) {
        boolean isEmpty = false;
        if (content == null || "".equals(content)) {
            isEmpty = true;
        }
        return isEmpty;
    }

    private void loadAd(final RTCFramelayoutContainer container, String adid, String tag, String userId, int width, int height, int counter) {
        String userid;
        // Builds the user id by prefixing the tag: tag "t" with userId "9" gives "t9"; an empty or
        // null userId gives null.
        if (!TextUtils.isEmpty(userId)) {
            userid = (tag == null ? "" : tag) + userId;
        } else {
            userid = null;
        }
        // A counter of 0 or -1 is raised to 1, so at least one ad is asked for.
        if (counter <= 0) {
            counter = 1;
        }
        // The current activity is taken when the delayed load runs, not when the prop arrived.
        YdSlideBanner ydSlideBanner = new YdSlideBanner.Builder(mCallerContext.getCurrentActivity())
                .setKey(adid)
                .setUserId(userid)
                .setContainer(container)
                .setWidth(width)
                .setHeight(height)
                .setOnlyImage(true)
                .setAdCount(counter)
                .setSlideBannerListener(new YdSlideBannerListener() {
                    // Click positions and ids are dropped here; JavaScript is not told.
                    @Override
                    public void onViewClicked(int position, String id) {

                    }
                })
                .build();
        // Each view keeps its own banner; the one it had before is destroyed.
        YdSlideBanner previous = ydSlideBanners.put(container, ydSlideBanner);
        if (previous != null) {
            // Destroyed only after the new banner replaces it in the map.
            previous.destroy();
        }
        // Each image url is fetched by Glide into the ImageView the banner provides.
        ydSlideBanner.requestSlideBanner(new YdImageLoader() {
            @Override
            public void load(ImageView iv, String url) {
                Glide.with(mCallerContext).load(url).into(iv);
            }
        });
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Lets JavaScript send "destroy", which arrives here as id 1.
        Map<String, Integer> map = new HashMap<>();
        map.put(DESTROY, DESTROYTAG);
        return map;
    }

    @Override
    public void receiveCommand(RTCFramelayoutContainer root, int commandId, ReadableArray args) {
        switch (commandId) {
            case DESTROYTAG:
                // Destroys the targeted view's banner, or cancels its load while still pending.
                // Args are ignored.
                handler.removeCallbacksAndMessages(root);
                // Taking the entry out of the map keeps a repeated destroy from acting on the same
                // banner again.
                YdSlideBanner ydSlideBanner = ydSlideBanners.remove(root);
                if (ydSlideBanner != null) {
                    ydSlideBanner.destroy();
                }
                break;
        }
    }

    @Override
    public void onDropViewInstance(RTCFramelayoutContainer view) {
        super.onDropViewInstance(view);
        // Dropping a view goes through the destroy path, so no pending load or stored banner
        // outlives it.
        receiveCommand(view, DESTROYTAG, null);
    }
}
