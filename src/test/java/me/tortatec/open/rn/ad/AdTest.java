/*
 * Tests AdModule, the YdSdkSpreadAdActivity splash, SplashViewMananger and three slide-banner
 * managers under Robolectric. Views are made through SimpleViewManager.createView, and ReactHost
 * collects the events they send. The helpers build a nativeOption map with adId, tag, a fixed
 * userId "42" and extra int pairs, and start the splash with matching extras. The tests cover how
 * showTask fills HDDataStorage and how showSplash starts the activity. They also cover when the
 * splash leaves, which events the splash view sends, and that banners fill their slides only after
 * three seconds.
 */
package me.tortatec.open.rn.ad;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.welvilin.travle.ReactHost;
import com.yd.base.helper.HDDataStorage;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.launch.TaskLaunchManager;
import com.yd.ydsdk.YdSpread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * The unchecked cast lets each caller take the manager's concrete view type without a cast of
     * its own.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <V extends View> V view(SimpleViewManager manager, ReactHost host, JavaOnlyMap option) {
        return (V) manager.createView(1, host.themed(),
                new ReactStylesDiffMap(JavaOnlyMap.of("nativeOption", option)), null, null);
    }

    /**
     * The extras in more are read two at a time as a String name and an Integer value, so an odd
     * count or a wrong type fails with an index or cast error.
     */
    private static JavaOnlyMap ids(String adId, String tag, Object... more) {
        JavaOnlyMap map = JavaOnlyMap.of("adId", adId, "tag", tag, "userId", "42");
        for (int i = 0; i < more.length; i += 2) map.putInt((String) more[i], (Integer) more[i + 1]);
        return map;
    }

    /**
     * Builds and fully sets up the splash from media_id, user_id and tag, the same extras
     * showSplash is checked to send.
     */
    private YdSdkSpreadAdActivity splash(String mediaId) {
        Intent intent = new Intent(activity, YdSdkSpreadAdActivity.class)
                .putExtra("media_id", mediaId).putExtra("user_id", "42").putExtra("tag", "t_");
        return Robolectric.buildActivity(YdSdkSpreadAdActivity.class, intent).setup().get();
    }

    @Test
    public void showTaskAndShowSplash() {
        try (ReactHost host = new ReactHost(activity)) {
            AdModule ad = new AdModule(host);
            ad.showTask(JavaOnlyMap.of("marker", "mk", "mastercolor", "#FF0000", "channel", "ch", "tag", "t_", "userId", "42"));
            HDDataStorage storage = HDDataStorage.getInstance();
            assertEquals("mk", TaskLaunchManager.getLaunched().getMarker());
            assertEquals("#FF0000", storage.getMasterColor());
            assertEquals("ch", storage.getChannel());
            // The vuid is tag plus userId: "t_" + "42" = "t_42".
            assertEquals("t_42", storage.getVuid());
            ad.showTask(JavaOnlyMap.of("marker", "mk", "mastercolor", "#FF0000", "channel", "ch", "tag", "t_", "userId", ""));
            // An empty userId clears the stored vuid to null.
            assertNull(storage.getVuid());

            ad.showSplash(ids("sp", "t_"));
            ShadowActivity shadow = shadowOf(activity);
            Intent started = shadow.getNextStartedActivity();
            assertEquals(YdSdkSpreadAdActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("sp", started.getStringExtra("media_id"));
            assertEquals("42", started.getStringExtra("user_id"));
            assertEquals("t_", started.getStringExtra("tag"));
            assertEquals(android.R.anim.fade_in, shadow.getPendingTransitionEnterAnimationResourceId());
            // Empty adId and tag make showSplash throw an Error, and the next assertion shows that
            // no activity was started.
            assertThrows(Error.class, () -> ad.showSplash(ids("", "")));
            assertNull(shadow.getNextStartedActivity());
        }
    }

    @Test
    public void spreadActivityHidesLogoAndLeavesOnCloseSkipFailureOrNoMediaId() {
        YdSdkSpreadAdActivity shown = splash("sp");
        assertEquals(View.GONE, shown.findViewById(R.id.yd_sdk_spread_ad_activity_logo_imageview).getVisibility());
        assertFalse(shown.isFinishing());
        // At 5000 ms the splash finishes on its own timer, with no callback from the ad.
        idleMainLooper(5000, MILLISECONDS);
        assertTrue(shown.isFinishing());

        YdSdkSpreadAdActivity skipped = splash("sp");
        ViewGroup container = skipped.findViewById(R.id.yd_sdk_spread_ad_activity_container_relativelayout);
        ((ViewGroup) container.getChildAt(1)).getChildAt(1).performClick();
        assertTrue(skipped.isFinishing());

        // An empty media id makes the activity finish during setup.
        assertTrue(splash("").isFinishing());

        YdSpread failing = mock(YdSpread.class);
        // Each Builder made in this block returns itself from its setters, and its build gives a
        // YdSpread whose requestSpread calls onAdFailed on the listener captured by
        // setSpreadListener.
        try (MockedConstruction<YdSpread.Builder> builders = mockConstruction(YdSpread.Builder.class,
                withSettings().defaultAnswer(RETURNS_SELF), (builder, context) -> {
                    when(builder.build()).thenReturn(failing);
                    when(builder.setSpreadListener(any())).then(call -> {
                        doAnswer(request -> {
                            call.<AdViewSpreadListener>getArgument(0).onAdFailed(null);
                            return null;
                        }).when(failing).requestSpread();
                        return builder;
                    });
                })) {
            // A failed ad request also finishes the activity.
            assertTrue(splash("sp").isFinishing());
        }
    }

    @Test
    public void splashViewSendsOnSkipOnSkipCloseAndFailureButNotOnCloseAfterClick() {
        try (ReactHost host = new ReactHost(activity)) {
            SplashViewMananger manager = new SplashViewMananger(host);
            RCTContainerLayout skipped = view(manager, host, ids("sp", "t_"));
            // Child 0 is the launch image from R.mipmap.launch_screen, filling the full height;
            // child 1 holds the controls.
            ImageView launch = (ImageView) skipped.getChildAt(0);
            assertEquals(R.mipmap.launch_screen, shadowOf(launch.getDrawable()).getCreatedFromResId());
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, launch.getLayoutParams().height);
            ((ViewGroup) skipped.getChildAt(1)).getChildAt(1).performClick();
            // A skip click sends exactly one event.
            assertEquals(1, host.events.size());
            view(manager, host, ids("sp", "t_"));
            // A second view left alone reaches its 5000 ms timeout and sends the second event.
            idleMainLooper(5000, MILLISECONDS);
            assertEquals(2, host.events.size());
            // An empty adId sends its event at once, with no looper time.
            view(manager, host, ids("", "t_"));
            assertEquals(3, host.events.size());
            // All three events so far, from skip, timeout and missing adId, are topChange with
            // type onSkip.
            for (ReactHost.Event event : host.events) {
                assertEquals("topChange", event.name);
                assertEquals("onSkip", event.payload.getString("type"));
            }
            RCTContainerLayout clicked = view(manager, host, ids("sp", "t_"));
            ((ViewGroup) clicked.getChildAt(1)).getChildAt(0).performClick();
            // After a click on child 0 of the controls, the timeout sends nothing, so the count
            // stays at 3.
            idleMainLooper(5000, MILLISECONDS);
            assertEquals(3, host.events.size());
            // A fresh view still times out normally, so the click silenced only its own view.
            view(manager, host, ids("sp", "t_"));
            idleMainLooper(5000, MILLISECONDS);
            assertEquals(4, host.events.size());
        }
    }

    @Test
    public void slideBannersLoadCounterSlidesAfterThreeSeconds() {
        try (ReactHost host = new ReactHost(activity)) {
            // One loop covers all three managers; counter picks the manager and is also passed as
            // the counter option.
            List<SimpleViewManager<RTCFramelayoutContainer>> managers = List.of(new BannerViewMananger(host),
                    new BannerTopViewMananger(host), new BannerVehicleTopViewMananger(host));
            for (int counter = 0; counter < 3; counter++) {
                SimpleViewManager<RTCFramelayoutContainer> manager = managers.get(counter);
                RTCFramelayoutContainer banner = view(manager, host, ids("b", "t_", "width", 300, "height", 100, "counter", counter));
                // A second banner checks below that the remove command touches only its target.
                RTCFramelayoutContainer other = view(manager, host, ids("b", "t_", "width", 1, "height", 1, "counter", 1));
                // At 2999 ms nothing is attached yet; one more millisecond reaches the 3000 ms
                // delay.
                idleMainLooper(2999, MILLISECONDS);
                assertEquals(0, banner.getChildCount());
                idleMainLooper(1, MILLISECONDS);
                // The slides sit at child 0 of the banner's child 0.
                ViewGroup slides = (ViewGroup) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
                // Slide count is counter with a floor of one: 0 gives 1, 1 gives 1, 2 gives 2.
                assertEquals(Math.max(counter, 1), slides.getChildCount());
                // Each slide takes its size from the width and height options, 300 by 100.
                assertEquals(300, slides.getChildAt(0).getLayoutParams().width);
                assertEquals(100, slides.getChildAt(0).getLayoutParams().height);
                // Command 1 removes this banner's children while the other banner keeps its one
                // child.
                manager.receiveCommand(banner, 1, null);
                assertEquals(0, banner.getChildCount());
                assertEquals(1, other.getChildCount());
                // React Native wraps what the prop setter throws
                assertTrue(assertThrows(RuntimeException.class, () -> view(manager, host,
                        ids("", null, "width", 1, "height", 1, "counter", 1))).getCause().getCause() instanceof Error);
            }
            // Banners from the first manager get the rounded shape_corners background.
            RTCFramelayoutContainer rounded = view(managers.get(0), host, ids("b", "t_", "width", 1, "height", 1, "counter", 1));
            assertEquals(R.drawable.shape_corners, shadowOf(rounded.getBackground()).getCreatedFromResId());
        }
    }
}
