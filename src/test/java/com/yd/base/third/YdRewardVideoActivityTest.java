/*
 * Drives YdRewardVideoActivity through its shadow VideoView. Preparing shows the countdown and
 * starts playback. Seeking updates the remaining seconds and reveals skip. Skip stops the video
 * and close finishes it. Completion shows the finish card, and the mocked listener records the ad
 * callbacks.
 */
package com.yd.base.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.yd.base.base.R;
import com.yd.common.h5.YdH5Activity;
import com.yd.em.EmConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class YdRewardVideoActivityTest {
    /**
     * A mock, so calls the activity makes on it can be verified.
     */
    private final YdRewardVideoActivity.OnVideoListener listener = mock(YdRewardVideoActivity.OnVideoListener.class);
    private YdRewardVideoActivity activity;
    private ShadowVideoView video;
    /**
     * The mocked player reports 15300 ms, which the countdown shows as "15".
     */
    private final MediaPlayer player = mock(MediaPlayer.class);

    @Before
    public void launch() {
        EmConfig.init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.setupActivity(Activity.class);
        YdRewardVideoActivity.launch(host, listener);
        // Built from the intent the host recorded, so the activity gets the extras launch set.
        activity = Robolectric.buildActivity(YdRewardVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        video = shadowOf((VideoView) activity.findViewById(R.id.s2s_activity_reward_video_videoview));
        when(player.getDuration()).thenReturn(15300);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void preparedCountsDownThenSkipAndClose() {
        // Preparing with the mocked player starts playback and fills the countdown from its
        // duration.
        video.getOnPreparedListener().onPrepared(player);
        TextView countdown = activity.findViewById(R.id.s2s_activity_reward_video_duration_countdown_textview);
        assertEquals("15", countdown.getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.s2s_activity_reward_video_adinfo_container_relativelayout));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // From here the countdown uses the VideoView's duration: 15000 − 5200 = 9800 ms remaining,
        // shown as "9".
        video.setDuration(15000);
        ((VideoView) activity.findViewById(R.id.s2s_activity_reward_video_videoview)).seekTo(5200);
        // The countdown refresh runs on the main looper, so it only shows after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9", countdown.getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.s2s_activity_reward_video_skip_textview));

        activity.findViewById(R.id.s2s_activity_reward_video_skip_textview).performClick();
        // Skipping stops playback and hides the skip button.
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(View.GONE, visibility(R.id.s2s_activity_reward_video_skip_textview));
        activity.findViewById(R.id.s2s_activity_reward_video_close_imageview).performClick();
        // Close notifies onAdClose and then finishes the activity.
        verify(listener).onAdClose();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completionShowsFinishCardAndLinksOpenTheDetail() {
        video.getOnPreparedListener().onPrepared(player);
        video.getOnCompletionListener().onCompletion(player);
        // Completion notifies onAdCompleted, swaps the ad info for the finish card and shows the
        // close button.
        verify(listener).onAdCompleted();
        assertEquals(View.VISIBLE, visibility(R.id.s2s_activity_reward_video_finish_container_relativelayout));
        assertEquals(View.GONE, visibility(R.id.s2s_activity_reward_video_adinfo_container_relativelayout));
        assertEquals(View.VISIBLE, visibility(R.id.s2s_activity_reward_video_close_imageview));

        activity.findViewById(R.id.s2s_activity_reward_video_adinfo_container_relativelayout).performClick();
        // The ad info container opens YdH5Activity for the detail page.
        assertEquals(YdH5Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back is consumed, returning true, and does not finish the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }
}
