package me.tortatec.open.rn.passgurad;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Registers this library with React Native by supplying one native module and one view manager,
 * each built from the application context.
 */
public class PassguardInputPackage implements ReactPackage {


    public PassguardInputPackage() {

    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new PassguardInputModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The application context is passed as the manager's plain Context. Views themselves get
        // their themed context later, in createViewInstance.
        return Arrays.<ViewManager>asList(
                new PassGuardInputManager(reactContext)
        );
    }
}
