/*
 * A player view with a ControlView for play/pause and a seek bar. The seek bar's start and stop
 * callbacks drive the base class's seeking flag and seekTo. A pending seek position set through
 * setSeek is applied each time rendering starts until a seek completes or reset clears it. The
 * silent flag is read only in onPlayerPrepared, so it must be set before the player is prepared.
 */
package com.dravira.earlyaccess.module.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;

public class VideoPreviewView extends AliyunVodPlayerView {

    private ControlView controlView;
    /**
     * 0 means no pending seek; setSeek sets it, and onSeekCompleted and reset clear it.
     */
    private long seekPosition;
    private boolean silent;

    public VideoPreviewView(@NonNull Context context) {
        super(context);
        initPlayer();
    }

    public VideoPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public VideoPreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    private void initPlayer() {
        initPlayButton();
    }

    private void initPlayButton() {
        controlView = new ControlView(getContext());
        addChildView(controlView);
        controlView.setOnPlayStateClickListener(this::togglePlayback);
        controlView.setOnSeekListener(new ControlView.SeekListener() {
            @Override
            public void onSeekStart(int position) {
                // The flag stays set until the stop callback either seeks or clears it.
                seeking = true;
            }

            @Override
            public void onSeekProgress(int progress) {
            }

            @Override
            public void onSeekStop(int position) {
                // no seek once playback has completed
                if (completed) {
                    // The flag is cleared here because no seek follows that would end it.
                    seeking = false;
                    return;
                }
                seekTo(position);
            }
        });
    }

    @Override
    protected void onRenderingStarted() {
        super.onRenderingStarted();
        // Only positive positions are applied, so a start at 0 needs no seek.
        if (seekPosition > 0) {
            seekTo(seekPosition);
        }
    }

    @Override
    protected void onPlayerPrepared() {
        super.onPlayerPrepared();
        // The seek bar gets the duration only after prepare, when the base class has set it.
        controlView.setDuration(duration);
        if (silent) {
            setMute(true);
        }
    }

    @Override
    protected void onPlayerInfo(InfoBean infoBean) {
        super.onPlayerInfo(infoBean);
        if (infoBean.getCode() == InfoCode.CurrentPosition) {
            controlView.setVideoPosition(infoBean.getExtraValue());
        }
    }

    @Override
    protected void onPlayerStateChanged(int state) {
        super.onPlayerStateChanged(state);
        controlView.setPlayState(state);
    }

    @Override
    public void reset() {
        super.reset();
        controlView.resetVideoPosition();
        // Clearing the pending position keeps the next video from jumping to this one's stored
        // seek.
        seekPosition = 0;
    }

    @Override
    protected void onSeekCompleted() {
        super.onSeekCompleted();
        seekPosition = 0;
    }

    public void setSeek(long pos) {
        this.seekPosition = pos;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
