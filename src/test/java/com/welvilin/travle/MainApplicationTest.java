/*
 * Checks the application React Native is handed at startup. Creating the Robolectric application
 * registers the push channel with the app itself. The first package is React's core package. The
 * remaining packages, given a ReactHost, expose exactly the listed module and view names.
 */
package com.welvilin.travle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import org.android.agoo.xiaomi.MiPushRegistar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void hostHandsOverEveryPackageWithTheNamesJavaScriptUses() throws Exception {
        // The cast fails unless the application Robolectric builds from the manifest is
        // MainApplication.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Creating the application has already run the registration, and the app is its first
        // argument.
        assertSame(app, MiPushRegistar.registration[0]);
        List<ReactPackage> packages = StartExample.packagesOf(app);
        assertTrue(packages.get(0) instanceof MainReactPackage);
        Set<String> modules = new TreeSet<>();
        Set<String> views = new TreeSet<>();
        // The try block closes the host, which ends its static Arguments mock even when collecting
        // throws.
        try (ReactHost host = new ReactHost(Robolectric.setupActivity(Activity.class))) {
            // Index 0 is the core package, so only the app's own packages are searched for names.
            StartExample.collectNames(packages.subList(1, packages.size()), host, modules, views);
        }
        // TreeSet equality ignores order, so only an added, missing or renamed name fails this
        // assertion.
        assertEquals(new TreeSet<>(Arrays.asList("Ad", "Cache", "Decryption", "PassguardInput", "QbAd",
                "SecurityCheck", "SmkBus")), modules);
        assertEquals(new TreeSet<>(Arrays.asList("RCTBannerTopView", "RCTBannerVehicleTopView", "RCTBannerView",
                "RCTPassGuardInput", "RCTQBBannerView", "RCTSplashView")), views);
    }
}
