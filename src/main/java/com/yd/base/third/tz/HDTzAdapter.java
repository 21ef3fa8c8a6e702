/*
 * Binds a list of StyleAdEntity download tasks into rows with an icon, titles, a fixed reward plus
 * the inherited currency, and a button. A click on a row or its button records the item, and an
 * app-type ad then opens a TaskSingleAdDialog. When the dialog reports the app installed, the
 * adapter restarts its own thread, which reports the install after 3 s. It also submits a batch
 * task through the TzAppManage given to setAppManager. On task success the clicked row is removed
 * on the UI thread and a toast is shown.
 */
package com.yd.base.third.tz;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.btmsdk.sdk.tzsdklite.ad.TzAppManage;
import com.btmsdk.sdk.tzsdklite.listener.TzSubmitTaskListener;
import com.tmsdk.module.ad.StyleAdEntity;
import com.yd.activity.R;
import com.yd.activity.adapter.task.TaskBaseAdapter;
import com.yd.base.helper.HDDataStorage;
import com.yd.base.helper.HDHttpDataStorage;
import com.yd.base.util.image.ImageLoadManager;

import java.util.List;

/**
 * Adapter for download-task rows. It is itself the Runnable of the install-report thread, which
 * takes the last clicked item when it starts.
 */
public class HDTzAdapter extends TaskBaseAdapter<HDTzViewHolder> implements Runnable {

    /**
     * Its Runnable is this adapter; it is replaced by a fresh Thread once used.
     */
    private Thread thread;
    private TzAppManage appManage;
    private StyleAdEntity styleAdEntity;
    /**
     * Shown on every row and passed to the dialog.
     */
    private int reward;
    private List<StyleAdEntity> datas;
    /**
     * Index in datas of the last clicked item, copied by submitTask.
     */
    private int currentClickPosition;

    public HDTzAdapter() {
        thread = new Thread(this);
    }

    @Override
    public HDTzViewHolder onMyCreateViewHolder(ViewGroup parent, int viewType) {
        return new HDTzViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_tz_download, parent, false)));
    }

    @Override
    public void onMyBindViewHolder(HDTzViewHolder viewHolder, int position) {
        final StyleAdEntity styleAdEntity = datas.get(position);
        // String concatenation turns a null field into the text null instead of throwing.
        String title = "" + styleAdEntity.mSubTitle;
        // For example, a reward of 50 gives "+50" followed by the currency text.
        String reward = "+" + this.reward + currency;
        String desc = "" + styleAdEntity.mMainTitle;
        String btn = "" + styleAdEntity.mBtnText;
        ImageLoadManager.getInstance().loadImage(styleAdEntity.mIconUrl, viewHolder.iconImageView);
        viewHolder.titleTextView.setText(title);
        viewHolder.rewardTextView.setText(reward);
        viewHolder.descTextView.setText(desc);
        viewHolder.submitButton.setText(btn);
        // The button and the whole row open the same item.
        viewHolder.submitButton.setOnClickListener(onClickListener(styleAdEntity));
        viewHolder.itemView.setOnClickListener(onClickListener(styleAdEntity));
    }

    @Override
    public int getMyItemCount() {
        if (null == datas) {
            return 0;
        }
        return datas.size();
    }

    public void setData(List<StyleAdEntity> list) {
        datas = list;
        notifyDataSetChanged();
    }

    public void addData(List<StyleAdEntity> list) {
        // Ignored until setData has supplied a list; it then appends in place to that same list
        // object.
        if (null == list || null == datas) {
            return;
        }
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void setAppManager(TzAppManage appManager) {
        this.appManage = appManager;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    private View.OnClickListener onClickListener(final StyleAdEntity item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last click is stored in fields that run() and submitTask copy when they start,
                // so a later click does not change an install already being reported.
                styleAdEntity = item;
                // indexOf uses equals and returns the first match, or -1 if the item is absent.
                currentClickPosition = datas.indexOf(item);
                processTMAdClickItem(v.getContext(), item);
            }
        };
    }

    private void processTMAdClickItem(final Context context, final StyleAdEntity item) {
        if (item == null) {
            return;
        }
        // Only APP-type ads open the dialog; clicks on other types have no effect.
        if (item.mAdType == StyleAdEntity.AD_TYPE.APP) {
            new TaskSingleAdDialog(context, appManage, item, reward, new TaskSingleAdDialog.APPResult() {
                @Override
                public void hadInstall(StyleAdEntity taskItem) {
                    if(null != thread) {
                        // a thread can only be started once
                        if (thread.getState() != Thread.State.NEW) {
                            thread = new Thread(HDTzAdapter.this);
                        }
                        thread.start();
                    }

                    // The context must be an Activity, since the success callback uses
                    // runOnUiThread.
                    submitTask((Activity) context, item);
                }
            }).show();
        }
    }

    private void submitTask(final Activity context, StyleAdEntity item) {
        // The position is copied now, so success removes the row that was clicked when this task
        // was submitted.
        final int position = currentClickPosition;
        if (null != appManage) {
            // Uses the stored virtual user id and a fixed task tag; only the success callback does
            // anything.
            appManage.submitBatchTask(HDDataStorage.getInstance().getTzVirtualUserId(), "yqlogin", new TzSubmitTaskListener() {
                @Override
                public void onTaskNoItems() {

                }

                @Override
                public void onTaskNoItemToSubmit() {

                }

                @Override
                public void onTaskSuccess() {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "已获得奖励", Toast.LENGTH_SHORT).show();
                            // Removing from the list before notifyItemRemoved keeps the item count
                            // in step with the change that was announced.
                            datas.remove(position);
                            notifyItemRemoved(position);
                        }
                    });

                }

                @Override
                public void onTaskError(int i, String s) {

                }

                @Override
                public void onRuntimeError(String message) {

                }

                @Override
                public void onTaskOrderId(String s) {

                }
            });
        }
    }

    @Override
    public void run() {
        final StyleAdEntity styleAdEntity = this.styleAdEntity;
        try {
            // Waits 3 s, then reports the install of the item clicked when this thread started.
            Thread.sleep(3 * 1000);
        } catch (InterruptedException e) {

        }
        // Sends the style id as a string and the package name; the third argument is null.
        HDHttpDataStorage.getInstance().requestReportInstall(String.valueOf(styleAdEntity.mStyleId), styleAdEntity.mPkgName, null);
    }
}
