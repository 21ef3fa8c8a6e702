/*
 * Checks that CachePackage, asked by a ReactHost under Robolectric, returns exactly one native
 * module, named "Cache", and an empty list of view managers.
 */
package me.tortatec.open.rn.cache;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.welvilin.travle.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CachePackageTest {

    @Test
    public void registersTheCacheModuleUnderItsName() {
        try (ReactHost host = new ReactHost(Robolectric.setupActivity(Activity.class))) {
            CachePackage cachePackage = new CachePackage();
            // The host serves as the React context passed to the package.
            List<NativeModule> modules = cachePackage.createNativeModules(host);
            assertEquals(1, modules.size());
            assertEquals("Cache", modules.get(0).getName());
            // With no view managers, the package adds only native methods and no UI components.
            assertEquals(0, cachePackage.createViewManagers(host).size());
        }
    }
}
