/*
 * Control overlay for inline playback, built on BaseVideoController. getControllerView inflates
 * the layout on its first call, binds the back, play and landscape buttons through ButterKnife,
 * and sets up a gesture detector. onTouch passes every touch to that detector, whose listener is
 * given this object as its VideoControllerCallback. The panel is hidden whenever a player
 * attaches, and togglePanelVisibility then shows or hides it.
 */
package com.dravira.earlyaccess.module.video.viewcontroller;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import compat.ui.statusbar.StatusBarCompat;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.videobox.VideoBean;
import com.dravira.earlyaccess.media.video.core.Player;
import com.dravira.earlyaccess.media.video.core.PlayerCallback;
import com.dravira.earlyaccess.media.video.core.PlayerState;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.TimeFormatter;
import com.dravira.earlyaccess.module.video.VideoControllerCallback;

public class VideoDetailControlView extends BaseVideoController implements VideoControllerCallback {

    @BindView(R.id.layout_video_control)
    View mControllerPanel;
    @BindView(R.id.pp_iv_back)
    ImageView mBack;

    /**
     * Null until getControllerView first runs; the bound views, seekBar and the time views are
     * also only set at that point.
     */
    protected View controllerView;

    private GestureDetector gestureDetector;

    public VideoDetailControlView(Activity activity) {
        super(activity);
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
        // setControllerVisible uses mControllerPanel without a null check, so getControllerView
        // must have been called before a player attaches.
        setControllerVisible(false);
    }

    @Override
    protected void resetProgress() {
        currentTimeView.setText(TimeFormatter.formatTime(0));
        seekBar.setProgress(0);
    }

    protected void initControllerView() {
        controllerView = inflater.inflate(R.layout.video_detail_normal_controller, null);
        ButterKnife.bind(this, controllerView);
        seekBar = controllerView.findViewById(R.id.view_seek_bar);
        currentTimeView = controllerView.findViewById(R.id.view_current_time);
        totalTimeView = controllerView.findViewById(R.id.view_total_time);
        playButton = controllerView.findViewById(R.id.view_video_play);
        // Progress uses a 0 to 1000 scale, so a value of 250 means a quarter of the duration.
        seekBar.setMax(1000);
        // The listener receives this object as its VideoControllerCallback.
        gestureDetector = new GestureDetector(activity, new VideoGestureListener(activity, this));
        // When supported, controller_panel gets top padding equal to the status bar height so that
        // its content starts below the bar.
        if (StatusBarCompat.isSupported()) {
            int statusBarHeight = DensityUtils.getStatusBarHeight(activity);
            controllerView.findViewById(R.id.controller_panel).setPadding(0,statusBarHeight,0,0);
        }
    }

    @Override
    @OnClick(R.id.pp_iv_back)
    protected void onBackClick() {
        super.onBackClick();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        motionEvent.getAction();
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        // Consuming every event keeps the rest of each gesture coming to this view after
        // ACTION_DOWN, so the detector sees complete gestures.
        return true;
    }


    @Override
    @OnClick(R.id.view_video_play)
    protected void playVideo() {
        super.playVideo();
    }

    @OnClick(R.id.view_to_landscape)
    public void toFullScreen() {
        // Taps before playerManager reports ready are ignored.
        if (playerManager.isReady()) {
            playerManager.enterFullScreen();
        }
    }

    @Override
    protected void setControllerVisible(boolean show) {
        if (!show) {
            onPanelHidden();
            mControllerPanel.setVisibility(View.GONE);
        } else {
            onPanelShown();
            mControllerPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressUpdate(Player player, PlayerState state, int duration, int buffer) {
        super.onProgressUpdate(player, state, duration, buffer);
        if (!trackingTouch) {
            VideoBean videoBean = (VideoBean) state.getData();
            long current = videoBean.timePosition * 1000L;
            long position = current / duration;
            long bufferP = buffer * 1000L / duration;
        }
    }

    @Override
    public void onSlide(float percent, int action) {

    }

    @Override
    public void togglePanelVisibility() {
        // In player state 7 taps leave the panel as it is. Otherwise the panel is shown if it is
        // currently GONE and hidden if not, so the view's own visibility is the only record of
        // panel state here.
        int state = playerManager.getPlayerState();
        if (state == 7) {
            return;
        }
        setControllerVisible(mControllerPanel.getVisibility() == View.GONE);
    }

    @Override
    public void onControlModeChanged(boolean onlyControlAudio) {

    }
}
