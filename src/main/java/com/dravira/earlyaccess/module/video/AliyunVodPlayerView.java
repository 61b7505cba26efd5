/*
 * Wraps an AliPlayer in a FrameLayout that stacks a video surface, a cover image, a centred play
 * button and a tips overlay, bottom to top. Public calls such as playUrl, togglePlayback, pause,
 * resume and seekTo drive the player. Player events come back through static listener classes that
 * hold the view weakly and forward to the on* methods. playState changes only through
 * onPlayerStateChanged, and it decides which actions apply and whether the play button shows. Most
 * public methods check player for null, because the player does not exist between a detach and the
 * next attach.
 */
package com.dravira.earlyaccess.module.video;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.utils.VcPlayerLog;
import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.support.StorageConfig;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.NetworkUtils;
import com.dravira.earlyaccess.util.PermissionUtils;

import java.lang.ref.WeakReference;

public class AliyunVodPlayerView extends FrameLayout {
    private static final String TAG = AliyunVodPlayerView.class.getSimpleName();
    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes. seekInternal seeks accurately in videos up to this
     * length and inaccurately in longer ones.
     */
    private static final int ACCURATE_SEEK_LIMIT_MS = 5 * 60 * 1000;
    protected String videoUrl;
    protected AliPlayer player;
    private SurfaceView surfaceView; // 视频容器
    protected ImageView coverView; // 封面
    private ImageView playButton; // 播放按钮
    private TipsView tipsView; // 提示框

    /**
     * Starts as idle. isPlaying, pause, resume, togglePlayback and updatePlayButtonVisibility all
     * read it.
     */
    protected int playState = IPlayer.idle; // 播放状态码
    /**
     * Read from the player in onPlayerPrepared. It stays 0 until the first prepare completes, so
     * an earlier seekInternal takes the accurate branch.
     */
    protected long duration;
    /**
     * Set by seekTo; cleared by onSeekCompleted and by onPlaybackCompleted.
     */
    protected boolean seeking = false; // 正在seek
    /**
     * Set by onPlaybackCompleted and cleared whenever playVideo passes its checks.
     */
    protected boolean completed = false; // 播放完成了
    /**
     * Updated from CurrentPosition info events, read by getCurPlayPosition and set back to 0 by
     * reset.
     */
    private long currentPosition = 0; // 当前进度

    public AliyunVodPlayerView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public AliyunVodPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public boolean isPlaying() {
        return playState == IPlayer.started;
    }

    public AliyunVodPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Builds a player on the application context, sets up caching and registers all eight
     * listeners. initViews calls it first, and onAttachedToWindow calls it again after a detach
     * has released the previous player.
     */
    private void initPlayer() {
        player = AliPlayerFactory.createAliPlayer(getContext().getApplicationContext());
        player.enableLog(false);

        CacheConfig mCacheConfig = new CacheConfig();
        mCacheConfig.mEnable = true;
        // The cache directory is set only when both storage permissions are granted. Otherwise
        // mDir keeps CacheConfig's default while mEnable stays true.
        if (PermissionUtils.hasPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            mCacheConfig.mDir = StorageConfig.VIDEO_DIR;
        }
        // Cache limits: a maximum of 3600 seconds of duration and 2048 MB of size.
        mCacheConfig.mMaxDurationS = 3600L;
        mCacheConfig.mMaxSizeMB = 2048;
        player.setCacheConfig(mCacheConfig);

        // Each listener reaches this view through a WeakReference, so the player's callbacks do
        // not keep the view alive. Once the reference is cleared, a callback does nothing.
        player.setOnPreparedListener(new PreparedListener(this));
        player.setOnErrorListener(new ErrorListener(this));
        player.setOnLoadingStatusListener(new LoadingStatusListener(this));
        player.setOnStateChangedListener(new StateChangedListener(this));
        player.setOnCompletionListener(new CompletionListener(this));
        player.setOnInfoListener(new InfoListener(this));
        player.setOnRenderingStartListener(new RenderingStartListener(this));
        player.setOnSeekCompleteListener(new SeekCompleteListener(this));
    }

    /**
     * A click calls togglePlayback, so what the button does depends on playState at the time of
     * the click.
     */
    private void initPlayButton() {
        playButton = new ImageView(getContext());
        addChildView(playButton);
        // Replaces the MATCH_PARENT params that addChildView set with a 60 dp square centred in
        // the frame.
        setPlayBtnSize(60);
        playButton.setImageResource(R.mipmap.video_play_icon);
        playButton.setOnClickListener((v) -> togglePlayback());
    }

    private void initCoverView() {
        coverView = new ImageView(getContext());
        addChildView(coverView);
    }

