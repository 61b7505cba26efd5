/*
 * Draws a play button, elapsed and total time, and a seek bar over a VideoView found in a parent
 * view, and drives that video's playback. setUp must run first: it finds the parent's video and
 * button views and routes the player's prepared, completion and error events into a private
 * listener. While playing, a runnable on the handler reposts itself every half second to refresh
 * the elapsed text and seek bar; togglePlay, completion, error and detaching from the window start
 * or cancel that loop. The seek bar counts whole seconds, and releasing the thumb seeks the video
 * to that second.
 */
package com.dravira.earlyaccess.chat.kit.mm;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;

/**
 * des:自定义播放控制界面
 */

public class CustomMediaController extends LinearLayout {
    @BindView(R.id.playBtn)
    ImageView playBtn;
    @BindView(R.id.currentDurationView)
    TextView currentDurationView;
    @BindView(R.id.videoSeekBar)
    AppCompatSeekBar videoSeekBar;
    @BindView(R.id.totalDurationView)
    TextView totalDurationView;
    private static final String TAG = "CustomMediaController";
    private static final long UPDATE_INTERVAL_MS = 500;
    private static final int MS_PER_SECOND = 1000;
    private static final int MS_PER_MINUTE = 60 * MS_PER_SECOND;
    private static final int MS_PER_HOUR = 60 * MS_PER_MINUTE;
    /**
     * Applied in onPrepared by setting both channel volumes to zero.
     */
    private boolean muted = false;

    /**
     * Total length in milliseconds, filled in once the player is prepared.
     */
    private long duration = 0;
    private View btnVideo;
    private View parentView;
    /**
     * Passed back to playVideoListener on a play tap, and given the formatted duration once the
     * video is prepared.
     */
    private MediaEntryItem callback;

    public PlayVideoListener playVideoListener;

