package me.tortatec.open.rn.decryption;

/**
 * Base64 for RsaUtils through android.util.Base64, as Des3Utils uses it: encode gives one line,
 * decode skips line breaks (RsaUtils.PUB_KEY holds them).
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
