/*
 * Sets up the Umeng push SDK for the app. preInit registers the app key and channel, and in any
 * process but the main one goes straight on to init; in the main process init has to be called
 * separately. init registers the device with the push agent and logs the device token or the two
 * failure strings. In the main process it also registers the vendor push channels. The same app
 * key and channel are passed to both preInit and init.
 */
package com.welvilin.travle.helper;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper {

    private static final String TAG = PushHelper.class.getSimpleName();

    public static void preInit(Context context) {
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", "Umeng");

        if (!UMUtils.isMainProgress(context)) {
            init(context);
        }
    }

    public static void init(Context context) {
        UMConfigure.init(context,
                "YOUR_UMENG_APP_KEY",
                "Umeng",
                UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_MESSAGE_SECRET");

        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "注册成功：deviceToken：--> " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e(TAG, "注册失败：--> " + "s:" + s + ",s1:" + s1);
            }
        });

        // Vendor push channels are registered only from the main process.
        if (UMUtils.isMainProgress(context)) {
            registerDeviceChannel(context);
        }
    }

    /**
     * Each vendor registrar gets its own id and key pair; the Huawei one takes the Application,
     * hence the cast of the application context.
     */
    private static void registerDeviceChannel(Context context) {
        //小米通道
        MiPushRegistar.register(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        //华为通道
        HuaWeiRegister.register((Application) context.getApplicationContext());
        // 魅族通道
        MeizuRegister.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        //OPPO通道
       OppoRegister.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        //vivo通道
        VivoRegister.register(context);
    }
}
