/*
 * Exposes the Des3Utils, UsualUtils and RsaUtils helpers to JavaScript as promise-based methods of
 * a native module. Each method passes its arguments to one helper and resolves with a new map that
 * holds the result under a key chosen for that method, such as desdecrypt or rsaencrypt. An
 * exception from a helper is caught and becomes a rejection with code "false" and a fixed message,
 * so the cause is not passed on. No state is kept between calls.
 */
package me.tortatec.open.rn.decryption;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class DecryptionModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public DecryptionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches these methods under this name, as NativeModules.Decryption.
        return "Decryption";
    }

    @ReactMethod
    public void decryptBy3DES(String data, String key, Promise promise) {
        String result;
        try {
            // Both 3DES directions use the CBC methods of Des3Utils, so a string from
            // encryptBy3DES decrypts here with the same key.
            result = Des3Utils.decryptBy3DES(data, key);
        } catch (Exception e) {
            promise.reject("false", "3DES解密失败");
            return;
        }

        WritableMap params = Arguments.createMap();
        params.putString("desdecrypt", result);
        promise.resolve(params);
    }

    @ReactMethod
    public void encryptBy3DES(String data, String key, Promise promise) {
        String result;
        try {
            result = Des3Utils.encryptBy3DES(data, key);
        } catch (Exception e) {
            promise.reject("false", "3DES加密失败");
            return;
        }

        WritableMap params = Arguments.createMap();
        params.putString("desencrypt", result);
        promise.resolve(params);
    }

    @ReactMethod
    public void md5(String data, Promise promise) {
        String md5Str;
        try {
            // Uppercasing happens inside the try, so a null from encodeMD5 also ends as a
            // rejection and is not thrown to the caller.
            md5Str = UsualUtils.encodeMD5(data).toUpperCase();
        } catch (Exception e) {
            promise.reject("false", "MD5加密失败");
            return;
        }

        WritableMap params = Arguments.createMap();
        params.putString("md5", md5Str);
        promise.resolve(params);
    }

    @ReactMethod
    public void sha(String data, Promise promise) {
        String sha;
        try {
            sha = UsualUtils.SHA(data).toUpperCase();
        } catch (Exception e) {
            promise.reject("false", "sha加密失败");
            return;
        }

        WritableMap params = Arguments.createMap();
        params.putString("sha", sha);
        promise.resolve(params);
    }

    @ReactMethod
    public void decryptByRSA(String data, String key, Promise promise) {
        String result;
        try {
            result = RsaUtils.decrypt(data, key);
        } catch (Exception e) {
            promise.reject("false", "rsa解密失败");
            return;
        }

        WritableMap params = Arguments.createMap();
        params.putString("rsadecrypt", result);
        promise.resolve(params);
    }

    @ReactMethod
    public void encryptByRSA(String data, String key, Promise promise) {
        String result;
        try {
            result = RsaUtils.encrypt(data, key);
        } catch (Exception e) {
            promise.reject("false", "RSA加密失败");
            return;
        }

        WritableMap params = Arguments.createMap();
        params.putString("rsaencrypt", result);
        promise.resolve(params);
    }

    @ReactMethod
    public void genRandomString(int len, Promise promise) {
        // Has no try because generateString declares no checked exception; a zero or negative
        // length resolves with an empty string.
        String result = Des3Utils.generateString(len);
        WritableMap params = Arguments.createMap();
        params.putString("randomString", result);
        promise.resolve(params);
    }
}
