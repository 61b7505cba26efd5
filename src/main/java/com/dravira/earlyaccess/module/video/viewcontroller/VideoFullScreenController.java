/*
 * Control overlay for full-screen playback, built on BaseVideoController. getControllerView
 * inflates the layout on its first call, binds views and clicks through ButterKnife, wires the
 * seek bar to the base class listener and reads the maximum music volume. When a player attaches,
 * the seek range is set to 0 to 1000, the title of the current VideoBean is shown and the panel is
 * hidden. Taps toggle the panel through the controllerShown flag, and slides hide it. Both the
 * full screen and back buttons leave full screen.
 */
package com.dravira.earlyaccess.module.video.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.media.video.PlayerManager;
import com.dravira.earlyaccess.module.videobox.VideoBean;
import com.dravira.earlyaccess.media.video.core.Player;
import com.dravira.earlyaccess.media.video.core.PlayerCallback;
import com.dravira.earlyaccess.media.video.core.PlayerState;
import com.dravira.earlyaccess.util.TimeFormatter;
import com.dravira.earlyaccess.module.video.VideoControllerCallback;

public class VideoFullScreenController extends BaseVideoController implements VideoControllerCallback {

    @BindView(R.id.controller_panel)
    View mControllerPanel;
    @BindView(R.id.bottom_fullscreen)
    ImageView mFullScreenButton;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.img_back)
    View mImgBack;
    @BindView(R.id.layout_center)
    View mCenterLayout;
    @BindView(R.id.image_center_bg)
    ImageView mCenterImage;
    @BindView(R.id.progress_center)
    ProgressBar mCenterProgress;

    private View controllerView;

    /**
     * Both touch fields are set back to -1 on every ACTION_UP in onTouch.
     */
    private float touchStartY = -1;
    private int touchAction = -1;
    private GestureDetector gestureDetector;
    /**
     * Changed only in setControllerVisible, and read by togglePanelVisibility in place of the
     * panel's own visibility.
     */
    private boolean controllerShown = true;//控制面板显示的状态，显示或隐藏
    private int maxVolume;//最大音量
    private AudioManager audioManager;//音频管理器

    public VideoFullScreenController(Activity activity) {
        super(activity);
    }

    private void initControllerView() {
        controllerView = inflater.inflate(R.layout.video_immerse_full_controller, null);
        ButterKnife.bind(this, controllerView);
        playButton = (ImageView) controllerView.findViewById(R.id.view_video_play);
        gestureDetector = new GestureDetector(activity, new VideoGestureListener(activity, this));
        // mControllerPanel is set by ButterKnife.bind above, so these lookups inside it must stay
        // after that call.
        seekBar = (SeekBar) mControllerPanel.findViewById(R.id.bottom_seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        totalTimeView = (TextView) mControllerPanel.findViewById(R.id.bottom_time);
        currentTimeView = (TextView) mControllerPanel.findViewById(R.id.bottom_time_current);
        // The center overlay starts hidden and is hidden again on each finger lift in onTouch.
        mCenterLayout.setVisibility(View.GONE);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public View getControllerView() {
        if (controllerView == null) {
            initControllerView();
        }
        return controllerView;
    }

    @Override
    public void onPlayerAttached(Player player, PlayerCallback callback) {
        super.onPlayerAttached(player, callback);
        // seekBar and mTitle are used here without null checks, so getControllerView must have run
        // before a player attaches.
        seekBar.setMax(1000);
        updateTitle();
        setControllerVisible(false);
    }

    @Override
    public void onSourceChanged(Player player, PlayerState playerState) {
        super.onSourceChanged(player, playerState);
        updateTitle();
    }

    @Override
    protected void resetProgress() {
        resetControls();
        currentTimeView.setText(TimeFormatter.formatTime(0));
        seekBar.setProgress(0);
    }

    protected void updateTitle() {
        PlayerState playerState = playerManager.getUriProcessor();
        // When the current state has no VideoBean data, the previous title stays on screen.
        if (playerState != null && playerState.getData() instanceof VideoBean) {
            VideoBean videoBean = (VideoBean) playerState.getData();
            mTitle.setText(videoBean.title);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // On a finger lift the touch tracking values reset and the center overlay hides before the
        // event reaches the gesture detector.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            touchAction = -1;
            touchStartY = -1;
            mCenterLayout.setVisibility(View.GONE);
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        // Every event is consumed so the detector keeps receiving the rest of each gesture.
        return true;
    }

    @OnClick(R.id.view_video_play)
    @Override
    protected void playVideo() {

        super.playVideo();
    }

    @OnClick({R.id.bottom_fullscreen, R.id.img_back})
    public void toNormalScreen() {
        // Leaves full screen through the static PlayerManager call with no readiness check, unlike
        // toFullScreen in the detail controller.
        PlayerManager.exitFullScreen(activity);
    }

    @Override
    public void onPlayerDetached(Player player, PlayerCallback callback) {
        super.onPlayerDetached(player, callback);
    }

    @Override
    public void onSlide(float percent, int action) {
        // Any slide hides the panel first; action 1 goes to adjustBrightness and every other value
        // goes to adjustVolume.
        setControllerVisible(false);
        if (action == 1) {
            adjustBrightness(percent);
        } else {
            adjustVolume(percent);
        }
    }

    @Override
    protected void setControllerVisible(boolean show) {
        // Before the layout is bound this returns without effect, and controllerShown keeps its
        // previous value.
        if (mControllerPanel == null) {
            return;
        }
        if (!show) {
            controllerShown = false;
            onPanelHidden();
            mControllerPanel.setVisibility(View.GONE);
        } else {
            controllerShown = true;
            onPanelShown();
            mControllerPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onControlModeChanged(boolean onlyControlAudio) {

    }

    @Override
    public void togglePanelVisibility() {
        int state = playerManager.getPlayerState();
        // In player state 7 taps do nothing; otherwise the panel flips to the opposite of
        // controllerShown.
        if (state == 7) {
            return;
        }
        setControllerVisible(!controllerShown);
    }

    private void adjustBrightness(float percent) {
    }

    private void adjustVolume(float percent) {
    }
}
