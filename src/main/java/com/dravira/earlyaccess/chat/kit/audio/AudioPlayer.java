package com.dravira.earlyaccess.chat.kit.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.dravira.earlyaccess.util.AppLog;

/**
 * Plays one voice message at a time. The callback hears onCancelled(uri) when playback starts,
 * onPicked(uri) when it reaches the end and onSaved(uri) when it is stopped (also by the next
 * play) or fails.
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    /**
     * Play from the beginning.
     */
    public static final int DEFAULT_POSITION = 0;

    private static final AudioPlayer INSTANCE = new AudioPlayer();

    @Nullable
    private MediaPlayer player;
    @Nullable
    private Uri currentUri;
    @Nullable
    private UriCallback currentCallback;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    private AudioPlayer() {
    }

    public void play(Context context, Uri uri, int position, UriCallback callback) {
        stop();
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        currentUri = uri;
        currentCallback = callback;
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_MEDIA).build());
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setOnCompletionListener(mp -> finish(uri, true));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                finish(uri, false);
                return true;
            });
            mediaPlayer.prepare();
            if (position > 0) {
                mediaPlayer.seekTo(position);
            }
            mediaPlayer.start();
            callback.onCancelled(uri);
        } catch (Exception e) {
            AppLog.logError(TAG, "play failed: " + uri, e);
            finish(uri, false);
        }
    }

    public boolean isPlaying(Uri uri) {
        return player != null && uri != null && uri.equals(currentUri);
    }

    /**
     * Stops the current playback, if any.
     */
    public void stop() {
        if (currentUri != null) {
            finish(currentUri, false);
        }
    }

    private void finish(Uri uri, boolean completed) {
        if (!uri.equals(currentUri)) {
            return;
        }
        MediaPlayer mediaPlayer = player;
        UriCallback callback = currentCallback;
        player = null;
        currentUri = null;
        currentCallback = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (callback != null) {
            if (completed) {
                callback.onPicked(uri);
            } else {
                callback.onSaved(uri);
            }
        }
    }
}
