// Stand-in for com.aliyun.player.IPlayer (Aliyun player SDK, not served by a registry): the player interface with
// its listeners. States reported to OnStateChangedListener: 0 idle, 1 initialized (preparing), 2 prepared,
// 3 started, 4 paused, 5 stopped, 6 completion, 7 error.
package com.aliyun.player;

import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;

public interface IPlayer {
    int idle = 0;
    int initalized = 1;
    int prepared = 2;
    int started = 3;
    int paused = 4;
    int stopped = 5;
    int completion = 6;
    int error = 7;

    enum SeekMode {
        Accurate,
        Inaccurate
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingProgress(int percent, float kbps);

        void onLoadingEnd();
    }

    interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    interface OnRenderingStartListener {
        void onRenderingStart();
    }

    interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    void enableLog(boolean enable);

    void setCacheConfig(CacheConfig config);

    void setOnPreparedListener(OnPreparedListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnLoadingStatusListener(OnLoadingStatusListener l);

    void setOnStateChangedListener(OnStateChangedListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnInfoListener(OnInfoListener l);

    void setOnRenderingStartListener(OnRenderingStartListener l);

    void setOnSeekCompleteListener(OnSeekCompleteListener l);

    void setDisplay(SurfaceHolder holder);

    void redraw();

    void setAutoPlay(boolean autoPlay);

    void setDataSource(UrlSource source);

    void prepare();

    void start();

    void pause();

    void stop();

    void release();

    void setMute(boolean mute);

    void seekTo(long position, SeekMode mode);

    long getDuration();
}
