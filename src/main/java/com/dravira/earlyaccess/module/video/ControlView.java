/*
 * Inflates a media-control layout with a play button, elapsed and total time labels and a seek
 * bar. User actions go out through PlayStateClickListener and SeekListener. The owner pushes state
 * in: setPlayState picks the button icon, setDuration sets the total time and the bar range, and
 * setVideoPosition moves the bar and the elapsed label. While the user drags the bar, userSeeking
 * stops pushed positions from moving it.
 */
package com.dravira.earlyaccess.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.player.IPlayer;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.util.TimeUtils;

public class ControlView extends FrameLayout {
    @BindView(R.id.playBtn)
    ImageView playBtn;
    @BindView(R.id.currentDurationView)
    TextView currentDurationView;
    @BindView(R.id.videoSeekBar)
    AppCompatSeekBar videoSeekBar;
    @BindView(R.id.totalDurationView)
    TextView totalDurationView;

    private int playState;
    private SeekListener seekListener;
    private PlayStateClickListener playStateListener;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch. While it is set, updateTimeDisplay
     * makes no change to the label or the bar.
     */
    private boolean userSeeking = false;
    /**
     * Holds the last pushed position, narrowed to int for the seek bar.
     */
    private int videoPosition = 0;

    public ControlView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_media_controller, this);
        // Binding must come after inflation, because it looks up the views just added. playBtn
        // stays null until the bind.
        ButterKnife.bind(this);
        playBtn.setOnClickListener(playClickListener);
    }

    /**
     * Forwards play-button clicks; a click does nothing until a listener is set.
     */
    View.OnClickListener playClickListener = (v) -> {
        if (playStateListener != null) {
            playStateListener.onClick();
        }
    };

    /**
     * Shows the stop icon while the player is initialized, prepared or started, and the play icon
     * in any other state. This is the same state set that hides AliyunVodPlayerView's play button.
     */
    private void updatePlayButton() {
        if (playState == IPlayer.started
                || playState == IPlayer.initalized
                || playState == IPlayer.prepared) {
            playBtn.setImageResource(R.drawable.icon_video_stop);
        } else {
            playBtn.setImageResource(R.drawable.icon_video_play_detail);
        }
    }

    private void updateTimeDisplay() {
        if (!userSeeking) {
            currentDurationView.setText(TimeUtils.formatElapsed(videoPosition));
            videoSeekBar.setProgress(videoPosition);
        }
    }

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the label and call the listener. setProgress calls from
            // updateTimeDisplay arrive with fromUser false and are skipped.
            if (fromUser) {
                currentDurationView.setText(TimeUtils.formatElapsed(progress));
                if (seekListener != null) {
                    seekListener.onSeekProgress(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userSeeking = true;
            if (seekListener != null) {
                seekListener.onSeekStart(seekBar.getProgress());
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The final position goes to the listener before userSeeking is cleared, so pushed
            // positions move the bar again only after the listener has run.
            if (seekListener != null) {
                seekListener.onSeekStop(seekBar.getProgress());
            }
            userSeeking = false;
        }
    };

    /**
     * The seek-bar listener is attached only here, so drags report nothing until a duration has
     * been set. The duration is cast to int for setMax, so a value above Integer.MAX_VALUE does
     * not fit.
     */
    public void setDuration(long duration) {
        totalDurationView.setText(TimeUtils.formatElapsed(duration));
        videoSeekBar.setMax((int) duration);
        videoSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    public void setOnPlayStateClickListener(PlayStateClickListener listener) {
        this.playStateListener = listener;
    }

    public void setOnSeekListener(SeekListener listener) {
        this.seekListener = listener;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
        updatePlayButton();
    }

    /**
     * Narrowed to int to match the range set by setDuration. The new value is stored but not shown
     * while the user is dragging.
     */
    public void setVideoPosition(long position) {
        this.videoPosition = (int)position;
        updateTimeDisplay();
    }

    /**
     * Sets the bar and label back to 0, unless the user is dragging at that moment.
     */
    public void resetVideoPosition() {
        this.videoPosition = 0;
        updateTimeDisplay();
    }

    public interface PlayStateClickListener {
        void onClick();
    }

    public interface SeekListener {
        void onSeekStart(int position);

        void onSeekStop(int position);

        void onSeekProgress(int position);
    }
}
