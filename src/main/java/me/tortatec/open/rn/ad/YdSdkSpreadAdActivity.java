/*
 * Shows a full-screen splash ad from the YdSpread SDK and finishes itself once the ad is over,
 * skipped, has failed or was never requested. Callers start it through launch, which puts the
 * media ID, user ID and tag into intent extras. onCreate reads them back, and load builds the ad
 * in the layout container and requests it. Skip and failure call doJump at once, while ad close
 * and a missing media ID go through jumpToMain and the mCanJump flag it shares with onPause and
 * onResume.
 */
package me.tortatec.open.rn.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.YdSpread;

public class YdSdkSpreadAdActivity extends FragmentActivity {

    interface ArgsKey {
        String MEDIA_ID = "media_id";
        String USER_ID = "user_id";
        String TAG = "tag";
    }

    /**
     * onCreate replaces these defaults with the intent extras, which are null when an extra is
     * absent.
     */
    private String                  mMediaId = "beta_android_splash";
    private String                  userId = "";
    private String                  tag = "cxnn_";
    private RelativeLayout          mAdViewContainer;
    private ImageView               imageView;
    private YdSpread mYdSpread;
    /**
     * Set by onResume and by a finish request made while the flag was clear, and cleared by
     * onPause.
     */
    private boolean                 mCanJump = false;

    /**
     * 启动开屏广告
     *
     * @param context 上下文
     * @param mediaId 媒体 ID
     * @param userId  用户id
     * @param tag     标识符
     */
    public static void launch(Context context, String mediaId, String userId, String tag) {
        Intent intent = new Intent(context, YdSdkSpreadAdActivity.class);
        intent.putExtra(ArgsKey.MEDIA_ID, mediaId);
        intent.putExtra(ArgsKey.USER_ID, userId);
        intent.putExtra(ArgsKey.TAG, tag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yd_sdk_spread_ad_activity);
        mAdViewContainer = (RelativeLayout) findViewById(R.id.yd_sdk_spread_ad_activity_container_relativelayout);
        imageView = (ImageView) findViewById(R.id.yd_sdk_spread_ad_activity_logo_imageview);

        mMediaId = getIntent().getStringExtra(ArgsKey.MEDIA_ID);
        userId = getIntent().getStringExtra(ArgsKey.USER_ID);
        tag = getIntent().getStringExtra(ArgsKey.TAG);
        // With no media ID no ad is requested; jumpToMain here sets mCanJump, so the first
        // onResume finishes the activity.
        if (TextUtils.isEmpty(mMediaId)) {
            Log.e("Yd", "媒体位ID不能为空");
            jumpToMain();
        } else {
            load(this.mMediaId, this.tag, this.userId);
        }
    }

    private void load(String mediaId, String tag, String userId) {
        String spreadUserId = null;
        if (!TextUtils.isEmpty(userId)) {
            // Tag "cxnn_" and user "42" give "cxnn_42". A null tag counts as empty, and an empty
            // or null user ID leaves the SDK user ID null.
            spreadUserId = (tag == null ? "" : tag) + userId;
        }
        mYdSpread = new YdSpread.Builder(this)
                .setKey(mMediaId)
                .setUserId(spreadUserId)
                .setSkipOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doJump();
                    }
                })
                .setContainer(mAdViewContainer)
                .setSpreadListener(new AdViewSpreadListener() {
                    @Override
                    public void onAdDisplay() {
                        imageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClose() {
                        jumpToMain();
                    }

                    @Override
                    public void onAdFailed(YdError ydError) {
                        String message = "开屏广告加载失败";
                        // Falls back to a fixed message when the error or its text is missing,
                        // then finishes without the mCanJump handshake.
                        if (ydError != null && !TextUtils.isEmpty(ydError.getMsg())) {
                            message = ydError.getMsg();
                        }
                        Log.e("Yd", message);
                        doJump();
                    }

                    @Override
                    public void onAdClick(String url) {

                    }
                }).build();

        mYdSpread.requestSpread();
    }

    /**
     * If the flag is set, the activity finishes now; otherwise setting it lets the next onResume
     * finish it. For example, after onPause clears the flag, an ad close only sets it, and coming
     * back triggers doJump.
     */
    private void jumpToMain(){
        if (mCanJump) {
            doJump();
        } else {
            mCanJump = true;
        }
    }

    private void doJump(){
        finish();
        // The fade applies to this finish because the call comes right after finish().
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mYdSpread != null) {
            mYdSpread.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag defers a close that arrives now until onResume.
        mCanJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A finish requested while paused, or from onCreate, is carried out on return; after that
        // the flag stays set until the next pause.
        if (mCanJump) {
            doJump();
        }
        mCanJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these key codes, so the default back handling does not close the
        // ad early.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
