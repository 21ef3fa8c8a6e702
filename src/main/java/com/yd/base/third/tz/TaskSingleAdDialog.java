/*
 * A dialog for one download task. It shows the entity's icon, titles, button text and "+reward".
 * Each click checks the package manager: if the app is installed, the click passes the entity to
 * APPResult and closes the dialog; if not, it asks TzAppManage to download the app.
 */
package com.yd.base.third.tz;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.btmsdk.sdk.tzsdklite.ad.TzAppManage;
import com.tmsdk.module.ad.StyleAdEntity;
import com.yd.activity.R;
import com.yd.base.util.image.ImageLoadManager;

/**
 * Shows one download task. Its button fetches the app, or, once the app is installed, hands the task
 * to {@link APPResult#hadInstall} and closes.
 */
public class TaskSingleAdDialog extends Dialog {
    private final TzAppManage appManage;
    private final StyleAdEntity item;
    private final int reward;
    private final APPResult result;

    public TaskSingleAdDialog(Context context, TzAppManage appManage, StyleAdEntity item, int reward, APPResult result) {
        super(context);
        this.appManage = appManage;
        this.item = item;
        this.reward = reward;
        this.result = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_task_tz_download);
        // The holder's views are looked up under the window's content root.
        HDTzViewHolder views = new HDTzViewHolder(findViewById(android.R.id.content));
        ImageLoadManager.getInstance().loadImage(item.mIconUrl, views.iconImageView);
        views.titleTextView.setText(item.mSubTitle);
        // For example, a reward of 50 shows as "+50".
        views.rewardTextView.setText("+" + reward);
        views.descTextView.setText(item.mMainTitle);
        views.submitButton.setText(item.mBtnText);
        views.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is redone on every click, so after an install finishes the next tap
                // reports it instead of downloading again.
                if (isInstalled()) {
                    result.hadInstall(item);
                    dismiss();
                } else if (appManage != null) {
                    appManage.downloadApp(getContext(), item);
                }
            }
        });
    }

    private boolean isInstalled() {
        try {
            // Throws NameNotFoundException when the package is absent, and the catch turns that
            // into false.
            getContext().getPackageManager().getPackageInfo(item.mPkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public interface APPResult {
        void hadInstall(StyleAdEntity item);
    }
}
