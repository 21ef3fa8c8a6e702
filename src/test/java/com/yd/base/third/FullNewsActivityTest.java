/*
 * Runs FullNewsActivity for a reading task. Checks its top bar colour and title. Back asks for
 * confirmation while the task is unfinished and leaves at once when it is finished. Reading for
 * the task's cost time, with pauses not counted, posts a completion report to a local TaskServer.
 * EmTaskManager's listener hears the outcome.
 */
package com.yd.base.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yd.base.base.BaseHttpHelper;
import com.yd.base.helper.HDDataStorage;
import com.yd.base.pojo.other.TaskPoJo;
import com.yd.em.EmConfig;
import com.yd.em.EmTaskManager;
import com.yd.server.TaskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullNewsActivityTest {

    /**
     * Starts the activity from a host activity and rebuilds it from the intent the host recorded,
     * so the extras set by launch are what the activity reads. A completionNum of 1 equals
     * maxCompletionNum, which makes the task complete.
     */
    private static ActivityController<FullNewsActivity> launch(int completionNum, int costTime) {
        TaskPoJo task = new TaskPoJo();
        task.taskId = "t1";
        task.remind = "再读一会儿就能领奖励";
        task.costTime = costTime;
        task.completionNum = completionNum;
        task.maxCompletionNum = 1;
        Activity host = Robolectric.setupActivity(Activity.class);
        FullNewsActivity.launch(host, task, "u1", "loc", "ch");
        return Robolectric.buildActivity(FullNewsActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /**
     * Throws ClassCastException if parent or the child at index is not a ViewGroup.
     */
    private static ViewGroup child(Object parent, int index) {
        return (ViewGroup) ((ViewGroup) parent).getChildAt(index);
    }

    @Test
    public void topBarMasterColourAndBackConfirmation() {
        // Set before launch because the colour is applied while the activity builds its views;
        // "#FF0000" equals Color.RED.
        HDDataStorage.getInstance().setMasterColor("#FF0000");
        FullNewsActivity activity = launch(0, 60000).get();
        ViewGroup root = child(activity.findViewById(android.R.id.content), 0);
        assertEquals("资讯", ((TextView) child(child(root, 0), 1).getChildAt(0)).getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) child(root, 1).getChildAt(0).getBackground()).getColor());
        // The feed content is put into fl_container as a single child.
        assertEquals(1, ((ViewGroup) activity.findViewById(com.yd.activity.R.id.fl_container)).getChildCount());

        // With the task unfinished, back shows a dialog holding the task's remind text instead of
        // finishing.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("再读一会儿就能领奖励", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The finish is posted, so the looper must run before isFinishing turns true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        FullNewsActivity other = launch(0, 60000).get();
        // The first view in the top bar finishes the activity directly, with no confirmation
        // dialog.
        child(child(child(other.findViewById(android.R.id.content), 0), 0), 0).getChildAt(0).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void completeTaskStartsFeedWithoutCostAndLeavesAtOnce() {
        FullNewsActivity activity = launch(1, 60000).get();
        // A complete task sets EmConfig so that no reading time is counted and no task id is kept.
        assertTrue(EmConfig.isComplete);
        assertEquals(0, EmConfig.costTime);
        assertNull(EmConfig.taskId);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readingForCostTimeReportsCompletion() throws Exception {
        TaskServer server = new TaskServer();
        // The port must be in the property before EmConfig.init and before the report is sent.
        System.setProperty(BaseHttpHelper.TASK_URL_PROPERTY, "http://127.0.0.1:" + server.start(0));
        EmConfig.init(RuntimeEnvironment.getApplication());
        HDDataStorage.getInstance().setChannel("ch");
        HDDataStorage.getInstance().setVuid("u1");
        // heard[0] marks success and heard[1] error; an array lets the anonymous listener write to
        // them.
        final boolean[] heard = new boolean[2];
        EmTaskManager.getInstance().setOnHttpListener(new EmTaskManager.OnHttpListener() {
            public void onSuccess() { heard[0] = true; }
            public void onError() { heard[1] = true; }
        });
        try {
            ActivityController<FullNewsActivity> controller = launch(0, 2000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // One second of reading moves the progress to 180.
            assertEquals(180, EmConfig.progress);
            controller.pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // While paused, five more seconds change nothing.
            assertEquals(180, EmConfig.progress);
            controller.resume();
            // After resuming, one more second brings reading time to 2 seconds, the costTime of
            // 2000 ms, and the report is sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Polls for up to 200 × 25 ms, about 5 seconds, for either callback.
            for (int i = 0; i < 200 && !heard[0] && !heard[1]; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(heard[0]);
            assertEquals("t1", server.received("/task/new/completed").getString("task_id"));
        } finally {
            server.stop();
        }
    }
}
