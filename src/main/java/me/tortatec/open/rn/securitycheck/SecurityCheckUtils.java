/*
 * Detects signs of a rooted device and whether the current Wi-Fi network is protected.
 * isDeviceRooted chains five probes: property and file checks first, then process and /data checks
 * built on executeCommand, writeFile and readFile. checkIsCurrentWifiHasPassword matches the
 * connected SSID and network id against saved configurations and grades the match with
 * getSecurity. Most probes catch their exceptions and report false rather than throw.
 */
package me.tortatec.open.rn.securitycheck;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SecurityCheckUtils {

    public static final String LOG_TAG = "SecurityCheckUtils";

    /**
     * Returns null only when the process cannot be started, for example when the binary is absent
     * from the path; otherwise it returns the stdout lines, possibly none. A read error stops
     * collection but keeps the lines read so far.
     */
    public static ArrayList<String> executeCommand(String[] comand) {
        Process process = null;
        BufferedReader reader = null;

        String line = null;
        ArrayList<String> result = new ArrayList<>();
        try {
            process = Runtime.getRuntime().exec(comand);
        } catch (Exception e) {
            return null;
        }

        reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        try {
            while ((line = reader.readLine()) != null) {
                result.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ends the process and closes its streams.
        process.destroy();

        return result;
    }

    /**
     * Starts su and sends "exit" so the shell ends at once; waitFor blocks until then, and exit
     * code 0 means su granted a shell. Any exception, including su being absent, yields false.
     */
    public static synchronized boolean checkGetRootAuth() {
        Process process = null;
        DataOutputStream os = null;
        try {
            Log.e(LOG_TAG, "to exec su");
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            int exitValue = process.waitFor();
            if (exitValue == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }

                process.destroy();
            } catch (Exception e) {

            }
        }
    }

    public static synchronized boolean checkBusybox() {
        try {
            Log.e(LOG_TAG, "to exec busybox df");
            // A non-null result only proves the busybox binary started; the output is not
            // inspected, so even an empty list counts as found.
            ArrayList<String> result = executeCommand(new String[]{"busybox", "df"});
            if (result != null) {
                Log.e(LOG_TAG, "execResult=" + result.toString());
                return true;
            } else {
                Log.e(LOG_TAG, "execResult=null");
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized boolean checkAccessRootData() {
        try {
            Log.e(LOG_TAG, "to write /data");
            if (writeFile("/data/su_test", "test_ok")) {
                Log.e(LOG_TAG, "write ok");
            } else {
                Log.e(LOG_TAG, "write failed");
            }
            Log.e(LOG_TAG, "to read /data");
            String res = readFile("/data/su_test");
            Log.e(LOG_TAG, "strRead=" + res);
            // The write outcome above is only logged; exactly "test_ok" must be read back. A null
            // from readFile or other content gives false, while a file already holding that text
            // passes.
            if ("test_ok".equals(res)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns false on any exception, such as a missing directory or denied permission; bytes use
     * the platform default charset.
     */
    public static Boolean writeFile(String fileName, String message) {
        try {
            FileOutputStream fout = new FileOutputStream(fileName);
            byte[] bytes = message.getBytes();
            fout.write(bytes);
            fout.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String readFile(String fileName) {
        String res = null;
        File file = new File(fileName);
        try (FileInputStream fin = new FileInputStream(file)) {
            byte[] buff = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int readSize = 0;
            // Reads in 1024-byte chunks until read returns -1; a 2500-byte file arrives as 1024,
            // 1024 and 452 bytes. Any failure yields null, not partial content.
            while ((readSize = fin.read(buff)) > 0) {
                baos.write(buff, 0, readSize);
            }
            res = new String(baos.toByteArray());
            Log.e(LOG_TAG, res);
        } catch (Exception e) {
            res = null;
        }
        return res;
    }

    public static boolean checkDeviceDebuggable() {
        String buildTags = Build.TAGS;
        // Build.TAGS containing "test-keys" marks a build signed with test keys.
        if (buildTags != null && buildTags.contains("test-keys")) {
            Log.e(LOG_TAG, "buildTags=" + buildTags);
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkSuperuserApk() {
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                Log.e(LOG_TAG, "/system/app/Superuser.apk exist");
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Stops at the first positive probe, ordered from property and file checks to those that spawn
     * processes or write under /data, so a device flagged early skips the slower probes.
     */
    public static boolean isDeviceRooted() {
        if (checkDeviceDebuggable()) {
            return true;
        }
        if (checkSuperuserApk()) {
            return true;
        }
        if (checkBusybox()) {
            return true;
        }
        if (checkAccessRootData()) {
            return true;
        }
        if (checkGetRootAuth()) {
            return true;
        }
        return false;
    }

    //---------------------------------------------wifi--------------------------------------------------
    public static boolean isWifiConnect(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mNetworkInfo.isConnected();
    }

    public static boolean checkIsCurrentWifiHasPassword(Context context) {
        // With Wi-Fi disconnected there is no network to judge, so the method reports true.
        if (!isWifiConnect(context)) {
            return true;
        }
        try {
            String wifiSSID;
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info;

                // From Android O the SSID comes from the active network's extra info; before that,
                // from the WifiInfo of the current connection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    info = connectivityManager.getActiveNetworkInfo();
                    wifiSSID = info.getExtraInfo();
                } else {
                    info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    wifiSSID = connectionInfo.getSSID();
                }
                // Strips quotes so "\"Home\"" compares equal to Home; saved SSIDs are stripped the
                // same way below.
                wifiSSID = wifiSSID.replace("\"", "");

                if (info.isConnected()) {
                    List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
                    for (WifiConfiguration existingConfig : existingConfigs) {
                        if (wifiSSID.equals(existingConfig.SSID.replace("\"", ""))) {
                            // Matching the network id as well as the SSID picks out the saved
                            // entry actually in use when several share a name.
                            if (connectionInfo.getNetworkId() == existingConfig.networkId) {
                                if (getSecurity(existingConfig) > SECURITY_NONE) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    static final int SECURITY_NONE = 0;
    static final int SECURITY_WEP = 1;
    static final int SECURITY_PSK = 2;
    static final int SECURITY_EAP = 3;

    /**
     * Checks key management in priority order: WPA_PSK gives 2, WPA_EAP or IEEE8021X gives 3,
     * otherwise a key in WEP slot 0 gives 1 and none gives 0. A config with only the WPA_PSK bit
     * returns 2, which is above SECURITY_NONE, so the caller treats it as protected.
     */
    static int getSecurity(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
    }

}
