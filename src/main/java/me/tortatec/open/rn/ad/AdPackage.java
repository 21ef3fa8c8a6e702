/*
 * Registers the ad bridge with React Native: one AdModule and four view managers, a splash view
 * and three banner views. All are built from the same application context. React Native calls both
 * factory methods when the package is added to the host.
 */
package me.tortatec.open.rn.ad;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class AdPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new AdModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        // Each manager is matched to its JavaScript component by its getName value, not by its
        // position in this list.
        return Arrays.<ViewManager>asList(
                new SplashViewMananger(context),
                new BannerViewMananger(context),
                new BannerTopViewMananger(context),
                new BannerVehicleTopViewMananger(context)
        );
    }
}
