/*
 * Stand-in for the feed SDK's news feed (an outside SDK that can't be had): a plain feed with its two
 * tabs. While resumed it counts the reading time of the task into EmConfig.progress (0 to 360 over
 * costTime) and reports an unfinished task complete once it has been read for its costTime.
 */
package com.yd.em;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.base.http.BaseHttpDataStorage;
import com.yd.base.pojo.ReportTaskPoJo;

public class FullNewsDelegate {
    private static final int TICK = 1000;
    private static final String[] TABS = {"推荐", "要闻"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView[] tabViews = new TextView[TABS.length];
    private EmTabStyle tabStyle;
    private Activity activity;
    private int position;
    private int readTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (EmConfig.isComplete) {
                return;
            }
            readTime += TICK;
            EmConfig.progress = (int) Math.min(360, readTime * 360L / Math.max(1, EmConfig.costTime));
            if (readTime < EmConfig.costTime) {
                handler.postDelayed(this, TICK);
                return;
            }
            EmConfig.isComplete = true;
            BaseHttpDataStorage.getInstance().requestCompleteReport(position, activity.getPackageName(), EmConfig.sdkType,
                    null, EmConfig.taskId, new BaseHttpDataStorage.OnHttpDataListener<ReportTaskPoJo>() {
                        @Override
                        public void resort(ReportTaskPoJo data) {
                            if (data.getCode() == 200) {
                                EmTaskManager.getInstance().onSendSuccess();
                            } else {
                                EmTaskManager.getInstance().onSendError();
                            }
                        }

                        @Override
                        public void error(Exception e) {
                            EmTaskManager.getInstance().onSendError();
                        }
                    });
        }
    };

    public void setEmTabStyle(EmTabStyle tabStyle) {
        this.tabStyle = tabStyle;
    }

    public void initTask(Activity activity, int position, boolean isComplete, String taskId, int costTime, ViewGroup container,
                         String userId, String locationId, String channelId, OnEmCustomListener listener) {
        this.activity = activity;
        this.position = position;
        EmConfig.isComplete = isComplete;
        EmConfig.taskId = taskId;
        EmConfig.costTime = costTime;
        EmConfig.progress = isComplete ? 360 : 0;
        readTime = 0;

        LinearLayout tabBar = new LinearLayout(activity);
        for (int i = 0; i < TABS.length; i++) {
            final int newsType = i + 1;
            TextView tab = new TextView(activity);
            tab.setText(TABS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(newsType);
                }
            });
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabViews[i] = tab;
        }
        selectTab(1);
        container.addView(tabBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void selectTab(int newsType) {
        EmConfig.newsType = newsType;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(Color.parseColor(i + 1 == newsType ? tabStyle.selectedTextColor : tabStyle.normalTextColor));
        }
    }

    public void resume() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK);
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    public void destroy() {
        handler.removeCallbacks(tick);
    }
}
