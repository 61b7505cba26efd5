// Stand-in for com.aliyun.player.AliPlayerFactory (Aliyun player SDK, not served by a registry). The player it makes
// decodes nothing: it walks through the states a real player reports (preparing, prepared, started, paused,
// stopped, completion), on the main thread as the SDK does, so the app's player views behave as with a video that has
// no frames. Every source lasts DURATION_MS: once that much has been played (pauses and seeks counted), it reports
// completion. A source without an address reports an error.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new StandInPlayer();
    }

    static final long DURATION_MS = 10_000;

    private static class StandInPlayer implements AliPlayer {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Runnable end = this::complete;
        private OnCompletionListener completionListener;
        private OnPreparedListener preparedListener;
        private OnErrorListener errorListener;
        private OnStateChangedListener stateListener;
        private OnRenderingStartListener renderingStartListener;
        private OnSeekCompleteListener seekCompleteListener;
        private UrlSource source;
        private boolean autoPlay;
        private int state = idle;
        // the position played up to startedAt (uptime ms), the last start or seek while playing
        private long position;
        private long startedAt;

        private void setState(int newState) {
            state = newState;
            if (stateListener != null) {
                stateListener.onStateChanged(newState);
            }
        }

        @Override
        public void enableLog(boolean enable) {
        }

        @Override
        public void setCacheConfig(CacheConfig config) {
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener l) {
            preparedListener = l;
        }

        @Override
        public void setOnErrorListener(OnErrorListener l) {
            errorListener = l;
        }

        @Override
        public void setOnLoadingStatusListener(OnLoadingStatusListener l) {
        }

        @Override
        public void setOnStateChangedListener(OnStateChangedListener l) {
            stateListener = l;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener l) {
            completionListener = l;
        }

        @Override
        public void setOnInfoListener(OnInfoListener l) {
        }

        @Override
        public void setOnRenderingStartListener(OnRenderingStartListener l) {
            renderingStartListener = l;
        }

        @Override
        public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
            seekCompleteListener = l;
        }

        @Override
        public void setDisplay(SurfaceHolder holder) {
        }

        @Override
        public void redraw() {
        }

        @Override
        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        @Override
        public void setDataSource(UrlSource source) {
            this.source = source;
        }

        @Override
        public void prepare() {
            position = 0;
            setState(initalized);
            main.post(() -> {
                if (state != initalized) {
                    return;
                }
                if (source == null || TextUtils.isEmpty(source.getUri())) {
                    setState(error);
                    if (errorListener != null) {
                        errorListener.onError(new ErrorInfo("no source"));
                    }
                    return;
                }
                setState(prepared);
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                if (autoPlay) {
                    start();
                }
            });
        }

        @Override
        public void start() {
            if (state == prepared || state == paused) {
                boolean first = state == prepared;
                setState(started);
                play();
                if (first && renderingStartListener != null) {
                    renderingStartListener.onRenderingStart();
                }
            }
        }

        @Override
        public void pause() {
            if (state == started) {
                position += SystemClock.uptimeMillis() - startedAt;
                main.removeCallbacks(end);
                setState(paused);
            }
        }

        private void play() {
            startedAt = SystemClock.uptimeMillis();
            main.removeCallbacks(end);
            main.postDelayed(end, Math.max(0, DURATION_MS - position));
        }

        private void complete() {
            position = DURATION_MS;
            setState(completion);
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }

        @Override
        public void stop() {
            if (state != idle && state != stopped) {
                main.removeCallbacks(end);
                position = 0;
                setState(stopped);
            }
        }

        @Override
        public void release() {
            state = idle;
            main.removeCallbacksAndMessages(null);
            stateListener = null;
        }

        @Override
        public void setMute(boolean mute) {
        }

        @Override
        public void seekTo(long position, SeekMode mode) {
            this.position = Math.min(Math.max(0, position), DURATION_MS);
            if (state == started) {
                play();
            }
            main.post(() -> {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete();
                }
            });
        }

        @Override
        public long getDuration() {
            return state == idle || state == initalized || state == error ? 0 : DURATION_MS;
        }
    }
}
