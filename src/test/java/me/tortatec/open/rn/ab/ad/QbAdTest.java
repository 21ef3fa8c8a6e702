/*
 * Drives QbAdModule and BannerViewManager through a ReactHost under Robolectric. The reward-video
 * check covers both outcomes: a normal run resolves with onAdClose once the looper advances, and a
 * statically mocked AdSdk calls the listener's onError so the promise rejects. The test then
 * checks that user ids reach AdSdk and that the splash activity finishes on its timer. The banner
 * test checks how size follows screen width, padding and ratio, and that the remove command acts
 * on only one container.
 */
package me.tortatec.open.rn.ab.ad;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.mob.adsdk.AdSdk;
import com.welvilin.travle.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QbAdTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void rewardVideoUserIdAndSplash() {
        try (ReactHost host = new ReactHost(activity)) {
            QbAdModule qbAd = new QbAdModule(host);
            ReactHost.Result result = new ReactHost.Result();
            qbAd.loadRewardVideoAd(result);
            // Fifteen seconds of main-looper time let the ad run through to its close callback.
            idleMainLooper(15, SECONDS);
            assertEquals("onAdClose", result.value);
            ReactHost.Result failed = new ReactHost.Result();
            // The static mock lasts only for this block, so AdSdk.getInstance returns the real
            // instance again for the user id checks below.
            try (MockedStatic<AdSdk> sdk = mockStatic(AdSdk.class)) {
                AdSdk failing = mock(AdSdk.class);
                sdk.when(AdSdk::getInstance).thenReturn(failing);
                doAnswer(call -> {
                    call.<AdSdk.RewardVideoAdListener>getArgument(3).onError("rv1", 1001, "no ad");
                    return null;
                }).when(failing).loadRewardVideoAd(any(), any(), anyBoolean(), any());
                qbAd.loadRewardVideoAd(failed);
            }
            assertTrue(failed.rejected);

            qbAd.setUserId("u1");
            assertEquals("u1", AdSdk.getInstance().getUserId());
            // An empty id reaches AdSdk as null, not as the empty string.
            qbAd.setUserId("");
            assertNull(AdSdk.getInstance().getUserId());

            qbAd.showSplash();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(android.R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
            // The splash is built from the very intent showSplash started, so it receives the same
            // extras.
            QBSdkSpreadAdActivity splash = Robolectric.buildActivity(QBSdkSpreadAdActivity.class, started).setup().get();
            assertEquals(View.GONE, splash.findViewById(R.id.yd_sdk_spread_ad_activity_logo_imageview).getVisibility());
            assertFalse(splash.isFinishing());
            // Five seconds reach the splash timeout; until then the activity is still showing.
            idleMainLooper(5, SECONDS);
            assertTrue(splash.isFinishing());
        }
    }

    /**
     * Creates a banner whose nativeOption holds ratio and paddingHorizontal; the sized ad view is
     * the container's child 0.
     */
    private static RCTContainerLayout banner(BannerViewManager manager, ReactHost host, int ratio, int padding) {
        return manager.createView(1, host.themed(), new ReactStylesDiffMap(JavaOnlyMap.of("nativeOption",
                JavaOnlyMap.of("ratio", ratio, "paddingHorizontal", padding))), null, null);
    }

    @Test
    public void bannerSizeFollowsScreenWidthPaddingAndRatio() {
        try (ReactHost host = new ReactHost(activity)) {
            BannerViewManager manager = new BannerViewManager(host);
            // the default screen is 320 px wide at density 1; activity_content_padding is 16dp
            RCTContainerLayout fallback = banner(manager, host, 4, 0);
            // Padding 0 falls back to the 16dp resource: 320 - 2 * 16 = 288 wide and 288 / 4 = 72
            // high.
            assertEquals(288, fallback.getChildAt(0).getLayoutParams().width);
            assertEquals(72, fallback.getChildAt(0).getLayoutParams().height);
            RCTContainerLayout padded = banner(manager, host, 2, 10);
            // Padding 10 on each side: 320 - 20 = 300 wide and 300 / 2 = 150 high.
            assertEquals(300, padded.getChildAt(0).getLayoutParams().width);
            assertEquals(150, padded.getChildAt(0).getLayoutParams().height);
            // Command 1 empties only the container it targets; the fallback banner keeps its
            // child.
            manager.receiveCommand(padded, 1, null);
            assertEquals(0, padded.getChildCount());
            assertEquals(1, fallback.getChildCount());
        }
    }
}
