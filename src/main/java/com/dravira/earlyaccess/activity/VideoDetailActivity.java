/*
 * Shows a video player above a collapsing app bar and keeps the player's views sized to the bar's
 * scroll. initViews sizes the container, gets a Player from PlayerManager, adds playerListener,
 * and posts playRunnable 300 ms later to set the source and attach the player to the container.
 * The listener hides the layout root in full screen. On exit from full screen it shows the root
 * again and negates the app bar offset. It switches the container between the normal and tall
 * heights on start, stop and completion. Back leaves full screen before it closes the activity.
 */
package com.dravira.earlyaccess.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.core.player.PlayerManager;
import com.dravira.earlyaccess.core.player.base.PlayerState;
import com.dravira.earlyaccess.core.player.base.Player;
import com.dravira.earlyaccess.core.player.listener.PlayerListener;
import com.dravira.earlyaccess.core.player.style.VideoRadius;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.module.video.VideoBinder;
import com.dravira.earlyaccess.module.video.VideoSource;
import com.dravira.earlyaccess.module.videobox.VideoBean;

import immerse.api.ImmerseApi;
import immerse.config.Immerse;

@Immerse(mode = 2, customImmerseBg = true)
public class VideoDetailActivity extends BaseActivity {

    private static final String VIDEO_URL = "http://cdn.example/fs08/2019/03/11/1/eb101b253888bbe6b007b682c4b4b3a5.mp4";

    /**
     * Set by buildVideoInfo; onStart seeks to its playPosition once and then zeroes it, so later
     * starts do not seek again.
     */
    private VideoBean videoInfo;

    @BindView(R.id.video_container)
    View mVideoContainer;

    @BindView(R.id.coordinatorlayout)
    View mLayoutRoot;

    @BindView(R.id.app_bar)
    AppBarLayout appBarLayout;

    /**
     * The 16:9 height from the screen width, used for the container when not vertical and as its
     * minimum height.
     */
    private int videoHeight;
    /**
     * Two thirds of the screen height, used for vertical videos.
     */
    private int fullscreenHeight;

    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns early when the player is already playing, so the delayed post does not
            // restart playback. Each run builds a new VideoBean and replaces videoInfo.
            if (player.isPlaying()) {
                return;
            }
            VideoBean videoInfo = buildVideoInfo();
            VideoSource source = new VideoSource(videoInfo);
            player.setSource(source).attach(new VideoBinder(videoInfo, mVideoContainer));
        }
    };

    private Player player;

    private PlayerListener playerListener = new PlayerListener() {

        @Override
        public void onEnterFullScreen(Player player, PlayerState oldState) {
            mLayoutRoot.setVisibility(View.GONE);
        }

        @Override
        public void onExitFullScreen(Player player, PlayerState oldState) {
            mLayoutRoot.setVisibility(View.VISIBLE);
            toggleAppBarOffset();
        }

        @Override
        public void onStop(Player player, PlayerState oldState) {
            restoreVideoHeight();
        }

        @Override
        public void onCompletion(Player player, PlayerState oldState) {
            restoreVideoHeight();
        }

        @Override
        public void onStart(Player player, PlayerState oldState) {
            if (videoInfo != null && videoInfo.playPosition > 0) {
                player.seekTo(videoInfo.playPosition);
                videoInfo.playPosition = 0;
            }
            // Vertical videos get fullscreenHeight and others get videoHeight, chosen once
            // playback has started.
            setFullscreenHeight(player.isVertical());
        }
    };

    private float getPlayerTranslationY() {
        return player.getMoveLayout().getTranslationY();
    }

    private VideoBean buildVideoInfo() {
        videoInfo = new VideoBean();
        videoInfo.url = VIDEO_URL;
        videoInfo.videoRadius = new VideoRadius(0);
        videoInfo.title = "标题";
        return videoInfo;
    }

    private void restoreVideoHeight() {
        setFullscreenHeight(false);
    }

    private void setFullscreenHeight(boolean fullscreen) {
        if (fullscreen) {
            mVideoContainer.getLayoutParams().height = fullscreenHeight;
        } else {
            mVideoContainer.getLayoutParams().height = videoHeight;
        }
        mVideoContainer.requestLayout();
    }

    /**
     * The AppBarLayout behavior can be null, in which case nothing changes. Otherwise its offset
     * is negated, so -120 becomes 120.
     */
    private void toggleAppBarOffset() {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        if (behavior != null) {
            int offset = behavior.getTopAndBottomOffset();
            behavior.setTopAndBottomOffset(-offset);
        }
    }

    protected void initViews() {

        // Integer division rounds down. For example, a screen 1080 wide and 1920 tall gives
        // 1080*9/16 = 607 and 1920*2/3 = 1280.
        videoHeight = DeviceUtils.getScreenWidth() * 9 / 16;
        fullscreenHeight = DeviceUtils.getScreenHeight() * 2 / 3;

        // This call also sets videoInfo before playback, and its isVertical picks the starting
        // height.
        setFullscreenHeight(buildVideoInfo().isVertical());
        mVideoContainer.setMinimumHeight(videoHeight);

        // The player has to exist before the offset listener and playRunnable run, since both call
        // it without a null check.
        player = PlayerManager.getPlayer(this);
        player.addListener(playerListener);
        mVideoContainer.postDelayed(playRunnable, 300);

        // verticalOffset is 0 when the bar is expanded and negative as it collapses. The player
        // views get the container height plus that offset, so 607 + (-200) gives 407.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            player.layoutMoveView(0f, getPlayerTranslationY(), -1, mVideoContainer.getHeight() + verticalOffset);
            player.layoutVideoView(0f, 0f, -1, mVideoContainer.getHeight() + verticalOffset);
        });
    }

    @Override
    public void onBackPressedSupport() {
        // player is null until initViews runs. In full screen, Back only leaves full screen.
        if (player != null && player.isFullScreen()) {
            player.exitFullScreen();
            return;
        }
        super.onBackPressedSupport();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlayerManager.onConfigurationChanged(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ImmerseApi.refreshActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Binding must come before initViews, which reads the bound views straight away.
        ButterKnife.bind(this);
        initViews();
    }
}
