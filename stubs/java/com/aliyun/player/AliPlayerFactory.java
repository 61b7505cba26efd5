// Stand-in for com.aliyun.player.AliPlayerFactory (Aliyun player SDK, not served by a registry). The player it makes
// decodes nothing: it walks through the states a real player reports (preparing, prepared, started, paused,
// stopped), on the main thread as the SDK does, so the app's player views behave as with a video that has no
// frames. A source without an address reports an error.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        return new StandInPlayer();
    }

    private static class StandInPlayer implements AliPlayer {
        private final Handler main = new Handler(Looper.getMainLooper());
        private OnPreparedListener preparedListener;
        private OnErrorListener errorListener;
        private OnStateChangedListener stateListener;
        private OnRenderingStartListener renderingStartListener;
        private OnSeekCompleteListener seekCompleteListener;
        private UrlSource source;
        private boolean autoPlay;
        private int state = idle;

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
                if (first && renderingStartListener != null) {
                    renderingStartListener.onRenderingStart();
                }
            }
        }

        @Override
        public void pause() {
            if (state == started) {
                setState(paused);
            }
        }

        @Override
        public void stop() {
            if (state != idle && state != stopped) {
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
            main.post(() -> {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete();
                }
            });
        }

        @Override
        public long getDuration() {
            return 0;
        }
    }
}
