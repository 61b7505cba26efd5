package com.dravira.earlyaccess.module.cloudgame;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.module.cloudgame.gaming.CGTouchMonitor;
import com.dravira.earlyaccess.module.cloudgame.gaming.GamingFloatView;
import com.renlaro.sdk.GameFacade;
import com.renlaro.sdk.GameStatusListener;
import com.renlaro.sdk.PlayConfig;

/**
 * Plays a cloud game started by QueueGameViewModel: the stream fills the screen in landscape, the
 * floating menu sits on top, touches go to the game and keep the idle monitor quiet. Once the game
 * is ready the play-time heartbeat runs; when the time is used up, the player leaves or the idle
 * monitor ends the game, the session is ended on the server too.
 */
public class CloudGameActivity extends BaseActivity {
    public static final String KEY_CONFIG = "key_cloud_game_config";

    private StartGameResult config;
    private QueueGameViewModel viewModel;
    private CGTouchMonitor touchMonitor;
    private boolean exited;
    private long readyAt;

    @Override
    protected boolean canSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (StartGameResult) getIntent().getSerializableExtra(KEY_CONFIG);
        if (config == null) {
            finish();
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cloud_game);
        viewModel = AppViewModelStore.getViewModel(QueueGameViewModel.class);
        touchMonitor = new CGTouchMonitor(this);
        GamingFloatView floatView = findViewById(R.id.gaming_float_view);
        floatView.bindGameInfo(viewModel.getGameInfo());
        viewModel.getHeartBeat().observe(this, heartBeat -> {
            if (heartBeat != null && heartBeat.leftTime <= 0) {
                ToastUtils.showShort("本次试玩时间已用完");
                doExitGame();
            }
        });

        PlayConfig playConfig = new PlayConfig.PlayConfigBuilder()
                .setFps(config.getFps())
                .setBitRate(config.codeRate)
                .setWidth(config.getRealDpiWidth())
                .setHeight(config.getRealDpiHeight())
                .build();
        FrameLayout container = findViewById(R.id.game_container);
        GameFacade.startWithSeed(this, container, 0, false, config.cloudGameId, config.token,
                config.scheduleId, playConfig, gameListener, true);
    }

    private final GameStatusListener gameListener = new GameStatusListener() {
        @Override
        public void onReady() {
            readyAt = SystemClock.elapsedRealtime();
            CloudGameFloatManager.getInstance().updateState(CloudGameFloatManager.STATE_FINISHED);
            CloudGameTracker.trackEnterResult(true, "");
            viewModel.startHeartBeat(config.gameId);
            touchMonitor.start();
        }

        @Override
        public void onInfo(int infoCode, String msg, Object param) {
        }

        @Override
        public void onError(boolean playable, int errorCode, String errorMsg) {
            // A playable error is only reported; the stream goes on.
            if (!playable) {
                CloudGameTracker.trackEnterResult(false, errorCode + ":" + errorMsg);
                ToastUtils.showShort("云游戏连接失败");
                doExitGame();
            }
        }

        @Override
        public void onFrame(byte[] frame) {
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (touchMonitor != null) {
            touchMonitor.onTouch();
        }
        if (!handled && !exited) {
            GameFacade.handleTouchEvent(ev);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (config != null) {
            GameFacade.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (config != null && !exited) {
            GameFacade.resume();
        }
    }

    /** Ends the game here and on the server, then closes the screen. */
    public void doExitGame() {
        endGame();
        finish();
    }

    private void endGame() {
        if (exited || config == null) {
            return;
        }
        exited = true;
        GameFacade.stop();
        viewModel.stopHeartBeat();
        viewModel.cancelGame(config.gameId);
        CloudGameFloatManager.getInstance().updateState(CloudGameFloatManager.STATE_FINISHED);
        if (readyAt > 0) {
            CloudGameTracker.trackPageDuration("game_playing", SystemClock.elapsedRealtime() - readyAt,
                    viewModel.getGameInfo() != null ? viewModel.getGameInfo().name : "");
        }
    }

    @Override
    protected void onDestroy() {
        endGame();
        super.onDestroy();
    }
}
