/*
 * Provides RSA encryption and decryption with PKCS#1 v1.5 padding over strings, exchanging
 * ciphertext as Base64 text. encrypt and decrypt each load a key from Base64 text through
 * loadPublicKey or loadPrivateKey, then process the data in fixed-size blocks. The two key strings
 * are mutable static fields shared by every caller: a non-empty key argument overwrites the stored
 * key and stays in effect for later calls that pass none.
 */
package me.tortatec.open.rn.decryption;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class RsaUtils {

    /**
     * Base64 text of a PKCS#8 private key. It is read by decrypt and replaced whenever decrypt
     * receives a non-empty key.
     */
    public static String PRI_KEY = "YOUR_RSA_PRIVATE_KEY";
    /**
     * Base64 text of an X.509 public key, with embedded line breaks. It is read by encrypt and
     * replaced whenever encrypt receives a non-empty key.
     */
    public static String PUB_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqCr1ng/ju4g8IiQAoUhq\nAXbabGoRqYqNm8UdbADJDTZFOdziwx1LBXykBDUPM/8uquCVAYQxKuw6gSULx1Dq\nzcmh+tC9hdzyRWe04LHwUXBISgt6HzvQCOJOr1/Iztg7+qr/EuBUwaJjAhBk/m2I\nhg/eYU8CccTbdInMswHpy7QnQaSXB6Q/dfPisTaLsEAkgb6Du+EWBQuhKxYzPJOK\nu5Io67mFNbmEr30mLVf91omy3APP1NKmZ4VC+2dPs8h03udgE7ssztWhHtFq5ETi\nMovL8YT/LZ306cZwmz2aFgh5+sSn9stjeHdpcVv8x40muynqDaLLLv9kLUlTlXYK\neQIDAQAB";

    public static final String RSA = "RSA";
    public static final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";

    /**
     * Returns Base64 of the concatenated per-block ciphertexts, or null if any step throws.
     * Callers must therefore check for null rather than catch an exception.
     */
    public static String encrypt(String plaintext, String pub) {
        if (!TextUtils.isEmpty(pub)){
            PUB_KEY = pub;
        }
        try {
            Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey(PUB_KEY));
            // getBytes uses the platform default charset. decrypt decodes with the same default,
            // so both sides must run with matching charsets.
            byte[] inByteArray = plaintext.getBytes();

            // Encrypt in 117-byte blocks, the PKCS#1 limit for a 2048-bit key
            ByteArrayInputStream in = new ByteArrayInputStream(inByteArray);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[117];
            int bufl;
            // Example: 300 input bytes are read as chunks of 117, 117 and 66. Each chunk produces
            // one ciphertext block whose length equals the key modulus in bytes.
            while ((bufl = in.read(buf)) != -1) {
                byte[] stuff = buf;
                // A short final read leaves stale bytes at the end of buf, so only the first bufl
                // bytes are copied into a fresh array before encrypting.
                if (buf.length == bufl) {
                    stuff = buf;
                } else {
                    stuff = new byte[bufl];
                    for (int i = 0; i < bufl; i++) {
                        stuff[i] = buf[i];
                    }
                }
                out.write(cipher.doFinal(stuff));
            }

            byte[] ret = out.toByteArray();
            return Base64.encode(ret);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception has been printed. Empty plaintext never gets here: it
        // skips the loop and encodes zero bytes.
        return null;
    }

    /**
     * A non-empty pri replaces the shared PRI_KEY for later calls. Errors propagate to the caller.
     * The decoded input is decrypted block by block, one key-size block at a time, as encrypt made it.
     */
    public static String decrypt(String ciphertext, String pri) throws Exception {
        if (!TextUtils.isEmpty(pri)) {
            PRI_KEY = pri;
        }
        byte[] ret = Base64.decode(ciphertext);
        Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
        RSAPrivateKey key = loadPrivateKey(PRI_KEY);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Block size is the modulus length rounded up to whole bytes. For a 2048-bit key, (2048 +
        // 7) / 8 = 256.
        int block = (key.getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < ret.length; i += block) {
            // Math.min lets a trailing chunk shorter than a block be passed to doFinal instead of
            // reading past the array end.
            out.write(cipher.doFinal(ret, i, Math.min(block, ret.length - i)));
        }
        return new String(out.toByteArray());
    }

    /**
     * Decodes the Base64 text as a PKCS#8 DER structure and builds an RSA private key from it.
     * Each failure is rethrown as a plain Exception with a short message, and a null key string is
     * reported through the NullPointerException branch.
     */
    public static RSAPrivateKey loadPrivateKey(String privateKeyStr)
            throws Exception {
        try {
            byte[] decoded = Base64.decode(privateKeyStr);
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(
                    decoded);
            KeyFactory kf = KeyFactory.getInstance(RSA);

            return (RSAPrivateKey) kf.generatePrivate(pkcs8EncodedKeySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
    }

    /**
     * Decodes the Base64 text as an X.509 SubjectPublicKeyInfo structure and builds an RSA public
     * key. It maps failures to plain Exceptions the same way loadPrivateKey does.
     */
    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        try {
            byte[] decoded = Base64.decode(publicKeyStr);
            return KeyFactory.getInstance(RSA)
                    .generatePublic(new X509EncodedKeySpec(decoded));
        } catch (NoSuchAlgorithmException e) {

            throw new Exception("无此算法");

        } catch (InvalidKeySpecException e) {

            throw new Exception("公钥非法");

        } catch (NullPointerException e) {

            throw new Exception("公钥数据为空");
        }

    }
}
