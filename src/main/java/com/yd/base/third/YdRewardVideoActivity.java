/*
 * Plays a video bundled in the app's raw resources as a full-screen reward ad. An ad-info bar
 * shows during playback, and a finish panel replaces it once the video ends. onCreate binds the
 * views and wires the VideoView's prepared, completion and error listeners. onPrepared starts
 * playback and a Handler loop that ticks once per second: it updates the remaining-seconds label,
 * shows skip after 5 s and shows the close button at zero. Results go to the static
 * OnVideoListener given to launch: completion calls onAdCompleted, and either close control calls
 * onAdClose before finishing.
 */
package com.yd.base.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.yd.base.base.R;
import com.yd.common.h5.YdH5Activity;
import com.yd.config.utils.DeviceUtil;

/**
 * Acts as the click listener for its own views; onClick tells the close, skip and
 * ad-info/finish-button views apart by their ids.
 */
public class YdRewardVideoActivity extends Activity implements View.OnClickListener {
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so the posted countdown ticks may touch views.
     */
    private Handler mDurationCountdownHandler = new Handler();
    private VideoView mVideoView;
    private ImageView mCloseImageView;
    private TextView mSkipTextView;
    private TextView mDurationCountdownTextView;
    private RelativeLayout mADImgContainerRelativeLayout;
    private RelativeLayout mFinishContainerRelativeLayout;

    /**
     * Set on completion; afterwards onPrepared does nothing and the countdown tick no longer
     * reveals skip.
     */
    private boolean mIsVideoCompleted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id that initViews and initVideoView look up; a missing one
        // makes findViewById return null and the calls that follow throw.
        setContentView(R.layout.s2s_activity_reward_video);

        // Must come before initDatas, because initVideoView uses the fields that initViews
        // assigns.
        initViews();
        initDatas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and clears pending countdown ticks, so the posted Runnable does not
        // keep reading a destroyed VideoView.
        if (null != mVideoView) {
            mVideoView.stopPlayback();
            mVideoView.suspend();
        }
        //暂停视频倒计时
        pauseDurationCountdown();
        // Once the screen is gone for good, the caller's listener is let go.
        if (isFinishing()) {
            onVideoListener = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it does not close the screen; every other key
        // gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        mVideoView = (VideoView) findViewById(R.id.s2s_activity_reward_video_videoview);
        mCloseImageView = (ImageView) findViewById(R.id.s2s_activity_reward_video_close_imageview);
        mSkipTextView = (TextView) findViewById(R.id.s2s_activity_reward_video_skip_textview);
        mDurationCountdownTextView = (TextView) findViewById(R.id.s2s_activity_reward_video_duration_countdown_textview);
        mADImgContainerRelativeLayout = (RelativeLayout) findViewById(R.id.s2s_activity_reward_video_adinfo_container_relativelayout);
        mFinishContainerRelativeLayout = (RelativeLayout) findViewById(R.id.s2s_activity_reward_video_finish_container_relativelayout);

        // The skip, close and ad-info views all send their clicks to this activity's onClick.
        mSkipTextView.setOnClickListener(this);
        mCloseImageView.setOnClickListener(this);
        mADImgContainerRelativeLayout.setOnClickListener(this);
    }

    private void initDatas() {
        initVideoView();
    }

    private void initVideoView() {
        // The controller is attached but set to GONE, so the user gets no seek or pause controls.
        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.GONE);
        mVideoView.setMediaController(mediaController);

        // Both panels stay hidden until the video is prepared.
        mADImgContainerRelativeLayout.setVisibility(View.GONE);
        mFinishContainerRelativeLayout.setVisibility(View.GONE);

