/*
 * Exposes a React Native native module named "Ad" with two methods JavaScript can call, each
 * taking its arguments from a ReadableMap. showTask builds a TaskLaunchManager from a marker and
 * master color and launches it for a channel and user. showSplash opens YdSdkSpreadAdActivity over
 * the current activity with a fade, passing the ad id, user id and tag as intent extras.
 */
package me.tortatec.open.rn.ad;

import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.yd.launch.TaskLaunchManager;

public class AdModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public AdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }
    @ReactMethod
    public void showTask(ReadableMap readableMap) {
        // Unpacks the map into positional arguments, in the order launchTask declares them.
        launchTask(readableMap.getString("marker"),readableMap.getString("mastercolor"),readableMap.getString("channel"),readableMap.getString("tag"),readableMap.getString("userId"));
    }
    private void launchTask(String marker, String mastercolor, String channel,String tag,String userId) {
        TaskLaunchManager launchManager = new TaskLaunchManager.Builder()
                .setMarker(marker)
                .setMasterColor(mastercolor)
                .build();
        String userid;
        // The user id sent to the launcher is the tag prefixed to userId: tag "vip" and userId
        // "42" give "vip42", and a null tag adds nothing. An empty or null userId sends null.
        if (!TextUtils.isEmpty(userId)){
            userid = (tag == null ? "" : tag) + userId;
        }else {
            userid = null;
        }
        // getCurrentActivity can be null when no activity is in the foreground; it is passed on
        // unchecked.
        launchManager.launch(getCurrentActivity(), channel,userid);
    }
    @ReactMethod
    public void showSplash(ReadableMap readableMap) {
        String adId = readableMap.getString("adId");
        String tag = readableMap.getString("tag");
        String userId = readableMap.getString("userId");
        // Rejects the call only when both adId and tag are missing; either one is enough.
        if (isNullOrEmpty(adId) && isNullOrEmpty(tag)) {
            throw new Error("adId  and tag  one of two should have a value");
        }
        Intent intent = new Intent(reactContext, YdSdkSpreadAdActivity.class);
        // Unlike the view managers, the user id goes out raw, without the tag prefix; the tag
        // travels as its own extra.
        intent.putExtra("media_id", adId);
        intent.putExtra("user_id", userId);
        intent.putExtra("tag", tag);
        reactContext.getCurrentActivity().startActivity(intent);
        // Called right after startActivity so the new screen fades in instead of using the default
        // transition.
        reactContext.getCurrentActivity().overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out );
    }

    /**
     * Same result as TextUtils.isEmpty: true for null or a zero-length string.
     */
    private boolean isNullOrEmpty(String content) {
        boolean isEmpty = false;
        if (content == null || "".equals(content)) {
            isEmpty = true;
        }
        return isEmpty;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.Ad.
        return "Ad";
    }
}
