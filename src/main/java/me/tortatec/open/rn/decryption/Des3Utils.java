/*
 * Encrypts and decrypts strings and bytes with Triple-DES, gives ciphertext as Base64 text and
 * also builds random tokens. Keys given as strings go through DESedeKeySpec and SecretKeyFactory,
 * while encrypt3DES uses the raw key bytes. String plaintexts are encoded as UTF-8. encryptBy3DES
 * and decryptBy3DES use CBC with a shared IV, while encode and decode use the provider's default
 * mode and padding, so ciphertext must be decrypted by the method paired with the one that made
 * it. All members are static and keep no state.
 */
package me.tortatec.open.rn.decryption;

import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加解密
 */
public class Des3Utils {

    private static final String ENCRYPTION_MANNER = "Desede";
    private static final String ENCRYPTION_MANNER_CBS = "desede/CBC/PKCS5Padding";

    private static final String encoding = "utf-8";
    private static final String Algorithm = "DESede";
    private static final String iv = "87654321";

    public static final String ALLCHAR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String LETTERCHAR = "abcdefghijkllmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String NUMBERCHAR = "0123456789";

    public static String generateString(int length) {
        StringBuffer sb = new StringBuffer();
        // Each character is drawn uniformly from ALLCHAR with SecureRandom. The final uppercasing
        // turns lowercase picks into capitals, so the output holds only digits and uppercase
        // letters, and each letter is twice as likely as each digit.
        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            sb.append(ALLCHAR.charAt(random.nextInt(ALLCHAR.length())));
        }

        return sb.toString().toUpperCase();
    }

    public static String encrypt3DES(byte[] data, byte[] key) throws Exception {
        // The key bytes go straight into SecretKeySpec without DESedeKeySpec's length check, so
        // their length must suit the provider's DESede cipher.
        SecretKeySpec secureKey = new SecretKeySpec(key, ENCRYPTION_MANNER);
        Cipher cipher = Cipher.getInstance(ENCRYPTION_MANNER);
        cipher.init(Cipher.ENCRYPT_MODE, secureKey);
        byte[] encrypted = cipher.doFinal(data);
        return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
    }

    public static String encode(String originalString, String keyRule) throws Exception {
        // DESedeKeySpec needs at least 24 key bytes and uses only the first 24, and a shorter key
        // throws InvalidKeyException. The key string is converted with the platform default
        // charset.
        DESedeKeySpec desedeKeySpec = new DESedeKeySpec(keyRule.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance(ENCRYPTION_MANNER).generateSecret(desedeKeySpec);
        Cipher cipher = Cipher.getInstance(ENCRYPTION_MANNER);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return android.util.Base64.encodeToString(cipher.doFinal(originalString.getBytes(encoding)), android.util.Base64.NO_WRAP);
    }

    public static String decode(String originalString, String keyRule) throws Exception {
        DESedeKeySpec desedeKeySpec = new DESedeKeySpec(keyRule.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance(ENCRYPTION_MANNER).generateSecret(desedeKeySpec);
        Cipher cipher = Cipher.getInstance(ENCRYPTION_MANNER);
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        // DEFAULT decoding reads both wrapped and NO_WRAP Base64, so the output of encode decodes
        // here.
        byte[] bytes = cipher.doFinal(android.util.Base64.decode(originalString, android.util.Base64.DEFAULT));
        return new String(bytes, encoding);
    }

    /**
     * 密文解密 (3DES/CBC/PKCS5Padding)
     */
    public static String decryptBy3DES(String encryptStr, String pkey)
            throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(pkey.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance(Algorithm)
                .generateSecret(dks);
        Cipher cipher = Cipher.getInstance(ENCRYPTION_MANNER_CBS);
        // DESede has an 8-byte block, so the CBC IV must be 8 bytes. The constant gives 8 ASCII
        // bytes and must match the IV used in encryptBy3DES.
        IvParameterSpec iv1 = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv1);
        byte[] bytes = cipher.doFinal(android.util.Base64.decode(encryptStr, android.util.Base64.DEFAULT));
        return new String(bytes, encoding);
    }

    /**
     * 数据加密 (3DES/CBC/PKCS5Padding)
     */
    public static String encryptBy3DES(String postStr, String pkey)
            throws Exception {
        DESedeKeySpec dks = new DESedeKeySpec(pkey.getBytes());
        SecretKey secretKey = SecretKeyFactory.getInstance(Algorithm)
                .generateSecret(dks);
        Cipher cipher = Cipher.getInstance(ENCRYPTION_MANNER_CBS);
        IvParameterSpec iv1 = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv1);
        // NO_WRAP keeps the Base64 on one line, and the DEFAULT decoding in decryptBy3DES reads
        // that form too.
        return android.util.Base64.encodeToString(cipher.doFinal(postStr.getBytes(encoding)), android.util.Base64.NO_WRAP);
    }

}
