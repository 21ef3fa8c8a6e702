/*
 * Tests DecryptionModule through promise results: 3DES and RSA round trips, rejection on bad keys,
 * MD5 and SHA digests, and a random string. result() both creates a fresh Result and stores it in
 * a field, so value() and rejected read the call that received it. Java evaluates arguments left
 * to right, so a value() call written before result() in the same argument list reads the previous
 * call's output.
 */
package me.tortatec.open.rn.decryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.react.bridge.ReadableMap;
import com.welvilin.travle.ReactHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class DecryptionModuleTest {

    private ReactHost host;
    private DecryptionModule module;
    private ReactHost.Result result;

    @Before
    public void setUp() {
        host = new ReactHost(Robolectric.setupActivity(Activity.class));
        module = new DecryptionModule(host);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private ReactHost.Result result() {
        // The assignment's value is the new Result, so one expression hands it to the module and
        // keeps it in the field.
        return result = new ReactHost.Result();
    }

    private String value(String field) {
        return ((ReadableMap) result.value).getString(field);
    }

    @Test
    public void desAndRsaRoundTripAndBadKeysReject() throws Exception {
        // A 24-character key, the length a 3DES key takes; "short" below makes the call reject.
        String key = "0123456789abcdefghijklmn";
        module.encryptBy3DES("hello 3DES", key, result());
        // value reads the encrypt result before result() replaces it, since arguments run left to
        // right.
        module.decryptBy3DES(value("desencrypt"), key, result());
        assertEquals("hello 3DES", value("desdecrypt"));
        module.encryptBy3DES("hello 3DES", "short", result());
        assertTrue(result.rejected);

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // A zeroed 200-char array with every character replaced gives 200 'r' characters.
        String text = new String(new char[200]).replace('\0', 'r');
        module.encryptByRSA(text, Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()), result());
        String cipher = value("rsaencrypt");
        module.decryptByRSA(cipher, Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()), result());
        assertEquals(text, value("rsadecrypt"));
        // A Base64 value that is not a valid private key makes decryption reject.
        module.decryptByRSA(cipher, "bm90IGEga2V5", result());
        assertTrue(result.rejected);
    }

    @Test
    public void digestsAndRandomString() {
        module.md5("abc", result());
        // Digests come back as uppercase hex.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", value("md5"));
        module.sha("abc", result());
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", value("sha"));
        module.genRandomString(40, result());
        // The random string uses only digits and uppercase letters, with exactly the requested
        // length of 40.
        assertTrue(value("randomString").matches("[0-9A-Z]{40}"));
    }
}
