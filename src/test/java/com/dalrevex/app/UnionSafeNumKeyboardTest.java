/*
 * Drives UnionSafeNumKeyboard under Robolectric. open binds it to an EditText and shows it by
 * focusing the field. key finds a key by resource name through UR, and press sends a down and an
 * up touch. The tests check shuffled labels, masking of the last digit after a delay, the
 * four-digit limit, delete and confirm, the SM2 PIN cipher, and that the mask timer's thread ends
 * when idle and returns on new input.
 */
package com.dalrevex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import com.dalrevex.app.util.UR;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class UnionSafeNumKeyboardTest {
    private EditText et;
    private UnionSafeNumKeyboard kb;

    private void open(boolean random, String pbk) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        et = new EditText(a);
        // Passes the shuffle flag, a maximum length of 4 digits and the public key as hex.
        kb = new UnionSafeNumKeyboard(a, random, 4, pbk);
        assertTrue(kb.boundEditText(et));
        a.setContentView(et);
        et.requestFocus();
        // Focusing the bound field must be enough to show the keyboard.
        assertTrue(kb.isShowing());

    }

    private Button key(String name) {
        // Looks keys up by the names btn_union_0 to btn_union_9, btn_union_delete and
        // btn_union_confirm.
        return kb.findViewById(UR.getId(kb.getContext(), "btn_union_" + name, "id"));
    }

    private static void press(Button b) {
        // Sends a down event then an up event, so the keyboard receives a complete press.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void typesMasksAndEncryptsShuffledPin() throws Exception {
        ECKeyPairGenerator gen = new ECKeyPairGenerator();
        // Makes a new SM2 key pair on the sm2p256v1 curve, so the test can decrypt what the
        // keyboard encrypts.
        gen.init(new ECKeyGenerationParameters(new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1")), new SecureRandom()));
        AsymmetricCipherKeyPair pair = gen.generateKeyPair();
        // The uncompressed point starts with the 04 prefix byte. substring(2) drops it, so the
        // keyboard gets only the 128 hex digits of X and Y.
        open(true, Hex.toHexString(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false)).substring(2));

        Map<String, Button> byLabel = new HashMap<>();
        // Keys are mapped by their shown label, so the presses hit the right digits whatever the
        // shuffle. A size of 10 proves that all ten labels are distinct.
        for (int i = 0; i < 10; i++) byLabel.put(key("" + i).getText().toString(), key("" + i));
        assertEquals(10, byLabel.size());
        // split("") gives "1" to "5" one at a time. The fifth digit is over the limit of 4, so the
        // field shows three masks and the visible last digit 4.
        for (String d : "12345".split("")) press(byLabel.get(d));
        assertEquals("***4", et.getText().toString());
        // Waits 2.2 s for the keyboard's delayed mask. Idling the main looper then runs the update
        // posted back to the UI thread.
        Thread.sleep(2200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("****", et.getText().toString());
        press(key("delete"));
        // After delete removes the 4, the PIN is 1239, and the new last digit is shown again.
        press(byLabel.get("9"));
        assertEquals("***9", et.getText().toString());
        press(key("confirm"));
        assertFalse(kb.isShowing());

        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(false, pair.getPrivate());
        // getPinCipher omits the 04 point prefix of C1, so it is added back before SM2Engine
        // parses the C1C3C2 cipher.
        byte[] c = Hex.decode("04" + kb.getPinCipher());
        // The plaintext is a 32-byte block: 04 for the PIN length, the digits 1239, then F padding
        // up to 64 hex digits (2 + 4 + 58).
        assertEquals("041239" + "F".repeat(58), Hex.toHexString(sm2.processBlock(c, 0, c.length)).toUpperCase());
    }

    @Test
    public void unshuffledKeysKeepLayoutLabels() {
        // Without shuffling, an empty key is enough, because nothing is confirmed or encrypted.
        open(false, "");
        for (int i = 0; i < 10; i++) assertEquals("" + i, key("" + i).getText().toString());
    }

    @Test
    public void maskTimerThreadEndsWhenIdleAndReturnsOnInput() throws Exception {
        open(false, "");
        // Reads the private executor field stpe of KeyboardDialog to watch its worker threads.
        java.lang.reflect.Field f = KeyboardDialog.class.getDeclaredField("stpe");
        f.setAccessible(true);
        press(key("1"));
        Thread.sleep(4500);
        // After 4.5 s with no input, the pool has no threads, so the mask timer's thread ends when
        // idle.
        assertEquals(0, ((ScheduledThreadPoolExecutor) f.get(kb)).getPoolSize());
        press(key("2"));
        Thread.sleep(2200);
        shadowOf(Looper.getMainLooper()).idle();
        // A second press after the pool emptied still gets masked, so the timer comes back on new
        // input.
        assertEquals("**", et.getText().toString());
    }
}
