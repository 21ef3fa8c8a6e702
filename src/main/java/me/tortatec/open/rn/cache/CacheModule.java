package me.tortatec.open.rn.cache;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module that CachePackage registers; JavaScript reaches it as NativeModules.Cache.
 */
public class CacheModule extends ReactContextBaseJavaModule {

    public CacheModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Cache";
    }
}