    /**
     * The surface uses the application context. Its callbacks give the player the holder when the
     * surface is created, redraw when the size changes and remove the display when the surface is
     * destroyed. Each callback is skipped while player is null.
     */
    private void initSurfaceView() {
        surfaceView = new SurfaceView(getContext().getApplicationContext());
        addChildView(surfaceView);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                VcPlayerLog.d(TAG, " surfaceChanged surfaceHolder = " + surfaceHolder + " , " +
                        " width = " + width + " , height = " + height);

                if (player != null) {
                    player.redraw();
                }

            }

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                VcPlayerLog.d(TAG, " surfaceCreated = surfaceHolder = " + surfaceHolder);
                if (player != null) {
                    // setDisplay is called only here, so frames reach the screen only after the
                    // surface exists.
                    player.setDisplay(surfaceHolder);
                    player.redraw();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                VcPlayerLog.d(TAG, " surfaceDestroyed = surfaceHolder = " + surfaceHolder);
                if (player != null) {
                    // Takes the holder away from the player when surfaceDestroyed is called.
                    player.setDisplay(null);
                }
            }
        });
    }

    private void initTipsView() {
        tipsView = new TipsView(getContext());
        addChildView(tipsView);
    }

    /**
     * The order of these calls fixes the drawing order, since each child is added above the
     * previous one. initPlayer adds no view; it only has to come before anything that uses player.
     */
    private void initViews() {
        initSurfaceView();
        initPlayer();
        initCoverView();
        initPlayButton();
        initTipsView();
    }

    private void showLoading() {
        if (tipsView != null) {
            tipsView.show();
        }
    }

    private void hideLoading() {
        if (tipsView != null) {
            tipsView.hide();
        }
    }

    /**
     * Hides the button while the player is initialized, prepared or started. It shows in any other
     * state, such as idle, paused or stopped.
     */
    private void updatePlayButtonVisibility() {
        if (playState == IPlayer.started
                || playState == IPlayer.initalized
                || playState == IPlayer.prepared) {
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a short toast and leaves the player untouched when the URL is empty or the network is
     * down. Otherwise it passes the URL to setDataSource, which enables auto-play and prepares the
     * source. completed is cleared even when setDataSource returns early because player is null.
     */
    public void playVideo() {
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.showShort("视频地址不存在");
            return;
        }

        if (!NetworkUtils.isNetworkConnected(TalkApp.getContext())) {
            ToastUtils.showShort("网络不可用");
            return;
        }

        UrlSource urlSource = new UrlSource();
        urlSource.setUri(videoUrl);
        setDataSource(urlSource);
        completed = false;
    }

    /**
     * Shows the cover, hides the tips, stops the player and sets the tracked position back to 0.
     * The player is stopped, not released, so a later playVideo can reuse it.
     */
    public void reset() {
        if (coverView != null) {
            coverView.setVisibility(VISIBLE);
        }

        if (tipsView != null) {
            tipsView.hide();
        }

        stopPlayback();
        currentPosition = 0;
    }

    /**
     * Reached through CompletionListener. It also clears seeking along with setting completed.
     */
    protected void onPlaybackCompleted() {
        completed = true;
        seeking = false;
    }

    /**
     * Reached through RenderingStartListener when the first frame renders. onPlayerPrepared hides
     * the cover as well, so whichever runs first hides it.
     */
    protected void onRenderingStarted() {
        coverView.setVisibility(GONE);
    }

    /**
     * Only CurrentPosition info changes the tracked position, taking the value from getExtraValue.
     * Every other info code is ignored.
     */
    protected void onPlayerInfo(@NonNull InfoBean infoBean) {
        if (infoBean.getCode() == InfoCode.CurrentPosition) {
            currentPosition = infoBean.getExtraValue();
        }
    }

    /**
     * Shows a short toast and hides the tips. errorInfo is not read, and playState is left to the
     * state-change callback.
     */
    private void onPlayerError(ErrorInfo errorInfo) {
        ToastUtils.showShort("播放出错，请稍后再试");
        if (tipsView != null) {
            tipsView.hide();
        }
    }

    /**
     * Forwards buffering events. Begin shows the tips, progress passes the percentage on, and end
     * hides the tips. The kbps value is not used.
     */
    private static class LoadingStatusListener implements IPlayer.OnLoadingStatusListener {
        private WeakReference<AliyunVodPlayerView> viewRef;

        public LoadingStatusListener(AliyunVodPlayerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onLoadingBegin() {
            AliyunVodPlayerView view = viewRef.get();
            if (view != null) {
                view.showLoading();
            }
        }

        @Override
        public void onLoadingProgress(int percent, float kbps) {
            AliyunVodPlayerView view = viewRef.get();
            if (view != null) {
                view.updateLoadingProgress(percent);
            }
        }

        @Override
        public void onLoadingEnd() {
            AliyunVodPlayerView view = viewRef.get();
            if (view != null) {
                view.hideLoading();
            }
        }
    }

    /**
     * Forwards the player's prepared event to onPlayerPrepared, unless the view has been
     * collected.
     */
    public static class PreparedListener implements IPlayer.OnPreparedListener {
        private WeakReference<AliyunVodPlayerView> viewRef;

        public PreparedListener(AliyunVodPlayerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onPrepared() {
            AliyunVodPlayerView view = viewRef.get();
            if (view != null) {
                view.onPlayerPrepared();
            }
        }
    }

    /**
     * Forwards player errors to onPlayerError, unless the view has been collected.
     */
    private static class ErrorListener implements IPlayer.OnErrorListener {
        private WeakReference<AliyunVodPlayerView> viewRef;

        public ErrorListener(AliyunVodPlayerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            AliyunVodPlayerView view = viewRef.get();
            if (view != null) {
                view.onPlayerError(errorInfo);
            }
        }
    }

    /**
     * Hides the tips and the cover and records the duration that seekInternal uses to choose a
     * seek mode. Nothing here calls start, because setDataSource turned auto-play on.
     */
    protected void onPlayerPrepared() {
        if (tipsView != null) {
            tipsView.hide();
        }

        if (coverView != null) {
            coverView.setVisibility(GONE);
        }

        duration = player.getDuration();
    }

    public long getCurPlayPosition() {
        return currentPosition;
    }

    protected void onSeekCompleted() {
        seeking = false;
    }

    /**
     * Starts only from paused or prepared. In idle, stopped or any other state it does nothing,
     * which is why togglePlayback calls playVideo for those states.
     */
    public void resume() {
        if (player == null) { // 界面销毁的时候置空了
            return;
        }
        if (playState == IPlayer.paused || playState == IPlayer.prepared) {
            player.start();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Maps playState to one action. Started or prepared pauses, paused resumes, and initialized
     * does nothing. Any other state, such as idle, stopped, completed or error, reloads the URL
     * through playVideo.
     */
    public void togglePlayback() {
        if (playState == IPlayer.started
                || playState == IPlayer.prepared) {
            pause();
        } else if (playState == IPlayer.paused) {
            resume();
        } else if (playState != IPlayer.initalized) {
            playVideo();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (player == null) {
            initPlayer();
            onPlayerStateChanged(IPlayer.idle);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, player stays null until the view is attached again, when
        // onAttachedToWindow recreates it. Until then every null-checked method is a no-op.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Loads the bitmap over a grey placeholder. The cover is made visible unless the state is
     * started, so setting a cover during playback leaves the video uncovered.
     */
    public void setCoverBitmap(Bitmap bitmap) {
        if (coverView != null) {
            ImageLoader.with(getContext())
                    .load(bitmap)
                    .placeholder(R.drawable.bg_grey_eee)
                    .into(coverView);
            coverView.setVisibility(isPlaying() ? GONE : VISIBLE);
        }
    }

    /**
     * Does the same as setCoverBitmap, but loads from a Uri.
     */
    public void setCoverUri(Uri uri) {
        if (coverView != null) {
            ImageLoader.with(getContext())
                    .load(uri)
                    .placeholder(R.drawable.bg_grey_eee)
                    .into(coverView);
            coverView.setVisibility(isPlaying() ? GONE : VISIBLE);
        }
    }

    /**
     * Does the same as setCoverBitmap, but loads from a URL string.
     */
    public void setCoverUrl(String url) {
        if (coverView != null) {
            ImageLoader.with(getContext())
                    .load(url)
                    .placeholder(R.drawable.bg_grey_eee)
                    .into(coverView);
            coverView.setVisibility(isPlaying() ? GONE : VISIBLE);
        }
    }

    /**
     * Returns at once when the player has been released. Otherwise it turns on auto-play, sets the
     * source and calls prepare; onPlayerPrepared later hides the preparing tips shown here.
     */
    public void setDataSource(UrlSource urlSource) {
        if (player == null) {
            return;
        }
        player.setAutoPlay(true);
        player.setDataSource(urlSource);
        player.prepare();
        // 显示正在准备的提示信息
        if (tipsView != null) {
            tipsView.showPreparing();
        }
    }

    public void setMute(boolean mute) {
        if (player == null) {
            return;
        }
        player.setMute(mute);
    }

    /**
     * size is in dp. For example, 60 becomes DensityUtils.dp2px(60) pixels for both width and
     * height. playButton must already exist, so this works only after initPlayButton.
     */
    public void setPlayBtnSize(int size) {
        int pixelSize = DensityUtils.dp2px(size);
        LayoutParams layoutParams = new LayoutParams(pixelSize, pixelSize);
        layoutParams.gravity = Gravity.CENTER;
        playButton.setLayoutParams(layoutParams);
    }

    /**
     * Only stores the URL; nothing plays until playVideo or togglePlayback runs.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Picks the seek mode from duration. A 4-minute video (240000 ms, at most 300000) seeks
     * accurately; a 10-minute one (600000 ms) seeks inaccurately. player is not checked for null
     * here, so callers must check it.
     */
    private void seekInternal(long pos) {
        if (duration <= AliyunVodPlayerView.ACCURATE_SEEK_LIMIT_MS) {
            player.seekTo(pos, IPlayer.SeekMode.Accurate);
        } else {
            player.seekTo(pos, IPlayer.SeekMode.Inaccurate);
        }
    }

    /**
     * Pauses only from started or prepared; other states are left as they are.
     */
    public void pause() {
        if (player == null) { // 界面销毁的时候置空了
            return;
        }
        if (playState == IPlayer.started
                || playState == IPlayer.prepared) {
            player.pause();
        }
    }

    /**
     * Every child fills the whole frame.
     */
    public void addChildView(View child) {
        addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Calls start right after the seek request, so seeking also resumes a paused video.
     */
    private void seekAndPlay(long pos) {
        seekInternal(pos);
        player.start();
    }

    /**
     * Forwards the first-frame event to onRenderingStarted, unless the view has been collected.
     */
    private static class RenderingStartListener implements IPlayer.OnRenderingStartListener {
        private WeakReference<AliyunVodPlayerView> viewRef;

        public RenderingStartListener(AliyunVodPlayerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onRenderingStart() {
            AliyunVodPlayerView view = viewRef.get();
            if (view != null) {
                view.onRenderingStarted();
            }
        }
    }

    /**
     * Forwards the seek-complete event to onSeekCompleted, unless the view has been collected.
     */
    private static class SeekCompleteListener implements IPlayer.OnSeekCompleteListener {
        private WeakReference<AliyunVodPlayerView> viewRef;

        public SeekCompleteListener(AliyunVodPlayerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onSeekComplete() {
            AliyunVodPlayerView view = viewRef.get();
            if (view != null) {
                view.onSeekCompleted();
            }
        }
    }

    /**
     * Passes the percentage to the tips. At exactly 100 it also hides them, so 40 updates the
     * display while 100 updates and then hides it.
     */
    private void updateLoadingProgress(int percent) {
        if (tipsView != null) {
            tipsView.showLoading(percent);
            if (percent == 100) {
                tipsView.hide();
            }
        }
    }

    /**
     * Sets seeking, then seeks and starts playback through seekAndPlay.
     */
    public void seekTo(long pos) {
        if (player == null) { // 界面销毁的时候置空了
            return;
        }
        seeking = true;
        seekAndPlay(pos);
    }

    /**
     * Forwards the completion event to onPlaybackCompleted, unless the view has been collected.
     */
    private static class CompletionListener implements IPlayer.OnCompletionListener {
        private WeakReference<AliyunVodPlayerView> viewRef;

        public CompletionListener(AliyunVodPlayerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onCompletion() {
            AliyunVodPlayerView view = viewRef.get();
            if (view != null) {
                view.onPlaybackCompleted();
            }
        }
    }

    /**
     * Forwards each info event to onPlayerInfo, unless the view has been collected.
     */
    private static class InfoListener implements IPlayer.OnInfoListener {
        private WeakReference<AliyunVodPlayerView> viewRef;

        public InfoListener(AliyunVodPlayerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onInfo(InfoBean infoBean) {
            AliyunVodPlayerView view = viewRef.get();
            if (view != null) {
                view.onPlayerInfo(infoBean);
            }
        }
    }

    /**
     * The only place playState is assigned. It runs for each state event from the player and once
     * with idle from onAttachedToWindow, refreshing the play button each time.
     */
    protected void onPlayerStateChanged(int newState) {
        playState = newState;
        updatePlayButtonVisibility();
    }

    /**
     * Forwards each player state change to onPlayerStateChanged, unless the view has been
     * collected.
     */
    private static class StateChangedListener implements IPlayer.OnStateChangedListener {
        private WeakReference<AliyunVodPlayerView> viewRef;

        public StateChangedListener(AliyunVodPlayerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onStateChanged(int newState) {
            AliyunVodPlayerView view = viewRef.get();
            if (view != null) {
                view.onPlayerStateChanged(newState);
            }
        }
    }

    /**
     * Stores the URL and starts playback in one call. An empty url gets the same toast and early
     * return as in playVideo.
     */
    public void playUrl(String url) {
        this.videoUrl = url;
        playVideo();
    }
}
