/*
 * Exposes a PassGuardEdit secure input field to React Native as the view "RCTPassGuardInput".
 * createViewInstance builds the view and attaches a text watcher. The "nativeOption" prop supplies
 * the license, keys and options and then initializes the keyboard. After that, every text change
 * sends the view's ciphertexts to JavaScript as a "topChange" event. Three named commands map to
 * integer tags that receiveCommand uses to clear the field, show the keyboard or hide it. The
 * static block loads the native PassGuard library when the class is first initialized, before any
 * view is built.
 */
package me.tortatec.open.rn.passgurad;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import cn.passguard.PassGuardEdit;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

public class PassGuardInputManager extends SimpleViewManager<PassGuardEdit> {

    /**
     * These four key fields hold the values from the most recent nativeOption. They are shared by
     * every view this manager creates.
     */
    private String PGI_LICENSE;
    private String PGI_PUBLIC_KEY;
    private String PGI_ECC_KEY;
    private String PGI_CIPHER_KEY;
    private Context mContext;
    private ThemedReactContext mReactContext;

    private static final String CLEAR = "clearinput";
    private static final int CLEARTAG = 1;

    private static final String FOUCUS = "foucusinput";
    private static final int FOUCUSTAG = 2;

    private static final String DISFOUCUS = "disfoucusinput";
    private static final int DISFOUCUSTAG = 3;

    static {
        System.loadLibrary("PassGuard");
    }

    /**
     * Holds only the most recently created view; earlier instances are not tracked here.
     */
    private PassGuardEdit passGuardEdit;

    public PassGuardInputManager(Context mContext) {
        this.mContext = mContext;
    }

    @ReactProp(name = "nativeOption")
    public void initPassGuardKeyBoard(PassGuardEdit passGuardEdit, ReadableMap nativeOption) {
        PGI_LICENSE = nativeOption.getString("license");
        PGI_PUBLIC_KEY = nativeOption.getString("publickey");
        PGI_ECC_KEY = nativeOption.getString("ecckey");
        PGI_CIPHER_KEY = nativeOption.getString("cipherKey");
        // Throws only when all four values are null or empty, so any single non-empty value is
        // enough to pass. Error is unchecked and escapes the prop setter.
        if (isNullOrEmpty(PGI_LICENSE) && isNullOrEmpty(PGI_PUBLIC_KEY) && isNullOrEmpty(PGI_ECC_KEY) && isNullOrEmpty(PGI_CIPHER_KEY)) {
            throw new Error("PGI_LICENSE , PGI_PUBLIC_KEY and PGI_ECC_KEY and PGI_CIPHER_KEY one of four should have a value");
        }
        // setLicense and setNO_OFF are static calls, so their settings apply to every
        // PassGuardEdit, not just this view.
        PassGuardEdit.setLicense(PGI_LICENSE);
        //设置密钥
        passGuardEdit.setCipherKey(PGI_CIPHER_KEY);
        passGuardEdit.setPublicKey(PGI_PUBLIC_KEY);
        passGuardEdit.setEccKey(PGI_ECC_KEY);

        // Numeric flags follow one convention: 1 means true and any other number means false.
        // Options that are absent leave the view's defaults unchanged.
        if (nativeOption.hasKey("isEncrypt")) {
            passGuardEdit.setEncrypt(nativeOption.getInt("isEncrypt") == 1);
        }
        if (nativeOption.hasKey("isNoScreenshot")) {
            PassGuardEdit.setNO_OFF(nativeOption.getInt("isNoScreenshot") == 1);
        }
        if (nativeOption.hasKey("isUseNumberPad")) {
            passGuardEdit.useNumberPad(nativeOption.getInt("isUseNumberPad") == 1);
        }
        if (nativeOption.hasKey("maxLength")) {
            passGuardEdit.setMaxLength(nativeOption.getInt("maxLength"));
        }
        if (nativeOption.hasKey("reorderType")) {
            passGuardEdit.setReorder(nativeOption.getInt("reorderType"));
        }
        if (nativeOption.hasKey("inputRegex")) {
            passGuardEdit.setMatchRegex(nativeOption.getString("inputRegex"));
        }
        if (nativeOption.hasKey("placeholder")) {
            passGuardEdit.setHint(nativeOption.getString("placeholder"));
        }

        // Called last, after every key and option above has been applied to the view.
        passGuardEdit.initPassGuardKeyBoard();
    }

    @ReactProp(name = "placeholder")
    public void setPlaceholder(PassGuardEdit passGuardEdit,String placeholder) {
        passGuardEdit.setHint(placeholder);
    }

    @Override
    public PassGuardEdit createViewInstance(ThemedReactContext context) {
        mReactContext = context;

        passGuardEdit = new PassGuardEdit(context, null);
        setListeners(passGuardEdit);
        return passGuardEdit;
    }

    public void setListeners(final PassGuardEdit passGuardEdit) {

        passGuardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The check passes for any non-negative length, so an event is also sent when the
                // field becomes empty, with length 0.
                int textLength = passGuardEdit.getLength();
                if (textLength >= 0) {
                    boolean isMachReg = passGuardEdit.isMachReg2();
                    WritableMap params = Arguments.createMap();

                    params.putString("aesCipherText", passGuardEdit.getAESCiphertext());
                    params.putString("rsaAesCipherText", passGuardEdit.getRSAAESCiphertext());

                    params.putString("sm2CipherText", passGuardEdit.getSM2Ciphertext());
                    params.putString("sm3CipherText", passGuardEdit.getSM3Ciphertext());
                    params.putString("sm4CipherText", passGuardEdit.getSM4Ciphertext());
                    params.putString("sm2SM4CipherText", passGuardEdit.getSM2SM4Ciphertext());

                    params.putString("md5CipherText", passGuardEdit.getMD5());
                    // Sent as the string "true" or "false", not as a boolean, so JavaScript must
                    // compare strings.
                    params.putString("isMachReg", isMachReg ? "true" : "false");
                    params.putInt("textLength", textLength);

                    sendEvent(passGuardEdit, "onTextChanged", params);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Wraps the payload under "params" and the event name under "type", then dispatches it as
     * "topChange" for the view's id. React Native delivers "topChange" to the component's onChange
     * handler.
     */
    private void sendEvent(final PassGuardEdit passGuardEdit, String event, WritableMap params) {
        WritableMap eventParms = Arguments.createMap();
        eventParms.putMap("params", params);
        eventParms.putString("type", event);
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                passGuardEdit.getId(),
                "topChange",
                eventParms);
    }

    private boolean isNullOrEmpty(String s) {
        return s == null || "".equals(s);
    }


    private void clear() {
        if (passGuardEdit != null) {
            passGuardEdit.clear();
        }
    }

    /**
     * receiveCommand switches on these integer tags, so each name must keep its tag.
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put(CLEAR, CLEARTAG);
        map.put(FOUCUS, FOUCUSTAG);
        map.put(DISFOUCUS, DISFOUCUSTAG);
        return map;
    }

    @Override
    public void receiveCommand(PassGuardEdit view, int commandType, ReadableArray args) {
        // Tags not in the map fall through without effect.
        switch (commandType) {
            case CLEARTAG:
                if (view != null) {
                    view.clear();
                }
                break;
            case FOUCUSTAG:
                if (view != null) {
                    view.StartPassGuardKeyBoard();
                }
                break;
            case DISFOUCUSTAG:
                if (view != null) {
                    view.StopPassGuardKeyBoard();
                }
                break;
        }
    }

    @Override
    public String getName() {
        return "RCTPassGuardInput";
    }
}
