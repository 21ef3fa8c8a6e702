/*
 * Registers a native module named "PassguardInput" whose only method echoes its string and number
 * arguments back through the given callback.
 */
package me.tortatec.open.rn.passgurad;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class PassguardInputModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public PassguardInputModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "PassguardInput";
    }

    @ReactMethod
    public void sampleMethod(String stringArgument, int numberArgument, Callback callback) {
        callback.invoke("Received numberArgument: " + numberArgument + " stringArgument: " + stringArgument);
    }
}
