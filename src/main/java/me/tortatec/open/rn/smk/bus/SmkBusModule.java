/*
 * Bridges two payment SDKs to JavaScript under the name "SmkBus". chargeSmk hands identity and
 * channel fields to one SDK and returns nothing. payQMF builds a pay request for another plugin
 * and resolves the promise from that plugin's result callback. Both pass the current activity to
 * the SDK.
 */
package me.tortatec.open.rn.smk.bus;

import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.increator.increatorpay.IncreatorPaySdk;

public class SmkBusModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;

    public SmkBusModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void chargeSmk(ReadableMap params) {
        String name = params.getString("name");
        String certNo = params.getString("cert_no");
        String certType = params.getString("cert_type");
        String model = params.getString("model");
        String channel = params.getString("channel");
        // No promise is taken, so JavaScript gets no result from this call.
        IncreatorPaySdk.incratorPay(getCurrentActivity(), certNo, name, certType, model, channel);
    }

    @ReactMethod
    public void payQMF(ReadableMap params, Promise promise) {
        String payChannel = params.getString("pay_channel");
        String payData = params.getString("payData");

        UnifyPayPlugin unifyPayPlugin = UnifyPayPlugin.getInstance(getCurrentActivity());
        UnifyPayRequest unifyPayRequest = new UnifyPayRequest();
        // Only "01" and "02" are copied onto the request; any other value leaves payChannel at the
        // request's default.
        if (payChannel.equals("02")) {
            unifyPayRequest.payChannel = "02";
        } else if (payChannel.equals("01")) {
            unifyPayRequest.payChannel = "01";
        }
        unifyPayRequest.payData = payData;

        // The listener is set before sendPayRequest so the result callback is in place. The SDK's
        // code and message strings pass through unchanged, with code a string here unlike the
        // integer codes of SecurityCheck.
        unifyPayPlugin.setListener(new UnifyPayListener() {
            @Override
            public void onResult(String code, String msg) {
                WritableMap map = Arguments.createMap();
                map.putString("code", code);
                map.putString("message", msg);
                promise.resolve(map);
            }
        });
        unifyPayPlugin.sendPayRequest(unifyPayRequest);
    }

    @Override
    public String getName() {
        return "SmkBus";
    }
}
