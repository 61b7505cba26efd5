/*
 * Runs one cloud game session: a native channel created through JniBridge carries video, audio and
 * input, and this class feeds the decoders from it, forwards local input to it and relays its
 * events to a GameStatusListener on the main handler. A session starts either through startGame
 * with a known address, which posts startInner to the main handler, or through onExit, which first
 * asks the server for an address and key and then calls startInner. Decoders start only once
 * started is set, a surface exists and the first 80021 event has come, whichever of these comes
 * last. The volatile started and exited flags gate every input call and read. stop sets exited
 * once, releases all resources and wakes any thread blocked in checkFrame.
 */
package com.renlaro.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.prirevex.remotecontrol.InputSenderAdapter;
import com.renlaro.network.ApiCallback;
import com.renlaro.network.ApiClient;
import com.renlaro.network.ApiConfig;
import com.renlaro.sdk.decoder.AudioDecoder;
import com.renlaro.sdk.decoder.BaseDecoder;
import com.renlaro.sdk.decoder.VideoDecoder;

import common.lib.log.ExceptionFormatter;
import im.sdk.log.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the decoders' DataSource, ErrorListener and EventListener, so decoder reads, failures
 * and events all come back through read, onError and onEvent below.
 */
class GameRuntime implements GameCore, BaseDecoder.DataSource, BaseDecoder.ErrorListener, BaseDecoder.EventListener {
    /**
     * Sent to JniBridge.start as 1 or 0; onExit sets it to true again before starting.
     */
    private boolean h265 = true;
    /**
     * Passed to JniBridge.start; onExit overwrites it with the aesKey from the server response
     * before calling startInner, while startGame uses the current value.
     */
    private String aesKey = "AES_KEY_16_BYTES";
    private final FrameLayout container;
    private final GameStatusListener gameListener;
    private final long scheduleId;
    private final int gameId;
    private final String token;
    private final boolean takeControlOnStart;
    /**
     * Native channel handle from createChannelManager; every JniBridge call takes it and stop
     * releases it, after which exited keeps callers away from it.
     */
    private final long channelHandle;
    private ExitListener exitListener;

    private final VideoDecoder videoDecoder;
    private final AudioDecoder audioDecoder;
    private final PlayConfig playConfig;
    private final Activity activity;
    private final NetworkPinger statsReporter;


    /**
     * Set when the native side accepts a take-control or quality request and cleared by the
     * matching info codes in notifyInfo; while set, a second request of the same kind is refused.
     */
    private volatile boolean takeControlPending;
    private volatile boolean qualityPending;


    /**
     * Created lazily by ensureCaptureHandler; PixelCopy callbacks run on this thread so that
     * checkFrame can block its own caller while waiting.
     */
    private Handler captureHandler;
    private HandlerThread captureThread;
    private BlackScreenChecker pixelCopier;
    /**
     * Holds one two-slot array per checkFrame call in flight; guarded by this, so stop can wake
     * each waiter.
     */
    private final Set<boolean[]> pendingCopies = new HashSet<boolean[]>();

    /**
     * Video decoder output surface; the SurfaceView path clears it on destroy, the TextureView
     * path keeps it until stop.
     */
    private Surface surface;
    /**
     * Set only in the TextureView path; its presence tells stop to release both it and surface.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Set on the first 80021 info event and never cleared; one of the three conditions
     * startDecoders waits for.
     */
    private boolean videoReady;
    /**
     * One-shot flag behind onGameStarted and isReady.
     */
    private boolean gameStarted;
    /**
     * Set by onPause, so onResume resumes the channel only after a pause it has seen.
     */
    private boolean pausedByHost;


    /**
     * started is true from startInner until stop; exited turns true once in stop and never back,
     * so a stopped runtime cannot be started again.
     */
    private volatile boolean started;
    private volatile boolean exited;
    /**
     * Session id from the getLockRes response; sent with resource.releaseRes when an unplayable
     * error stops the session.
     */
    private String scId;

