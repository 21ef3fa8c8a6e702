/*
 * Tests PassGuardInputManager and PassguardInputModule with PassGuardEdit fields. The main test
 * makes a field with cipher, RSA and SM2 keys, a length limit and a regex, types into it and reads
 * the last topChange event. That event must carry the length, the regex result and every cipher
 * form; PassGuardEdit gives a form as null when its key is missing or unusable. The test then
 * sends the focus, unfocus and clear commands by name and checks the soft keyboard and the text.
 * The last test expects an Error when all four keys are empty.
 */
package me.tortatec.open.rn.passgurad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.welvilin.travle.ReactHost;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.security.KeyPairGenerator;
import java.util.Base64;

import cn.passguard.PassGuardEdit;

@RunWith(RobolectricTestRunner.class)
public class PassguardInputTest {

    /**
     * Uses react tag 7, which events from the field then carry as targetTag.
     */
    private static PassGuardEdit create(ReactHost host, PassGuardInputManager manager, JavaOnlyMap option) {
        return manager.createView(7, host.themed(), new ReactStylesDiffMap(JavaOnlyMap.of("nativeOption", option)), null, null);
    }

    @Test
    public void sampleMethodEchoes() {
        try (ReactHost host = new ReactHost(Robolectric.setupActivity(Activity.class))) {
            Object[] echo = new Object[1];
            // The callback keeps its first argument so the echoed message can be compared.
            new PassguardInputModule(host).sampleMethod("a", 2, args -> echo[0] = args[0]);
            assertEquals("Received numberArgument: 2 stringArgument: a", echo[0]);
        }
    }

    @Test
    public void typingSendsCipherFormsAndCommandsActOnTheField() throws Exception {
        try (ReactHost host = new ReactHost(Robolectric.setupActivity(Activity.class))) {
            PassGuardInputManager manager = new PassGuardInputManager(host);
            KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
            // The public key is sent as Base64 X.509, the form PassGuardEdit decodes for rsaAes.
            rsa.initialize(1024);
            // The 16-character cipherKey suits both AES and SM4, and the SM2 generator point, hex
            // encoded and uncompressed, serves as a valid public point.
            PassGuardEdit edit = create(host, manager, JavaOnlyMap.of("license", "", "cipherKey", "0123456789abcdef",
                    "publickey", Base64.getEncoder().encodeToString(rsa.generateKeyPair().getPublic().getEncoded()),
                    "ecckey", Hex.toHexString(GMNamedCurves.getByName("sm2p256v1").getG().getEncoded(false)),
                    "maxLength", 6, "inputRegex", "\\d{6}"));
            // Eight digits are typed, but maxLength 6 keeps six, which is also what lets the \d{6}
            // regex match.
            edit.setText("12345678");

            // The newest event reflects the final text.
            ReactHost.Event event = host.events.get(host.events.size() - 1);
            assertEquals("topChange", event.name);
            assertEquals(7, event.targetTag);
            assertEquals("onTextChanged", event.payload.getString("type"));
            ReadableMap params = event.payload.getMap("params");
            assertEquals(6, params.getInt("textLength"));
            assertEquals("true", params.getString("isMachReg"));
            // Lowercase, as Hex.toHexString writes it, and taken from the six kept digits.
            assertEquals("e10adc3949ba59abbe56e057f20f883e", params.getString("md5CipherText"));
            // Some forms use fresh random keys and differ per run, so only their presence is
            // checked.
            for (String form : new String[]{"aes", "rsaAes", "sm2", "sm3", "sm4", "sm2SM4"}) {
                assertNotNull(form, params.getString(form + "CipherText"));
            }

            // The shadow input method manager tells whether the soft keyboard is showing.
            ShadowInputMethodManager ime = shadowOf((InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
            // Commands are sent by the ids the manager's own map gives for these names.
            manager.receiveCommand(edit, manager.getCommandsMap().get("foucusinput"), null);
            assertTrue(ime.isSoftInputVisible());
            manager.receiveCommand(edit, manager.getCommandsMap().get("disfoucusinput"), null);
            assertFalse(ime.isSoftInputVisible());
            manager.receiveCommand(edit, manager.getCommandsMap().get("clearinput"), null);
            // clearinput leaves the field empty.
            assertEquals(0, edit.length());
        }
    }

    @Test(expected = Error.class)
    public void allFourKeysEmptyThrows() {
        try (ReactHost host = new ReactHost(Robolectric.setupActivity(Activity.class))) {
            PassGuardInputManager manager = new PassGuardInputManager(host);
            // Called directly rather than through a prop setter, so the Error reaches the test
            // unwrapped.
            manager.initPassGuardKeyBoard(manager.createViewInstance(host.themed()), JavaOnlyMap.of("license", "", "publickey", "", "ecckey", "", "cipherKey", ""));
        }
    }
}
