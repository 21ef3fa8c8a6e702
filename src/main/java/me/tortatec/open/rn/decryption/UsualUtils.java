package me.tortatec.open.rn.decryption;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Hex digests of UTF-8 text, in lower case (DecryptionModule upper-cases them).
 */
public class UsualUtils {

    public static String encodeMD5(String data) throws Exception {
        return digest("MD5", data);
    }

    /**
     * "SHA" is the JDK's name for SHA-1.
     */
    public static String SHA(String data) throws Exception {
        return digest("SHA", data);
    }

    private static String digest(String algorithm, String data) throws Exception {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        byte[] hash = md.digest(data.getBytes("utf-8"));
        return String.format("%0" + hash.length * 2 + "x", new BigInteger(1, hash));
    }
}
