/*
 * Boots the app and tells React Native what to load. The ReactNativeHost lists the native
 * packages, with the standard React package first, and names "index" as the JavaScript entry
 * module. onCreate then sets up push and the EmConfig SDK. The host is built once for each
 * application object, so getReactNativeHost returns the same instance on every call.
 */
package com.welvilin.travle;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.umeng.commonsdk.utils.UMUtils;
import com.welvilin.travle.helper.PushHelper;
import com.yd.em.EmConfig;

import java.util.Arrays;
import java.util.List;

import me.tortatec.open.rn.ab.ad.QbAdPackage;
import me.tortatec.open.rn.ad.AdPackage;
import me.tortatec.open.rn.cache.CachePackage;
import me.tortatec.open.rn.decryption.DecryptionPackage;
import me.tortatec.open.rn.passgurad.PassguardInputPackage;
import me.tortatec.open.rn.securitycheck.SecurityCheckPackage;
import me.tortatec.open.rn.smk.bus.SmkBusPackage;

/**
 * The app's start: hands every native package to React Native and sets up push and the news task SDK.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, React Native runs the bundled JavaScript and does not
            // ask a development server for it.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Keep MainReactPackage at index 0: StartExample skips the first entry of this list
            // when it prints the app's own packages.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new AdPackage(),
                    new QbAdPackage(),
                    new CachePackage(),
                    new DecryptionPackage(),
                    new PassguardInputPackage(),
                    new SecurityCheckPackage(),
                    new SmkBusPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // preInit runs in every process that creates the application object.
        PushHelper.preInit(this);
        // The full push init runs only when UMUtils.isMainProgress reports true, so other
        // processes of the app stay on the pre-init state.
        if (UMUtils.isMainProgress(this)) {
            PushHelper.init(this);
        }
        // EmConfig is set up after push, in every process.
        EmConfig.init(this);
    }
}
