/*
 * Tests SecurityCheckModule's Wi-Fi and root checks under Robolectric. wifiCheck sets up a network
 * "home" that is connected and protected, connected and open, or disconnected, then runs the
 * check. It returns the code and message as one string. A protected or disconnected network must
 * give "200 security", and a connected open one "201 not security". The root test takes its
 * expectation from SecurityCheckUtils, so it holds on any machine.
 */
package me.tortatec.open.rn.securitycheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.facebook.react.bridge.ReadableMap;
import com.welvilin.travle.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SecurityCheckModuleTest {

    private static String wifiCheck(ReactHost host, Boolean protectedWifi) {
        // null gives a DISCONNECTED, unconnected network; true or false give a connected one.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(protectedWifi == null ? NetworkInfo.DetailedState.DISCONNECTED
                : NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, protectedWifi != null);
        // The quoted SSID matches config.SSID below.
        shadowOf(wifi).setExtraInfo("\"home\"");
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting both the Wi-Fi slot and the active network makes either lookup find the same
        // info.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        WifiManager wifiManager = (WifiManager) host.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"home\"";
        // Only true adds WPA_PSK; false leaves key management unset, which is the open case.
        if (Boolean.TRUE.equals(protectedWifi)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The id from addNetwork ties the connection info to the configuration above.
        shadowOf(info).setNetworkId(wifiManager.addNetwork(config));
        shadowOf(wifiManager).setConnectionInfo(info);

        ReactHost.Result result = new ReactHost.Result();
        new SecurityCheckModule(host).checkIsCurrentWifiSecurity(result);
        ReadableMap map = (ReadableMap) result.value;
        return map.getInt("code") + " " + map.getString("message");
    }

    @Test
    public void wifiSecurityCodes() {
        try (ReactHost host = new ReactHost(Robolectric.setupActivity(Activity.class))) {
            assertEquals("200 security", wifiCheck(host, true));
            assertEquals("201 not security", wifiCheck(host, false));
            // Being off Wi-Fi is reported as secure.
            assertEquals("200 security", wifiCheck(host, null));
        }
    }

    @Test
    public void isDeviceRootedResolvesWhatItsChecksGive() {
        try (ReactHost host = new ReactHost(Robolectric.setupActivity(Activity.class))) {
            ReactHost.Result result = new ReactHost.Result();
            new SecurityCheckModule(host).isDeviceRooted(result);
            ReadableMap map = (ReadableMap) result.value;
            // 201 with "root" when the check finds root, otherwise 200 with "not root".
            boolean rooted = SecurityCheckUtils.isDeviceRooted();
            assertEquals(rooted ? 201 : 200, map.getInt("code"));
            assertEquals(rooted ? "root" : "not root", map.getString("message"));
        }
    }
}
