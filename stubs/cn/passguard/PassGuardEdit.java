/*
 * Stand-in for the PassGuard SDK's secure input field (an outside SDK that can't be had): an EditText
 * with the members PassGuardInputManager calls. It keeps the entered text and gives its cipher forms,
 * computed with the keys it was given (BouncyCastle for SM2/SM3/SM4), as hex; a form whose key is
 * missing or unusable is null. The cipher key serves AES (16, 24 or 32 bytes) and SM4 (16 bytes), the
 * public key is Base64 X.509 RSA, the ECC key the hex of an SM2 public point. It uses the system
 * keyboard and has no licence scheme: the licence is kept and grants nothing.
 */
package cn.passguard;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.react.bridge.ReactContext;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PassGuardEdit extends EditText {

    private static String license;
    private static boolean noScreenshot;
    private static final SecureRandom RANDOM = new SecureRandom();

    private String cipherKey;
    private String publicKey;
    private String eccKey;
    private String matchRegex;
    private boolean encrypt = true;
    private boolean numberPad;

    public PassGuardEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setLicense(String license) {
        PassGuardEdit.license = license;
    }

    public static void setNO_OFF(boolean noScreenshot) {
        PassGuardEdit.noScreenshot = noScreenshot;
    }

    public void setCipherKey(String cipherKey) {
        this.cipherKey = cipherKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setEccKey(String eccKey) {
        this.eccKey = eccKey;
    }

    /** Whether the field masks what is typed. */
    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void useNumberPad(boolean numberPad) {
        this.numberPad = numberPad;
    }

    public void setMaxLength(int maxLength) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** The system keyboard keeps its own key order, so there is nothing to reorder. */
    public void setReorder(int reorderType) {
    }

    public void setMatchRegex(String matchRegex) {
        this.matchRegex = matchRegex;
    }

    public void initPassGuardKeyBoard() {
        int type = numberPad ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;
        if (encrypt) {
            type |= numberPad ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        setInputType(type);
        Activity activity = getContext() instanceof ReactContext ? ((ReactContext) getContext()).getCurrentActivity() : null;
        if (noScreenshot && activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void StartPassGuardKeyBoard() {
        requestFocus();
        inputMethodManager().showSoftInput(this, 0);
    }

    public void StopPassGuardKeyBoard() {
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        clearFocus();
    }

    public void clear() {
        setText("");
    }

    public int getLength() {
        return getText().length();
    }

    public boolean isMachReg2() {
        return matchRegex == null || text().matches(matchRegex);
    }

    public String getAESCiphertext() {
        try {
            return Hex.toHexString(aes(cipherKey.getBytes(StandardCharsets.UTF_8), bytes()));
        } catch (Exception e) {
            return null;
        }
    }

    /** A fresh AES key wrapped with the RSA public key, then the text under that AES key. */
    public String getRSAAESCiphertext() {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT))));
            byte[] key = randomKey();
            return Hex.toHexString(rsa.doFinal(key)) + Hex.toHexString(aes(key, bytes()));
        } catch (Exception e) {
            return null;
        }
    }

    public String getSM2Ciphertext() {
        try {
            return Hex.toHexString(sm2(bytes()));
        } catch (Exception e) {
            return null;
        }
    }

    public String getSM3Ciphertext() {
        SM3Digest digest = new SM3Digest();
        byte[] data = bytes();
        byte[] out = new byte[digest.getDigestSize()];
        digest.update(data, 0, data.length);
        digest.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    public String getSM4Ciphertext() {
        try {
            return Hex.toHexString(sm4(cipherKey.getBytes(StandardCharsets.UTF_8), bytes()));
        } catch (Exception e) {
            return null;
        }
    }

    /** A fresh SM4 key under SM2 (C1C3C2), then the text under that SM4 key. */
    public String getSM2SM4Ciphertext() {
        try {
            byte[] key = randomKey();
            return Hex.toHexString(sm2(key)) + Hex.toHexString(sm4(key, bytes()));
        } catch (Exception e) {
            return null;
        }
    }

    public String getMD5() {
        try {
            return Hex.toHexString(MessageDigest.getInstance("MD5").digest(bytes()));
        } catch (Exception e) {
            return null;
        }
    }

    private String text() {
        return getText().toString();
    }

    private byte[] bytes() {
        return text().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] randomKey() {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return key;
    }

    private static byte[] aes(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] sm4(byte[] key, byte[] data) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
        cipher.init(true, new KeyParameter(key));
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int length = cipher.processBytes(data, 0, data.length, out, 0);
        cipher.doFinal(out, length);
        return out;
    }

    private byte[] sm2(byte[] data) throws Exception {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECPublicKeyParameters key = new ECPublicKeyParameters(curve.getCurve().decodePoint(Hex.decode(eccKey)),
                new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN()));
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(key, RANDOM));
        return engine.processBlock(data, 0, data.length);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