        if (null != mVideoView) {
            mVideoView.setVideoURI(Uri.parse("android.resource://" + DeviceUtil.getMyPackageName() + "/" + R.raw.yd_reward_video));

            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!mIsVideoCompleted) {
                        setDurationCountdown(mp.getDuration());
                        startVideo();

                        mDurationCountdownTextView.setVisibility(View.GONE);
                        mCloseImageView.setVisibility(View.GONE);
                        mSkipTextView.setVisibility(View.GONE);
                        mADImgContainerRelativeLayout.setVisibility(View.VISIBLE);
                        mFinishContainerRelativeLayout.setVisibility(View.GONE);
                    }
                }
            });

            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The finish panel replaces the info bar. The flag is set before the listener
                    // is told, so a tick that runs later will not show skip.
                    mCloseImageView.setVisibility(View.VISIBLE);
                    mSkipTextView.setVisibility(View.GONE);
                    mFinishContainerRelativeLayout.setVisibility(View.VISIBLE);
                    mADImgContainerRelativeLayout.setVisibility(View.GONE);

                    mIsVideoCompleted = true;

                    sendAdCompleted();
                }
            });

            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Shows close so the user can leave; returning false leaves the error to
                    // VideoView's own handling.
                    mCloseImageView.setVisibility(View.VISIBLE);
                    return false;
                }
            });

            ImageView adLogoImageView = findViewById(R.id.s2s_activity_reward_video_adinfo_logo_imageview);
            TextView adTitleTextView = findViewById(R.id.s2s_activity_reward_video_adinfo_title_textview);
            TextView adDescTextView = findViewById(R.id.s2s_activity_reward_video_adinfo_desc_textview);
            TextView adButtonTextView = findViewById(R.id.s2s_activity_reward_video_adinfo_button);

            ImageView finishLogoImageView = findViewById(R.id.s2s_activity_reward_video_finish_logo_imageview);
            TextView finishTileTextView = findViewById(R.id.s2s_activity_reward_video_finish_title_textview);
            TextView finishDescTextView = findViewById(R.id.s2s_activity_reward_video_finish_desc_textview);
            TextView finishButtonTextView = findViewById(R.id.s2s_activity_reward_video_finish_button);
            ImageView finishCloseImageView = findViewById(R.id.s2s_activity_reward_video_finish_close_imageview);

            //加载图片
            try {
                // If setting either drawable throws, both logos are hidden, so the two panels stay
                // alike.
                adLogoImageView.setImageResource(R.drawable.yd_reward_video_icon);
                adLogoImageView.setVisibility(View.VISIBLE);
                finishLogoImageView.setImageResource(R.drawable.yd_reward_video_icon);
                finishLogoImageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                adLogoImageView.setVisibility(View.GONE);
                finishLogoImageView.setVisibility(View.GONE);
            }

            // The title, description and button texts are fixed and identical in the info bar and
            // the finish panel.
            adTitleTextView.setText("京东");
            finishTileTextView.setText("京东");

            adDescTextView.setText("99超级秒杀节，超级百亿补贴");
            finishDescTextView.setText("99超级秒杀节，超级百亿补贴");

            adButtonTextView.setText("查看详情");
            finishButtonTextView.setText("查看详情");

            // The finish panel's button and close icon are looked up here rather than in
            // initViews, and they share the same onClick.
            finishButtonTextView.setOnClickListener(this);
            finishCloseImageView.setOnClickListener(this);
        }
    }

    private void startVideo() {
        if (mVideoView != null) {
            mVideoView.start();
            //开始视频倒计时
            startDurationCountdown();
        }
    }

    /**
     * Removing pending callbacks first means repeated calls never run two loops. Example: duration
     * 15000, position 5200 gives a countdown of 9800 and the label "9"; skip shows because 5200 >
     * 5000; the tick then reposts itself every 1000 ms until the countdown is 0 or less.
     */
    private void startDurationCountdown() {
        if (mDurationCountdownHandler != null) {
            mDurationCountdownHandler.removeCallbacksAndMessages(null);
            mDurationCountdownHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mVideoView != null) {
                        // Remaining playback in milliseconds.
                        long countdown = mVideoView.getDuration() - mVideoView.getCurrentPosition();
                        setDurationCountdown(countdown);

                        // Positions are in milliseconds; skip is offered after 5 s of playback.
                        if (mVideoView.getCurrentPosition() > 5 * 1000) {
                            if (!mIsVideoCompleted) {
                                mSkipTextView.setVisibility(View.VISIBLE);
                            }
                        }

                        if (countdown > 0) {
                            mDurationCountdownHandler.postDelayed(this, 1000);
                        } else {
                            // At the end the label goes away and close replaces skip.
                            mDurationCountdownTextView.setVisibility(View.GONE);
                            mCloseImageView.setVisibility(View.VISIBLE);
                            mSkipTextView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Ends the tick loop by dropping every pending Runnable on the handler.
     */
    private void pauseDurationCountdown() {
        if (mDurationCountdownHandler != null) {
            mDurationCountdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Negative values clamp to 0, and integer division shows whole seconds: 9800 gives "9", 999
     * gives "0".
     */
    private void setDurationCountdown(long countdown) {
        if (countdown < 0) {
            countdown = 0;
        }
        if (mDurationCountdownTextView != null) {
            mDurationCountdownTextView.setText(String.valueOf(countdown / 1000));
            mDurationCountdownTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Both close icons, the top one and the one on the finish panel, report close before the
        // activity finishes.
        if (view.getId() == R.id.s2s_activity_reward_video_close_imageview || view.getId() == R.id.s2s_activity_reward_video_finish_close_imageview) {
            sendAdClose();
            finish();
        } else if (view.getId() == R.id.s2s_activity_reward_video_skip_textview) {
            //跳过视频播放
            mVideoView.stopPlayback();

            // Skipping does not go through onCompletion, so onAdCompleted is not sent and the
            // finish panel stays hidden; only close is offered.
            mDurationCountdownTextView.setVisibility(View.GONE);
            mCloseImageView.setVisibility(View.VISIBLE);
            mSkipTextView.setVisibility(View.GONE);
        } else if (view.getId() == R.id.s2s_activity_reward_video_adinfo_container_relativelayout || view.getId() == R.id.s2s_activity_reward_video_finish_button) {
            // Clicking the info bar or the finish button opens a fixed landing page in the in-app
            // H5 activity.
            YdH5Activity.launch(this, "https://u.jd.com/Z0DFhC");
        }
    }

    //——————————————————————————————————————————————————————————————————————————————————————————————————
    // 回调
    //——————————————————————————————————————————————————————————————————————————————————————————————————

    public interface OnVideoListener {
        /**
         * Called when a close control is clicked, just before finish().
         */
        void onAdClose();

        /**
         * Called once the video plays to its end, after the finish panel is shown.
         */
        void onAdCompleted();
    }

    /**
     * One listener is shared by every instance; each launch replaces it, and it is cleared when
     * the activity finishes and is destroyed.
     */
    private static OnVideoListener onVideoListener;

    /**
     * Replaces the one listener that every instance shares.
     */
    public static void setOnVideoListener(OnVideoListener _onVideoListener) {
        onVideoListener = _onVideoListener;
    }

    private void sendAdClose() {
        if (null != onVideoListener) {
            onVideoListener.onAdClose();
        }
    }

    private void sendAdCompleted() {
        if (null != onVideoListener) {
            onVideoListener.onAdCompleted();
        }
    }

    //——————————————————————————————————————————————————————————————————————————————————————————————————
    // 其他公共方法
    //——————————————————————————————————————————————————————————————————————————————————————————————————

    public static void launch(Context context, OnVideoListener _onVideoListener) {
        // startActivity returns before the activity is created, and callbacks only fire on later
        // clicks or on completion, so setting the listener afterwards is in time.
        Intent intent = new Intent(context, YdRewardVideoActivity.class);
        context.startActivity(intent);
        setOnVideoListener(_onVideoListener);
    }
}
