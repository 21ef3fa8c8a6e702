/*
 * Exposes two device security checks to JavaScript under the name "SecurityCheck". Each delegates
 * to SecurityCheckUtils and resolves its promise with a map holding a numeric code and a message.
 * Code 200 means the check passed and 201 means it flagged a risk, so callers can test the code
 * without parsing the message.
 */
package me.tortatec.open.rn.securitycheck;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class SecurityCheckModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public SecurityCheckModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void checkIsCurrentWifiSecurity(Promise promise) {
        // Returns true when Wi-Fi is not connected at all, so a device off Wi-Fi also resolves
        // with code 200.
        boolean isSecure = SecurityCheckUtils.checkIsCurrentWifiHasPassword(reactContext);
        if (!isSecure) {
            WritableMap map = Arguments.createMap();
            map.putInt("code", 201);
            map.putString("message", "not security");
            promise.resolve(map);
        } else {
            WritableMap map = Arguments.createMap();
            map.putInt("code", 200);
            map.putString("message", "security");
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void isDeviceRooted(Promise promise) {
        // Runs up to five probes in turn, some of which start external processes, so this call can
        // take noticeably longer than the Wi-Fi check.
        boolean isRooted = SecurityCheckUtils.isDeviceRooted();
        if (isRooted) {
            WritableMap map = Arguments.createMap();
            map.putInt("code", 201);
            map.putString("message", "root");
            promise.resolve(map);
        } else {
            WritableMap map = Arguments.createMap();
            map.putInt("code", 200);
            map.putString("message", "not root");
            promise.resolve(map);
        }
    }

    @Override
    public String getName() {
        return "SecurityCheck";
    }
}
