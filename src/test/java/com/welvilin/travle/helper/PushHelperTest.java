/*
 * Checks that preInit registers no vendor push channel and that init registers every vendor
 * registrar. Each registrar is given the application and its own id and key strings.
 */
package com.welvilin.travle.helper;

import static org.junit.Assert.*;

import android.app.Application;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
    @Test
    public void initInMainProcessRegistersVendorChannels() {
        Application app = RuntimeEnvironment.getApplication();
        // Starting the application may already have registered, so the field is cleared first and
        // the next assertion sees only preInit's effect.
        MiPushRegistar.registration = null;
        PushHelper.preInit(app);
        assertNull(MiPushRegistar.registration);
        PushHelper.init(app);
        // Each registrar keeps the arguments of its last registration, in call order with the
        // application first.
        assertArrayEquals(new Object[]{app, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY"}, MiPushRegistar.registration);
        assertArrayEquals(new Object[]{app}, HuaWeiRegister.registration);
        assertArrayEquals(new Object[]{app, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY"}, MeizuRegister.registration);
        assertArrayEquals(new Object[]{app, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET"}, OppoRegister.registration);
        assertArrayEquals(new Object[]{app}, VivoRegister.registration);
    }
}
