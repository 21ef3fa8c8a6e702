/*
 * Backs the React Native view "RCTSplashView", a full-screen RCTContainerLayout showing the
 * launch_screen image, where a YdSpread splash ad is requested as soon as nativeOption is set.
 * Each container keeps its own YdSpread in a map. A newer prop replaces and destroys the old one,
 * and the destroy command or dropping the view destroys it. A skip tap, an ad close without a
 * prior click, and a failed load each send an "onSkip" event to JavaScript as a topChange event on
 * the container.
 */
package me.tortatec.open.rn.ad;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdSpread;

import java.util.HashMap;
import java.util.Map;

public class SplashViewMananger extends SimpleViewManager<RCTContainerLayout> {
    public static final String REACT_CLASS = "RCTSplashView";
    private static final String DESTROY = "destroy";
    private static final int DESTROYTAG = 1;
    private ReactApplicationContext mCallerContext;
    /**
     * Maps each container to the splash ad requested for it; loadAd adds entries and the destroy
     * command removes them.
     */
    private Map<RCTContainerLayout, YdSpread> ydSpreads = new HashMap<>();

    public SplashViewMananger(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected RCTContainerLayout createViewInstance(ThemedReactContext reactContext) {
        // Built on the application context; it fills the parent in both directions.
        RCTContainerLayout containerLayout = new RCTContainerLayout(mCallerContext.getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerLayout.setLayoutParams(layoutParams);
        // The launch image is the first child, so the view shows it from creation, before any ad
        // is added; CENTER_CROP fills the view and crops the overflow.
        ImageView imageView = new ImageView(mCallerContext.getApplicationContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.mipmap.launch_screen);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        containerLayout.addView(imageView);
        return containerLayout;
    }

    private boolean isNullOrEmpty(String content) {
        boolean isEmpty = false;
        if (content == null || "".equals(content)) {
            isEmpty = true;
        }
        return isEmpty;
    }

    @ReactProp(name = "nativeOption")
    public void initSplashView(final RCTContainerLayout container, ReadableMap readableMap) {
        final String adId = readableMap.getString("adId");
        final String tag = readableMap.getString("tag");
        final String userId = readableMap.getString("userId");

        // Either id is enough; unlike the banners, the load then starts at once, with no delay and
        // nothing to cancel.
        if (isNullOrEmpty(adId) && isNullOrEmpty(tag)) {
            throw new Error("adId  and tag  one of two should have a value");
        }
        loadAd(container, adId, tag, userId);
    }

    private void loadAd(final RCTContainerLayout container, String adId, String tag, String userId) {
        String userid;
        // Tag "s" and userId "3" give "s3"; a null tag adds nothing; an empty or null userId sends
        // null.
        if (!TextUtils.isEmpty(userId)) {
            userid = (tag == null ? "" : tag) + userId;
        } else {
            userid = null;
        }
        // Uses the activity current when the prop is set.
        YdSpread ydSpread = new YdSpread.Builder(mCallerContext.getCurrentActivity())
                .setKey(adId)
                .setUserId(userid)
                .setSkipOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The skip button sends onSkip with empty params.
                        sendEvent(container, "onSkip", Arguments.createMap());
                    }
                })
                .setContainer(container)
                .setSpreadListener(new AdViewSpreadListener() {
                    // Kept per ad, so a click on one ad does not silence another ad's close.
                    private boolean isclick = false;

                    @Override
                    public void onAdClose() {
                        // A close counts as a skip only if no click came first: after onAdClick
                        // sets the flag, onAdClose sends nothing.
                        if(!isclick){
                            sendEvent(container, "onSkip", Arguments.createMap());
                        }
                    }

                    @Override
                    public void onAdClick(String id) {
                        isclick = true;
                    }

                    @Override
                    public void onAdFailed(YdError ydError) {
                        Log.e("cxnnn", "onAdFailed:"+ydError.toString() );
                        // A failed load sends the same onSkip as a skip or close.
                        sendEvent(container, "onSkip", Arguments.createMap());
                    }

                    @Override
                    public void onAdDisplay() {

                    }
                })
                .build();
        // Each view keeps its own ad; the one it had before is destroyed.
        YdSpread previous = ydSpreads.put(container, ydSpread);
        if (previous != null) {
            // Destroyed after the new ad has taken its place in the map.
            previous.destroy();
        }
        // Requested after storing, so a destroy command sent while the request is under way still
        // finds this ad.
        ydSpread.requestSpread();
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Exposes "destroy" to JavaScript as command id 1.
        Map<String, Integer> map = new HashMap<>();
        map.put(DESTROY, DESTROYTAG);
        return map;
    }

    @Override
    public void receiveCommand(RCTContainerLayout root, int commandId, ReadableArray args) {
        switch (commandId) {
            case DESTROYTAG:
                // Destroys the YdSpread of the targeted view, if it has one.
                YdSpread ydSpread = ydSpreads.remove(root);
                if (ydSpread != null) {
                    ydSpread.destroy();
                }
                break;
        }
    }

    @Override
    public void onDropViewInstance(RCTContainerLayout view) {
        super.onDropViewInstance(view);
        // Dropping the view goes through the destroy command so its ad is destroyed and its map
        // entry removed.
        receiveCommand(view, DESTROYTAG, null);
    }

    /**
     * Wraps params under "params" and the event name under "type", then sends them as "topChange"
     * to the view whose React tag is container.getId(). React Native hands topChange to the
     * component's onChange handler.
     */
    private void sendEvent(RelativeLayout container, String type, WritableMap params) {
        WritableMap event = Arguments.createMap();
        event.putMap("params", params);
        event.putString("type", type);
        mCallerContext.getJSModule(RCTEventEmitter.class)
                .receiveEvent(container.getId(), "topChange", event);
    }
}
