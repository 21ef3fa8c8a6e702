/*
 * Tests SmkBusModule's payment and card-charge calls against the recorded state of UnifyPayPlugin
 * and IncreatorPaySdk. payQMF runs for channels "01", "02" and "03", and every promise must
 * resolve with the same cancel answer. chargeSmk must pass its values in a fixed order.
 */
package me.tortatec.open.rn.smk.bus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.increator.increatorpay.IncreatorPaySdk;
import com.welvilin.travle.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SmkBusModuleTest {

    @Test
    public void payQmfSendsTheChannelAndResolvesTheAnswer() {
        try (ReactHost host = new ReactHost(Robolectric.setupActivity(Activity.class))) {
            for (String channel : new String[]{"01", "02", "03"}) {
                ReactHost.Result result = new ReactHost.Result();
                new SmkBusModule(host).payQMF(JavaOnlyMap.of("pay_channel", channel, "payData", "{}"), result);
                // Channels 01 and 02 reach UnifyPayPlugin as given, while 03 leaves payChannel
                // null.
                assertEquals(channel.equals("03") ? null : channel, UnifyPayPlugin.lastRequest.payChannel);
                assertEquals("{}", UnifyPayPlugin.lastRequest.payData);
                // The answer map is compared by equality, so both keys and values must match.
                assertEquals(JavaOnlyMap.of("code", "cancel", "message", "not paid"), result.value);
            }
        }
    }

    @Test
    public void chargeSmkHandsTheFiveValuesInOrder() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        try (ReactHost host = new ReactHost(activity)) {
            new SmkBusModule(host).chargeSmk(JavaOnlyMap.of("name", "Li", "cert_no", "110", "cert_type", "1",
                    "model", "m", "channel", "c"));
            // The activity comes first, then cert_no, name, cert_type, model and channel, so name
            // and cert_no swap places relative to the input map.
            assertEquals(Arrays.asList(activity, "110", "Li", "1", "m", "c"), Arrays.asList(IncreatorPaySdk.lastCall));
        }
    }
}