    private PlaybackListener mediaListener = new PlaybackListener();
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private Handler handler = new Handler();
    /**
     * Refreshes the elapsed time and seek bar, then schedules itself again, so it runs until its
     * callbacks are removed from the handler.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress(currentDurationView, videoView);
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    private VideoView videoView;

    /**
     * Chains to the three-argument constructor, which inflates the controller layout into this
     * view and binds its fields.
     */
    public CustomMediaController(Context context) {
        this(context, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting progress loop so it does not keep running for a detached view.
        handler.removeCallbacks(progressRunnable);
    }

    @OnClick(R.id.playBtn)
    public void onPlay() {
        // playVideoListener must be set before the button is tapped, since it is called without a
        // null check.
        playVideoListener.onPlayVideo(callback, parentView);
    }
    public void setMediaControllPlayVideoListener(PlayVideoListener listener) {
        playVideoListener = listener;
    }
    public void setOnCompleteListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }
    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }
    public CustomMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Does nothing before setUp or when already paused; otherwise pauses and shows the parent's
     * video button again.
     */
    public void pause() {
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
            btnVideo.setVisibility(VISIBLE);
            updatePlayButton(false);
        }
    }

    public CustomMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout.inflate(context, R.layout.layout_media_controller, this);
        ButterKnife.bind(this);
    }
    public void togglePlay() {
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
            btnVideo.setVisibility(VISIBLE);
            updatePlayButton(false);
        } else {
            videoView.start();
            // Removing before posting keeps a single progress loop even if playback is started
            // again while one is already scheduled.
            handler.removeCallbacks(progressRunnable);
            handler.postDelayed(progressRunnable, UPDATE_INTERVAL_MS);
            btnVideo.setVisibility(GONE);
            updatePlayButton(true);
        }
    }
    private void updateProgress(TextView currentDurationView, VideoView videoView) {
        if (currentDurationView == null || videoView == null) {
            return;
        }
        // Build the progress text
        long current = videoView.getCurrentPosition() + UPDATE_INTERVAL_MS;
        currentDurationView.setText(formatTime(current));
        // The seek bar works in whole seconds, so the millisecond value is divided by 1000 and
        // truncated.
        videoSeekBar.setProgress((int) (current / 1000));
    }

    /**
     * parentView must contain views with the IDs btnVideo and videoView; the total time first
     * shows the item's stored duration text until onPrepared replaces it.
     */
    public void setUp(View parentView, boolean muted, MediaEntryItem callback) {
        this.parentView = parentView;
        this.callback = callback;
        btnVideo = parentView.findViewById(R.id.btnVideo);
        videoView = parentView.findViewById(R.id.videoView);
        videoView.setOnCompletionListener(mediaListener);
        videoView.setOnPreparedListener(mediaListener);
        videoView.setOnErrorListener(mediaListener);
        totalDurationView.setText(callback.getVideoDuration());
        currentDurationView.setText(formatTime(videoView.getCurrentPosition()));
        videoSeekBar.setOnSeekBarChangeListener(seekBarListener);
        this.muted = muted;
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is in seconds, so 37 seeks to 37000 ms; seeking happens only when the thumb
            // is released, not while dragging.
            int progress = seekBar.getProgress();
            if (videoView != null) {
                videoView.seekTo(progress * 1000);
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Builds H:MM:SS, or MM:SS under an hour; for example 3,725,000 ms gives hour 1 with 125,000
     * left, then minute 02 with 5,000 left, then second 05, so "1:02:05", while 45,000 ms gives
     * "00:45" and anything under a second gives "00:00".
     */
    private String formatTime(long duration) {
        StringBuilder sb = new StringBuilder();

        if (duration >= MS_PER_HOUR) {
            appendTime(sb, duration / MS_PER_HOUR, true);
            duration %= MS_PER_HOUR;
            sb.append(":");
        }
        if (duration >= MS_PER_MINUTE) {
            appendTime(sb, duration / MS_PER_MINUTE, false);
            duration %= MS_PER_MINUTE;
            sb.append(":");
        } else {
            sb.append("00:");
        }
        if (duration >= MS_PER_SECOND) {
            appendTime(sb, duration / MS_PER_SECOND, false);
        } else {
            sb.append("00");
        }

        return sb.toString();
    }

    /**
     * Pads single digits to two places unless trimZero is set, which only the hour field uses, so
     * 5 minutes prints "05" but 1 hour prints "1".
     */
    private void appendTime(StringBuilder sb, long time, boolean trimZero) {
        if (!trimZero && time < 10) {
            sb.append(0);
        }
        sb.append(time);
    }

    public void release() {
        // Needs setUp to have run first, because videoView is used here without a null check.
        videoView.setVisibility(INVISIBLE);
        videoView.stopPlayback();
    }

    private void updatePlayButton(boolean isPlaying) {
        if (playBtn == null) {
            return;
        }
        if (isPlaying) {
            playBtn.setImageResource(R.drawable.icon_video_stop);
        } else {
            playBtn.setImageResource(R.drawable.icon_video_play_detail);
        }
    }

    /**
     * One object serves as the VideoView's completion, prepared and error listener, forwarding
     * completion and error to the listeners set from outside.
     */
    private class PlaybackListener implements
            MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (completionListener != null) {
                // The outside listener runs first, then the seek bar and video are rewound to the
                // start and the elapsed text is refreshed.
                completionListener.onCompletion(mp);
            }
            if (videoView != null && videoSeekBar != null) {
                videoSeekBar.setProgress(0);
                videoView.seekTo(0);
                updateProgress(currentDurationView, videoView);
            }
            handler.removeCallbacks(progressRunnable);
            updatePlayButton(false);
        }


        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            updatePlayButton(false);
            handler.removeCallbacks(progressRunnable);
            if (errorListener != null) {
                return errorListener.onError(mp, what, extra);
            }
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.d(TAG, "onPrepared() called with: mp = [" + mp.getDuration() + "]");

            if (totalDurationView != null) {
                // Duration is stored in milliseconds and the seek bar max in whole seconds to
                // match updateProgress and the seek handler, for example 95,400 ms gives a max of
                // 95.
                duration = mp.getDuration();
                totalDurationView.setText(formatTime(duration));
                callback.setVideoDuration(formatTime(duration));
                videoSeekBar.setMax((int) (duration / 1000));
            }
            if (muted) {
                mp.setVolume(0, 0);
            }
            // Playback is treated as started here, so the progress loop begins and the button
            // shows the stop icon.
            handler.postDelayed(progressRunnable, UPDATE_INTERVAL_MS);
            updatePlayButton(true);
        }
    }
}
