/*
 * Shows two StyleAdEntity rows, an app and an H5 item, through HDTzAdapter in a RecyclerView. Only
 * app rows open a dialog, whose submit opens the market page. If the package is already installed,
 * submit instead rewards the task and removes the row. The install report reaches the local
 * TaskServer only after a delay.
 */
package com.yd.base.third.tz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.btmsdk.sdk.tzsdklite.ad.TzAppManage;
import com.tmsdk.module.ad.StyleAdEntity;
import com.yd.activity.R;
import com.yd.base.base.BaseHttpHelper;
import com.yd.base.helper.HDDataStorage;
import com.yd.em.EmConfig;
import com.yd.server.TaskServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HDTzAdapterTest {
    private Activity activity;
    private RecyclerView list;

    /**
     * Style id 7 is sent back later as the string "7" in the install report.
     */
    private static StyleAdEntity item(StyleAdEntity.AD_TYPE type, String pkg) {
        StyleAdEntity item = new StyleAdEntity();
        item.mAdType = type;
        item.mStyleId = 7;
        item.mPkgName = pkg;
        item.mSubTitle = "Sub " + pkg;
        item.mMainTitle = "Main " + pkg;
        item.mBtnText = "下载";
        return item;
    }

    @Before
    public void showRows() {
        activity = Robolectric.setupActivity(Activity.class);
        EmConfig.init(activity);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // The reward set here is shown on each row as "+50" followed by its unit text.
        HDTzAdapter adapter = new HDTzAdapter();
        adapter.setReward(50);
        adapter.setAppManager(new TzAppManage());
        // A mutable ArrayList, since the adapter removes a row once its app is installed; a
        // fixed-size Arrays.asList list would throw on removal.
        adapter.setData(new ArrayList<>(Arrays.asList(item(StyleAdEntity.AD_TYPE.APP, "com.example.game"), item(StyleAdEntity.AD_TYPE.H5, "web"))));
        list.setAdapter(adapter);
        // The RecyclerView only lays out and binds its rows when the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int row, int id) {
        // row is the child's position in the laid-out list, which shifts after a removal.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheTaskAndOnlyAppItemsOpenTheDialog() {
        // The title comes from mSubTitle and the description from mMainTitle.
        assertEquals("Sub com.example.game", text(0, R.id.title_tv));
        assertEquals("+50金币", text(0, R.id.reward_tv));
        assertEquals("Main com.example.game", text(0, R.id.desc_tv));
        assertEquals("下载", text(0, R.id.submit_btn));

        list.getChildAt(1).performClick();
        // The H5 row opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        list.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.submit_btn).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        // For an app that is not installed, submit opens the market page for its package.
        assertEquals("market://details?id=com.example.game", market.getDataString());
    }

    @Test
    public void installedAppIsReportedSubmittedAndRemoved() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        // Installed before clicking, so submit takes the reward path instead of opening the
        // market.
        shadowOf(activity.getPackageManager()).installPackage(info);
        HDDataStorage.getInstance().setChannel("ch");
        HDDataStorage.getInstance().setVuid("u1");
        TaskServer server = new TaskServer();
        System.setProperty(BaseHttpHelper.TASK_URL_PROPERTY, "http://127.0.0.1:" + server.start(0));
        try {
            list.getChildAt(0).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.submit_btn).performClick();
            // Submit closes the dialog and shows a toast at once.
            assertFalse(dialog.isShowing());
            assertEquals("已获得奖励", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idle();
            // The row removal is applied on the looper, after which only the H5 row is left.
            assertEquals(1, list.getChildCount());
            assertEquals("Sub web", text(0, R.id.title_tv));
            list.getChildAt(0).performClick(); // a later click must not change the report

            Thread.sleep(2500);
            // No report is sent within the first 2.5 seconds.
            assertNull(server.received("/task/reportInstall"));
            // Then polls for up to 200 × 25 ms, about 5 more seconds, for the report.
            for (int i = 0; i < 200 && server.received("/task/reportInstall") == null; i++) {
                Thread.sleep(25);
            }
            JSONObject report = server.received("/task/reportInstall");
            assertEquals("7", report.getString("style_id"));
            assertEquals("com.example.game", report.getString("package_name"));
        } finally {
            server.stop();
        }
    }
}