    public GameRuntime(Activity activity, FrameLayout container, int playerIndex, boolean takeControl, int id, String gid,
                       long scheduleId, PlayConfig playConfig, boolean takeControlOnStart, GameStatusListener gameListener) {
        Logger.debug("GameRuntime create, playerIndex=" + playerIndex + ", takeControl=" + takeControl + ", config=" + playConfig);
        this.activity = activity;
        gameId = id;
        token = gid;
        this.scheduleId = scheduleId;
        this.takeControlOnStart = takeControlOnStart;
        this.playConfig = playConfig;
        this.gameListener = gameListener;
        videoDecoder = new VideoDecoder(this);
        audioDecoder = new AudioDecoder(this, gameListener);
        statsReporter = new NetworkPinger();
        this.container = container;
        // A negative playerIndex is clamped to 0; PlayConfig.getGameTools always returns an empty
        // string, so no tools string reaches the native side.
        channelHandle = JniBridge.createChannelManager(playerIndex < 0 ? 0 : playerIndex,
                0, id, gid, scheduleId, playConfig.getBitRate(),
                playConfig.getFps(), playConfig.getWidth(), playConfig.getHeight(), playConfig.getGameTools());
        // Registers this runtime with both decoders, so their failures reach onError and their
        // events reach notifyInfo through onEvent.
        videoDecoder.setErrorListener(this);
        videoDecoder.setEventListener(this);
        audioDecoder.setErrorListener(this);
        audioDecoder.setEventListener(this);
    }

    /**
     * Double-checked creation of the capture thread. It returns null once stopped, so no new
     * thread starts after stop has quit the old one; exited is checked again under the lock
     * because stop sets it under the same lock.
     */
    private Handler ensureCaptureHandler() {
        if (exited) {
            return null;
        }
        if (captureThread == null) {
            synchronized (this) {
                if (exited) {
                    return null;
                }
                if (captureThread == null) {
                    captureThread = new HandlerThread("GameRuntime-Capture-Image-Thread");
                    captureThread.start();
                    captureHandler = new Handler(captureThread.getLooper());
                }
            }
        }
        return captureHandler;
    }

