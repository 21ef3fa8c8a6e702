/*
 * Stand-in for the Tencent task SDK's app manager (an outside SDK that can't be had). Fetching an app
 * opens its store page; a batch submit succeeds for a non-empty user id.
 */
package com.btmsdk.sdk.tzsdklite.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.btmsdk.sdk.tzsdklite.listener.TzSubmitTaskListener;
import com.tmsdk.module.ad.StyleAdEntity;

public class TzAppManage {

    public void downloadApp(Context context, StyleAdEntity item) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.mPkgName)));
    }

    public void submitBatchTask(String userId, String scene, TzSubmitTaskListener listener) {
        if (TextUtils.isEmpty(userId)) {
            listener.onRuntimeError("no user id");
            return;
        }
        listener.onTaskSuccess();
    }
}
