/*
 * A player view that adds a sound toggle and a progress bar over the base AliyunVodPlayerView.
 * Both controls start hidden and at zero progress, and they appear only in onPlayerPrepared, which
 * also restores the stored sound choice and applies mute from it. Position info updates the bar as
 * a percentage of the duration, and reset, which also runs when playback completes, hides the
 * controls again.
 */
package com.dravira.earlyaccess.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.view.ProgressTextView;

public class VideoHeaderView extends AliyunVodPlayerView {

    private ToggleButton soundSwitch;

    private ProgressTextView progressView;

    public VideoHeaderView(@NonNull Context context) {
        super(context);
        initPlayer();
    }

    public VideoHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public VideoHeaderView(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    private void initPlayer() {
        // The inflated layout must be added before the findViewById lookups below, since they
        // search this view's children.
        addChildView(LayoutInflater.from(getContext()).inflate(R.layout.layout_header_video_control, null));
        soundSwitch = (ToggleButton) findViewById(R.id.sound_switch);
        progressView = (ProgressTextView) findViewById(R.id.progress);
        progressView.setHighProgressColor(getResources().getColor(R.color.colorPrimary));
        progressView.setProgressBGDrawable(null);
        // Checked means sound on, so mute is the inverse. The choice is stored and applied again
        // in onPlayerPrepared.
        soundSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            setMute(!isChecked);
            ShareDataAccessor.getInstance().put("key_video_sound_on", Boolean.valueOf(isChecked));
        });
        initPlayButton();
        setPlayBtnSize(36);
    }

    /**
     * Zero progress and hidden controls; this runs at construction and on every reset, so the
     * controls show only after the next prepare.
     */
    private void initPlayButton() {
        progressView.setProgress(0);
        soundSwitch.setVisibility(GONE);
        progressView.setVisibility(GONE);
    }

    /**
     * 判断播放url是否是当前播放的url
     */
    public boolean isCurrentUrl(String url) {
        // A null url throws here, while a null videoUrl just gives false.
        return url.equals(this.videoUrl);
    }

    @Override
    public void reset() {
        super.reset();
        initPlayButton();
    }

    @Override
    protected void onPlayerInfo(InfoBean infoBean) {
        super.onPlayerInfo(infoBean);
        if (infoBean.getCode() == InfoCode.CurrentPosition) {
            // The position is divided as a float by duration, for example 15000 over 60000 gives
            // 0.25, shown as 25; a duration of 0 gives an infinite or NaN value.
            float progress = (float) infoBean.getExtraValue()/ duration;
            progressView.setProgress(progress * 100);
        }
    }

    @Override
    protected void onPlaybackCompleted() {
        super.onPlaybackCompleted();
        // After completion the controls are hidden and progress goes back to 0.
        reset();
    }

    @Override
    protected void onPlayerPrepared() {
        super.onPlayerPrepared();
        soundSwitch.setVisibility(VISIBLE);
        progressView.setVisibility(VISIBLE);
        boolean on = ShareDataAccessor.getInstance().getBoolean("key_video_sound_on");
        // The checked-change listener fires only when the state actually changes, so mute is also
        // set directly on the next line.
        soundSwitch.setChecked(on);
        setMute(!on);
    }

    @Override
    public void setCoverUrl(String url) {
        if (coverView != null) {
            ImageLoader.with(getContext()).load(url)
                    .placeholder(R.drawable.bg_grey_eee)
                    .centerCrop().into(coverView);
            // The cover stays hidden while playback is running and is shown otherwise.
            coverView.setVisibility(isPlaying() ? View.GONE : View.VISIBLE);
        }
    }
}