    /**
     * On API 24 and up it starts the BlackScreenChecker, created once with double-checked locking;
     * on older versions, where PixelCopy does not exist, it reports the game as started right
     * away.
     */
    private void prepareCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (pixelCopier == null) {
                synchronized (this) {
                    if (pixelCopier == null) {
                        pixelCopier = new BlackScreenChecker();
                    }
                }
            }
            pixelCopier.start();
        } else {
            onGameStarted();
        }
    }

    /**
     * Called from the surface callbacks, from the posted 80021 handler and after a video reset, so
     * it returns early until started, a surface and videoReady all hold; the last of these to
     * arrive starts the decoders. Only decoders that are not already running are started, so
     * repeated calls start nothing twice.
     */
    private void startDecoders() {
        Surface surface = this.surface;
        if (!started || surface == null || !videoReady) {
            return;
        }
        if (!audioDecoder.isRunning()) {
            audioDecoder.start();
        }
        if (!videoDecoder.isRunning()) {
            // The video decoder is configured with the stream size the channel reports at this
            // moment.
            int videoWidth = JniBridge.getVideoWidth(channelHandle);
            int videoHeight = JniBridge.getVideoHeight(channelHandle);
            Logger.debug("GameRuntime startVideoDecoder " + videoWidth + "x" + videoHeight);
            videoDecoder.configure(videoWidth, videoHeight);
            videoDecoder.start();
        }
    }

    /**
     * Used below API 23: the view creates the SurfaceTexture, which reaches the decoder wrapped in
     * a new Surface.
     */
    private void startTextureView() {
        Logger.error("GameRuntime start using TextureView");
        TextureView textureView = new TextureView(activity);
        textureView.setScaleX(1.00001f);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Logger.debug("GameRuntime### onSurfaceTextureAvailable:" + surface + " " + width + "x" + height);
                // keep rendering into the first SurfaceTexture and drop any newer one
                if (surfaceTexture != null) {
                    // When the view offers a different texture, the first one is set back so the
                    // decoder's Surface stays valid, and the new one is released.
                    if (surface != surfaceTexture) {
                        textureView.setSurfaceTexture(surfaceTexture);
                        surface.release();
                    }
                } else {
                    surfaceTexture = surface;
                    GameRuntime.this.surface = new Surface(surface);
                    startWithSurface(GameRuntime.this.surface);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Logger.debug("GameRuntime### onSurfaceTextureDestroyed:" + surface);
                // Returning false tells TextureView not to release the texture itself; stop
                // releases it.
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                Logger.debug("GameRuntime### onSurfaceTextureSizeChanged:" + surface + " " + width + "x" + height);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        // The two -1 values are MATCH_PARENT for width and height.
        container.addView(textureView, -1, -1);
    }

    /**
     * Used on API 23 and up; the surface belongs to the holder, so stop does not release it.
     */
    private void startSurfaceView() {
        Logger.error("GameRuntime start using SurfaceView");
        SurfaceView surfaceView = new SurfaceView(activity);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Logger.debug("GameRuntime surfaceChanged " + width + "x" + height);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Logger.debug("GameRuntime surfaceCreated");
                Surface surface = holder.getSurface();
                GameRuntime.this.surface = surface;
                startWithSurface(surface);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Logger.debug("GameRuntime surfaceDestroyed");
                // With surface null, checkFrame returns false and a video IllegalStateException in
                // onError becomes an error instead of a reset.
                surface = null;
            }
        });
        container.addView(surfaceView, -1, -1);
    }

    /**
     * Hands the surface to the video decoder first; startDecoders may still wait for started or
     * videoReady.
     */
    private void startWithSurface(Surface surface) {
        Logger.debug("GameRuntime startAfterSurfaceCreate " + surface);
        videoDecoder.setSurface(surface);
        startDecoders();
    }

    @Override
    public void onGameStarted() {
        // Only the first call posts onReady; later calls do nothing.
        if (!gameStarted) {
            Logger.debug("GameRuntime dispatchGameStart");
            gameStarted = true;
            GameStatusListener listener = gameListener;
            if (listener != null) {
                // Posted to GameHolder's main handler, so onReady runs there whatever thread
                // reported the start.
                GameHolder.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReady();
                    }
                });
            }
        }
    }

    @Override
    public boolean isReady() {
        return gameStarted;
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    /**
     * Posted because startInner adds views to the container.
     */
    public void startGame(final String ip, final int port) {
        GameHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                startInner(ip, port);
            }
        });
    }

    /**
     * Refused while a previous request is pending or the session is not running. A native result
     * of 0 marks the request pending and reports 80024; any other result returns false and changes
     * no state.
     */
    public boolean rcTakeControlBack() {
        if (!exited && started) {
            if (takeControlPending) {
                Logger.error("GameRuntime takeControlBack, already in progress...");
                return false;
            }
            int result = JniBridge.takeControlBack(channelHandle);
            if (result == 0) {
                takeControlPending = true;
                notifyInfo(80024, "", null);
                return true;
            }
        } else {
            Logger.error("GameRuntime takeControlBack, game not started");
        }
        return false;
    }

    @Override
    public void sendCommand(String command) {
        if (!exited && started) {
            Logger.debug("GameRuntime sendCmd: " + command);
            // An empty command is not sent; the listener gets 80034 instead.
            if (TextUtils.isEmpty(command)) {
                notifyInfo(80034, "\u6307\u4ee4\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", null);
            } else {
                JniBridge.sendCmd(channelHandle, command);
            }
        }
    }

    @Override
    public void sendString(final String string) {
        if (!exited && started) {
            Logger.debug("GameRuntime sendString: " + string);
            if (TextUtils.isEmpty(string)) {
                notifyInfo(80032, "\u4e0d\u53ef\u4ee5\u53d1\u9001\u7a7a\u4e32", null);
            } else if (string.length() <= 200) {
                JniBridge.sendString(channelHandle, string);
            } else {
                notifyInfo(80032, "\u5b57\u7b26\u4e32\u957f\u5ea6\u4e0d\u80fd\u8d85\u8fc7200", null);
            }
        }
    }

    @Override
    public void pushAudioFrame(byte[] raw, long pts) {
        if (!exited && started) {
            // raw must not be null, since its length is passed along.
            JniBridge.rc_push_audio_frame(channelHandle, raw, raw.length, pts);
        }
    }

    // axis values are sent as 128 + value * 127
    @Override
    public void sendLeftAxis(int index, float x, float y) {
        if (!exited && started) {
            // The cast truncates toward zero: x = -1 gives 1, 0 gives 128, 0.5 gives 191 and 1
            // gives 255.
            JniBridge.rcInputLeftAxis(channelHandle, (int) (x * 127) + 128, (int) (y * 127) + 128);
        }
    }

    @Override
    public void sendRightAxis(int index, float x, float y) {
        if (!exited && started) {
            // Uses the same mapping as the left stick.
            JniBridge.rcInputRightAxis(channelHandle, (int) (x * 127) + 128, (int) (y * 127) + 128);
        }
    }

    @Override
    public void sendKeyCode(int index, int keyCode, int keyType) {
        if (!exited && started) {
            JniBridge.rcInputCode(channelHandle, keyCode, keyType);
        }
    }

    // mouse coordinates are sent scaled by 10000
    @Override
    public void sendAxis(int index, float x, float y) {
        if (!exited && started) {
            // The cast truncates, so x = 0.12345 gives 1234.
            JniBridge.rcInputMouse(channelHandle, (int) (x * 10000), (int) (y * 10000));
        }
    }

    @Override
    public void sendMouseInput(int index, int mCode, int value, float x, float y) {
        if (!exited && started) {
            // Coordinates use the same 10000 scale as sendAxis; mCode and value pass through
            // unchanged.
            JniBridge.rcInputMouseCode(channelHandle, mCode, value, (int) (x * 10000), (int) (y * 10000));
        }
    }

    @Override
    public void sendRcInput(int index, int dev_id, int rc_type, int action, int delta, int event) {
        if (!exited && started) {
            JniBridge.rc_input(channelHandle, dev_id, rc_type, action, delta, event);
        }
    }

    @Override
    public boolean canSetQuality(int bps, int fps) {
        // Accepts bps 100 to 10000 and fps 10 to 180, both inclusive. (5000, 60) is sent, while
        // (50, 60) and (5000, 240) are refused without a native call. After a native result of 0,
        // qualityPending stays set until 80011 or 80015 arrives.
        Logger.debug("GameRuntime setQuality bps=" + bps + ", fps=" + fps);
        if (!exited && started) {
            if (qualityPending) {
                Logger.error("GameRuntime setQuality, already in progress...");
                return false;
            }
            if (bps < 100 || bps > 10000) {
                Logger.error("GameRuntime setQuality, Invalid bps " + bps);
                return false;
            }
            if (fps < 10 || fps > 180) {
                Logger.error("GameRuntime setQuality, Invalid fps " + fps);
                return false;
            }
            int result = JniBridge.setQuality(channelHandle, bps, fps);
            Logger.debug("GameRuntime setQuality JniBridge result=" + result);
            if (result == 0) {
                qualityPending = true;
                notifyInfo(80010, "", null);
                return true;
            }
        } else {
            Logger.error("GameRuntime setQuality, game not started");
        }
        return false;
    }

    @Override
    public void notifyInfo(final int code, final String message, final Object extra) {
        // Applies side effects for some codes, then always forwards the code to the listener on
        // the main handler. Nested calls post first: for 80008 with both requests pending, the
        // listener sees 80015, then 80022, then 80008, and both pending flags end up cleared.
        final GameStatusListener listener = gameListener;
        if (80033 == code) {
            // This is the only path here into prepareCapture and so, below API 24, into
            // onGameStarted.
            prepareCapture();
        } else if (80011 == code) {
            qualityPending = false;
        } else if (80015 == code) {
            qualityPending = false;
        } else if (80014 == code) {
            // Decoders paused by onPause resume here, not in onResume, which only resumes the
            // channel.
            audioDecoder.resume();
            videoDecoder.resume();
        } else if (80008 == code) {
            // Each pending request is ended with the code that clears its flag, 80015 for quality
            // and 80022 for take-control, and these are reported before 80008 itself.
            if (qualityPending) {
                notifyInfo(80015, "reconnect occurred!", null);
            }
            if (takeControlPending) {
                notifyInfo(80022, "reconnect occurred!", null);
            }
        } else if (80021 == code && !videoReady) {
            videoReady = true;
            GameHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    startDecoders();
                }
            });
        } else if (80022 == code) {
            takeControlPending = false;
        } else if (80023 == code) {
            takeControlPending = false;
        } else if (80025 == code) {
            // The session ends here, and the listener still gets 80025 afterwards.
            stop();
        } else if (code == 80026) {
            // Reports the message to the server as an event for this scheduleId; the result is
            // only logged.
            ApiClient.getInstance().withServer(ApiConfig.getInstance().getServer())
                    .withPath("/client/1/event.report")
                    .addParam("scheduleId", scheduleId)
                    .addStringParam("event", message)
                    .send(new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            Logger.debug("GameRuntime### event.report onSuccess:" + data);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            Logger.error("GameRuntime### event.report onFailure:" + errorCode + " " + errorMessage);
                        }
                    });
        }
        if (listener != null) {
            GameHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onInfo(code, message, extra);
                }
            });
        }
    }

    @Override
    public void notifyError(final boolean playable, final int code, final String message) {
        // An unplayable error stops the session and asks the server to release the resource by
        // scId and scheduleId; a playable one is only forwarded. In both cases onError is posted
        // after any exit callback that stop has posted.
        Logger.error("GameRuntime dispatchGameError, playable=" + playable + ", code=" + code + ", msg: " + message);
        if (!playable) {
            stop();
            ApiClient.getInstance().withServer(ApiConfig.getInstance().getServer())
                    .withPath("/client/1/resource.releaseRes")
                    .addStringParam("scId", scId)
                    .addParam("scheduleId", scheduleId)
                    .send(new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            Logger.debug("GameRuntime### releaseRes onSuccess:" + data);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            Logger.error("GameRuntime### releaseRes onFailure:" + errorCode + " " + errorMessage);
                        }
                    });
        }

        final GameStatusListener listener = gameListener;
        if (listener != null) {
            GameHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(playable, code, message);
                }
            });
        }
    }

    @Override
    public Bitmap captureFrame(float scaleFactor) {
        // Bitmap size is the stream size times scaleFactor, truncated, so 1280x720 at 0.5 gives
        // 640x360, and PixelCopy scales the frame into it. A failed copy recycles the bitmap; a
        // failure, a zero size or a stopped session returns null.
        if (!exited && started) {
            int width = (int) (JniBridge.getVideoWidth(channelHandle) * scaleFactor);
            int height = (int) (JniBridge.getVideoHeight(channelHandle) * scaleFactor);

            if (width > 0 && height > 0) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (checkFrame(bitmap)) {
                    return bitmap;
                }
                bitmap.recycle();
            }
        }
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean checkFrame(Bitmap bitmap) {
        final boolean success = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && bitmap != null && !bitmap.isRecycled() && !exited && started;
        if (!success) {
            return false;
        }
        final Surface surface = this.surface;
        if (surface == null || !surface.isValid()) {
            return false;
        }
        Handler handler = ensureCaptureHandler();
        if (handler == null) {
            return false;
        }
        // result[0] is the copy outcome and result[1] the done flag; the array is also the monitor
        // the caller waits on.
        final boolean[] result = new boolean[2];
        // Registering under this lock after checking exited again means stop either sees this
        // entry when it wakes waiters or has already set exited, which the wait loop checks.
        synchronized (this) {
            if (exited) {
                return false;
            }
            pendingCopies.add(result);
        }
        // The request is made while holding result, so the callback cannot set done and notify
        // before wait releases the lock.
        synchronized (result) {
            try {
                PixelCopy.request(surface, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                    @Override
                    public void onPixelCopyFinished(int copyResult) {
                        result[0] = copyResult == PixelCopy.SUCCESS;
                        synchronized (result) {
                            result[1] = true;
                            result.notify();
                        }
                    }
                }, handler);
                // Loops to cover spurious wakeups; a wake from stop, with exited set, ends the
                // wait and leaves result[0] false.
                while (!result[1] && !exited) {
                    result.wait();
                }
            } catch (Exception e) {
                Logger.e(e);
                result[0] = false;
            }
        }
        // Removed both when the copy finished and when stop ended the wait.
        synchronized (this) {
            pendingCopies.remove(result);
        }
        return result[0];
    }

    /**
     * Runs at most once per runtime: a second call, or any call after stop, is ignored. A missing
     * ip or token, or a port, gameId or scheduleId that is not positive, is unplayable error 8002,
     * which also stops the runtime.
     */
    private void startInner(String ip, int port) {
        Logger.debug("GameRuntime start inner, " + ip + ":" + port + ", " + gameId);
        if (this.started) {
            Logger.error("GameRuntime start inner, already started!!!");
            return;
        } else if (exited) {
            Logger.error("GameRuntime start inner, already exit!!!");
            return;
        }
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(token) || port <= 0 || gameId <= 0 || scheduleId <= 0) {
            notifyError(false, 8002, "\u542f\u52a8\u6e38\u620f\u53c2\u6570\u7f3a\u5931!");
            return;
        }
        // Set before the native start and view creation, so the surface callbacks that follow can
        // pass startDecoders' check.
        this.started = true;
        container.setBackgroundColor(0xff000000);
        JniBridge.start(channelHandle, ip, port, aesKey, h265 ? 1 : 0, takeControlOnStart);
        // The input sender uses port + 6, so 9000 gives 9006.
        InputSenderAdapter.getInstance().open(ip, port + 6);
        statsReporter.start(ip);
        // API 23 and up uses a SurfaceView; older versions use a TextureView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0
            startSurfaceView();
        } else {
            startTextureView();
        }

    }

    @Override
    public int getVideoWidth() {
        if (!exited && started) {
            return JniBridge.getVideoWidth(channelHandle);
        } else {
            return 0;
        }
    }

    @Override
    public int getVideoHeight() {
        if (!exited && started) {
            return JniBridge.getVideoHeight(channelHandle);
        } else {
            return 0;
        }
    }

    @Override
    public void onPause() {
        Logger.debug("GameRuntime onPause");
        // A finishing activity ends the session; otherwise the channel and both decoders pause and
        // 80012 is reported.
        if (exited) {
            return;
        }
        pausedByHost = true;
        if (activity.isFinishing()) {
            stop();
        } else {
            JniBridge.pause(channelHandle);
            audioDecoder.pause();
            videoDecoder.pause();
            notifyInfo(80012, "\u6e38\u620f\u5df2\u6682\u505c", null);
        }
    }

    @Override
    public void onResume() {
        Logger.debug("GameRuntime onResume");
        if (exited) {
            return;
        }
        // Without an earlier onPause nothing happens; the decoders resume later, on 80014.
        if (pausedByHost) {
            pausedByHost = false;
            JniBridge.resume(channelHandle);
            notifyInfo(80013, "\u6e38\u620f\u6062\u590d\u4e2d...", null);
        }
    }

    @Override
    public float getVolume() {
        return audioDecoder.getVolume();
    }

    @Override
    public void setVolume(float volume) {
        audioDecoder.setVolume(volume);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        if (!exited && started) {
            InputSenderAdapter.getInstance().sendMotionEvent(event);
        }
    }

    @Override
    public void stop() {
        // Only one caller gets past the check that is repeated under the lock. exited is set
        // first, so every gated method and read return early while resources are released.
        if (exited) {
            return;
        }
        Logger.debug("GameRuntime exitGame");
        synchronized (this) {
            if (exited) {
                return;
            }
            exited = true;
            started = false;

            // After quit, PixelCopy callbacks may never run, so each waiter in checkFrame is woken
            // here and sees exited.
            if (captureThread != null) {
                captureThread.quit();
            }
            for (boolean[] pending : pendingCopies) {
                synchronized (pending) {
                    pending.notify();
                }
            }
        }
        if (pixelCopier != null) {
            pixelCopier.stop();
        }
        JniBridge.release(channelHandle);
        InputSenderAdapter.getInstance().close();
        videoDecoder.destroy();
        audioDecoder.destroy();
        statsReporter.stop();
        // Surface and texture are released only in the TextureView path, where this runtime
        // created them.
        SurfaceTexture texture = this.surfaceTexture;
        if (texture != null) {
            Surface textureSurface = this.surface;
            if (textureSurface != null) {
                textureSurface.release();
            }
            texture.release();
        }
        // The exit listener is posted to the main handler.
        final ExitListener listener = exitListener;
        if (null != listener) {
            GameHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onExit();
                }
            });
        }
    }

    @Override
    public int read(BaseDecoder decoder, ByteBuffer buffer) {
        if (!exited && started) {
            if (decoder == videoDecoder) {
                return JniBridge.readVideoData(channelHandle, buffer);
            } else if (decoder == audioDecoder) {
                return JniBridge.readAudioData(channelHandle, buffer);
            }
        }
        return 0;
    }

    @Override
    public void onError(BaseDecoder decoder, String msg, Exception e, boolean playable) {
        // An IllegalStateException from a decoder that still reports healthy is handled in place.
        // Video, only while a surface exists, is reset, given the surface again and restarted
        // through startDecoders. Audio is reset and started. Then 80035 or 80039 is reported with
        // the reset count. Everything else becomes error 8014 for video or 8015 for audio and
        // stops the session when not playable.
        if (started && decoder == videoDecoder && e instanceof IllegalStateException && surface != null) {
            if (decoder.isHealthy()) {
                videoDecoder.reset();
                videoDecoder.setSurface(surface);
                startDecoders();
                notifyInfo(80035, ExceptionFormatter.format(e), decoder.getResetCount());
                return;
            }
        } else if (started && decoder == audioDecoder && e instanceof IllegalStateException) {
            if (decoder.isHealthy()) {
                Logger.warn("onMediaError, try reset AudioDecoder");
                audioDecoder.reset();
                audioDecoder.start();
                notifyInfo(80039, ExceptionFormatter.format(e), decoder.getResetCount());
                return;
            }
        }
        int code = decoder == videoDecoder ? 8014 : 8015;
        notifyError(playable, code, msg + ": " + ExceptionFormatter.format(e));
    }

    @Override
    public void onEvent(BaseDecoder decoder, int code, String msg, Object extra) {
        notifyInfo(code, msg, extra);
    }

    /**
     * Receives onExit on the main handler after stop has released the session.
     */
    public interface ExitListener {
        void onExit();
    }

    /**
     * Asks the server to lock a resource for this gameId, token and scheduleId, then starts the
     * session at the address it returns. A failure becomes an unplayable error, which stops the
     * runtime.
     */
    public void onExit() {
        ApiClient.getInstance().withServer(ApiConfig.getInstance().getServer())
                .withPath("/client/1/resource.getLockRes")
                .addParam("gameId", gameId)
                .addStringParam("token", token)
                .addParam("scheduleId", scheduleId)
                .send(new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject data) {
                        // the response carries the AES key, which is kept out of the log
                        JSONObject loggable = new JSONObject(new HashMap<String, Object>(data));
                        loggable.remove("aesKey");
                        Logger.debug("GameRuntime### onSuccess:" + loggable.toJSONString());
                        String ip = data.getString("ip");
                        int port = data.getIntValue("port");
                        String proxyIp = data.getString("proxyIp");
                        String proxyDomain = data.getString("proxyDomain");
                        // scId and aesKey are stored before startInner, which passes aesKey to the
                        // channel; notifyError needs scId later.
                        scId = data.getString("scId");
                        aesKey = data.getString("aesKey");
                        h265 = true;
                        // info goes to the listener as the extra of 80001, with applyIp set to the
                        // address actually used.
                        final Map<String, Object> info = new HashMap<String, Object>();
                        info.put("ip", ip);
                        info.put("proxyIp", proxyIp);
                        info.put("proxyDomain", proxyDomain);
                        info.put("port", port);
                        info.put("h265", h265);
                        // Address choice: a non-empty proxyIp wins, then proxyDomain resolved in
                        // the background, then ip.
                        if (!TextUtils.isEmpty(proxyIp)) {
                            info.put("applyIp", proxyIp);
                            notifyInfo(80001, "CGS address: " + proxyIp + ":" + port, info);
                            startInner(proxyIp, port);
                        } else if (!TextUtils.isEmpty(proxyDomain)) {
                            new AsyncTask<String, Void, String>() {
                                @Override
                                protected String doInBackground(String... args) {
                                    String ip = args[0];
                                    Logger.debug("GameRuntime### parse proxyDomain:" + args[1]);
                                    String proxyIp = null;
                                    try {
                                        // If the lookup fails or gives nothing, the plain ip is
                                        // returned, so an unresolvable proxyDomain still starts
                                        // the session at ip.
                                        InetAddress inetIPv4 = InetAddress.getByName(args[1]);
                                        if(inetIPv4!=null){
                                            proxyIp=inetIPv4.getHostAddress();
                                        }
                                    } catch (UnknownHostException e) {
                                        Logger.e(e);
                                    }
                                    Logger.debug("GameRuntime### parse proxyDomain result:" + proxyIp);
                                    return TextUtils.isEmpty(proxyIp) ? ip : proxyIp;
                                }

                                @Override
                                protected void onPostExecute(String ip) {
                                    super.onPostExecute(ip);
                                    // onPostExecute runs on the main thread; a stop during the
                                    // lookup skips both the 80001 report and the start.
                                    if (!exited) {
                                        info.put("applyIp", ip);
                                        notifyInfo(80001, "CGS address: " + ip + ":" + port, info);
                                        startInner(ip, port);
                                    }
                                }
                            }.execute(ip, proxyDomain);
                        } else {
                            info.put("applyIp", ip);
                            notifyInfo(80001, "CGS address: " + ip + ":" + port, info);
                            startInner(ip, port);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        Logger.debug("GameRuntime### onFailure:" + errorCode + " " + errorMessage);
                        notifyError(false, errorCode, errorMessage);
                    }
                });
    }
}
