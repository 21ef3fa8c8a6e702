/*
 * A splash-ad screen. It loads the splash ad into its container, hides the logo once the ad shows,
 * and finishes with a fade on close or on error. mCanJump makes sure it finishes only when the
 * activity is in the foreground. If the ad closes while the screen is paused, for example after a
 * click opened another screen, it finishes on the next onResume. The back and home keys are
 * swallowed while the screen is shown.
 */
package me.tortatec.open.rn.ab.ad;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.mob.adsdk.AdSdk;

/**
 * QB开屏广告
 */
public class QBSdkSpreadAdActivity extends FragmentActivity {

    private static final String TAG = "CXNN";
    private RelativeLayout          mAdViewContainer;
    private ImageView               imageView;
    /**
     * True only while the screen is resumed, or while an ad close is waiting for the next resume.
     */
    private boolean                 mCanJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yd_sdk_spread_ad_activity);
        mAdViewContainer = (RelativeLayout) findViewById(R.id.yd_sdk_spread_ad_activity_container_relativelayout);
        imageView = (ImageView) findViewById(R.id.yd_sdk_spread_ad_activity_logo_imageview);
        load();
    }

    private void load() {
        // The ad slot id passed to the SDK.
        String codeId = "s1";  //对应应用中的广告位id
        AdSdk.getInstance().loadSplashAd(this, codeId, mAdViewContainer, new AdSdk.SplashAdListener() {
            @Override
            public void onAdShow(String posId) {
                // Hides the logo so it no longer shows while the ad is on screen.
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick(String posId) {

            }

            @Override
            public void onAdClose(String posId) {
                // Finishing is not immediate; jumpToMain decides based on the foreground state.
                jumpToMain();
            }

            @Override
            public void onError(String posId, int code, String message) {
                Log.e(TAG, "SplashAd onError: code=" + code + ", message=" + message);
                // On an error the screen leaves at once, so a failed ad never leaves it stuck.
                doJump();
            }
        });
    }

    /**
     * If the screen is in the foreground, the flag is already true and the screen finishes now.
     * Otherwise the flag is set, so the next onResume finishes it.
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
        // Replaces the default exit animation with a fade. It must follow finish to apply to this
        // transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag on pause turns any close that arrives while away into a pending jump.
        mCanJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A close that came while paused left the flag true, so the screen finishes now. The flag
        // is then set to mark the screen as in the foreground.
        if (mCanJump) {
            doJump();
        }
        mCanJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes these keys, so the splash cannot be left with them before the ad finishes.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
