/*
 * Hosts a full-screen news feed for a task, launched with the task and its identifiers packed as
 * intent extras. initData unpacks them, decides whether the task is already finished, and starts a
 * FullNewsDelegate inside the container. The resume, pause and destroy lifecycle callbacks are
 * then forwarded to that delegate. On start the view tree is walked to apply a stored theme color
 * to tagged views. Back presses may be intercepted by a confirmation dialog that uses the task's
 * reminder text.
 */
package com.yd.base.third;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.activity.activity.BaseCustomActivity;
import com.yd.base.base.BaseTopBarView;
import com.yd.base.base.R;
import com.yd.base.base.ShowTabBarListener;
import com.yd.base.helper.HDDataStorage;
import com.yd.base.pojo.other.TaskPoJo;
import com.yd.em.EmConfig;
import com.yd.em.EmTabStyle;
import com.yd.em.FullNewsDelegate;

public class FullNewsActivity extends BaseCustomActivity implements ShowTabBarListener {
    private static final String NEWS_TASK = "news_task";
    private static final String NEWS_V_UID = "news_v_uid";
    private static final String NEWS_LOCATION_ID = "news_location_id";
    private static final String NEWS_CHANNEL_ID = "news_channel_id";

    /**
     * The extras written here must use the same keys that initData reads back; the TaskPoJo must
     * be Serializable, because it is read back with getSerializableExtra.
     */
    public static void launch(Context context, TaskPoJo taskPoJo, String vUid, String newsLocationId, String channelId) {
        Intent intent = new Intent(context, FullNewsActivity.class);
        intent.putExtra(NEWS_TASK, taskPoJo);
        intent.putExtra(NEWS_V_UID, vUid);
        intent.putExtra(NEWS_LOCATION_ID, newsLocationId);
        intent.putExtra(NEWS_CHANNEL_ID, channelId);
        context.startActivity(intent);
    }

    private FullNewsDelegate fullNewsDelegate;
    private String message;

    @Override
    public void onBackPressed() {
        // The dialog appears only while EmConfig.progress is below 358 and the task supplied
        // reminder text. Otherwise back behaves normally. The positive button finishes the
        // activity, and the negative one only closes the dialog.
        if (EmConfig.progress < 358 && !TextUtils.isEmpty(message)) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("提醒")
                    .setMessage(message)
                    .setPositiveButton("残忍离开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("继续完成", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any failure during recoloring, such as Color.parseColor rejecting a malformed stored
        // color, is swallowed so that onStart still completes.
        try {
            checkoutView(getWindow().getDecorView());
        } catch (Exception e) {

        }
    }

    /**
     * Walks depth-first through every descendant. A child whose tag equals the hd_master_color
     * string gets the stored color, as text color for a TextView and as background for anything
     * else. Nothing changes when no color is stored.
     */
    private void checkoutView(View view) throws Exception {
        String masterColor = HDDataStorage.getInstance().getMasterColor();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                if (getResources().getString(R.string.hd_master_color).equals((String) childAt.getTag()) && !TextUtils.isEmpty(masterColor)) {
                    if (childAt instanceof TextView) {
                        ((TextView) childAt).setTextColor(Color.parseColor(masterColor));
                    } else {
                        childAt.setBackgroundColor(Color.parseColor(masterColor));
                    }
                }
                if (childAt instanceof ViewGroup) {
                    checkoutView(childAt);
                }
            }
        }
    }

    @Override
    public int getTopBarColor() {
        return R.color.white;
    }

    @Override
    public void setTopBarViewContent(LinearLayout leftLayout, LinearLayout centerLayout, LinearLayout rightLayout) {
        BaseTopBarView.backImageView(FullNewsActivity.this, leftLayout).setImageResource(com.yd.activity.R.drawable.yd_base_back_selector1);
        BaseTopBarView.contentTextView(FullNewsActivity.this, "资讯", centerLayout).setTextColor(Color.parseColor("#000000"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The delegate exists only after initData has run, so each forwarding callback returns
        // early while it is still null.
        if (fullNewsDelegate == null)
            return;
        fullNewsDelegate.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fullNewsDelegate == null)
            return;
        fullNewsDelegate.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fullNewsDelegate == null)
            return;
        fullNewsDelegate.destroy();
    }

    @Override
    protected int getRootCustomLayoutId() {
        return com.yd.activity.R.layout.hd_activity_full_news;
    }

    @Override
    protected void initData() {
        FrameLayout flContainer = findViewById(com.yd.activity.R.id.fl_container);
        TaskPoJo taskPoJo = (TaskPoJo) getIntent().getSerializableExtra(NEWS_TASK);
        boolean isComplete;
        // The task counts as complete only when the completion count exactly equals the maximum.
        // For example, 3 of 3 is complete, while 2 of 3 is not.
        if (taskPoJo.maxCompletionNum == taskPoJo.completionNum) {
            isComplete = true;
        } else {
            isComplete = false;
        }
        message = taskPoJo.remind;
        // For a complete task the delegate receives a cost time of 0 and a null task id. For an
        // incomplete one it receives the task's own values.
        int costTime = isComplete ? 0 : taskPoJo.costTime;
        String taskId = isComplete ? null : taskPoJo.taskId;
        String vUid = getIntent().getStringExtra(NEWS_V_UID);
        String newsLocationId = getIntent().getStringExtra(NEWS_LOCATION_ID);
        String channelId = getIntent().getStringExtra(NEWS_CHANNEL_ID);

        fullNewsDelegate = new FullNewsDelegate();
        // The tab style has to be set on the delegate before initTask builds the feed into
        // flContainer.
        EmTabStyle tabStyle = new EmTabStyle();
        tabStyle.selectedTextColor = "#2887FF";
        tabStyle.normalTextColor = "#000000";
        fullNewsDelegate.setEmTabStyle(tabStyle);
        fullNewsDelegate.initTask(this, 0, isComplete, taskId, costTime, flContainer, vUid, newsLocationId, channelId, null);
    }

    @Override
    protected ShowTabBarListener getShowTabBarListener() {
        return this;
    }
}
