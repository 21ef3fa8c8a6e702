package com.welvilin.travle;

import android.app.Activity;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import me.tortatec.open.rn.decryption.DecryptionModule;

/**
 * The start: React Native's runtime can't run on a JVM, so this plays its part under Robolectric. The
 * app (MainApplication, named in the manifest) is booted, the packages its ReactNativeHost hands over
 * are asked for their native modules and view managers, whose JavaScript names are printed, and one
 * Decryption method is called as JavaScript would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        List<ReactPackage> packages = packagesOf(app);
        try (ReactHost host = new ReactHost(Robolectric.setupActivity(Activity.class))) {
            for (ReactPackage reactPackage : packages.subList(1, packages.size())) {
                Set<String> modules = new TreeSet<>();
                Set<String> views = new TreeSet<>();
                collectNames(List.of(reactPackage), host, modules, views);
                System.out.println(reactPackage.getClass().getSimpleName() + ": modules " + modules + ", views " + views);
            }
            ReactHost.Result result = new ReactHost.Result();
            new DecryptionModule(host).md5("travle", result);
            System.out.println("Decryption.md5(\"travle\") -> " + result.value);
        }
    }

    /** The packages the app's ReactNativeHost hands to React Native, the main React package first. */
    @SuppressWarnings("unchecked")
    static List<ReactPackage> packagesOf(MainApplication app) throws Exception {
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        return (List<ReactPackage>) getPackages.invoke(app.getReactNativeHost());
    }

    /** Creates each package's native modules and view managers, as React Native does, and keeps their names. */
    static void collectNames(Collection<ReactPackage> packages, ReactApplicationContext context,
                             Set<String> modules, Set<String> views) {
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.add(module.getName());
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                views.add(manager.getName());
            }
        }
    }
}
