/*
 * Records microphone audio to a file path as mono 8 kHz AMR-NB while holding audio focus.
 * startRecording requests focus, replaces any previous recorder and starts the new one;
 * stopRecording gives focus back and stops and releases the recorder. A permanent focus loss leads
 * to the same stop. getAmplitude reads the current recorder and returns 0 when there is none or
 * the read fails. The recorder, manager and focus request are shared fields, so a stop must follow
 * the start that set them.
 */
package com.dravira.earlyaccess.chat.kit.audio;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;

public class AudioRecorder implements AudioManager.OnAudioFocusChangeListener {

    private MediaRecorder recorder;

    private Context context;

    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;

    public AudioRecorder(Context context) {
        this.context = context;
    }

    public interface ErrorListener {
        void onError(String hint);
    }

    public void startRecording(String path) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // The no-argument Handler binds focus callbacks to the calling thread's Looper, so
            // startRecording must run on a thread that has one.
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(this,new Handler())
                    .build();
            audioManager.requestAudioFocus(focusRequest);
        }else{
            audioManager.requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL,AudioManager.AUDIOFOCUS_GAIN);
        }
        try {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            // Frees the previous recorder so a repeated start without a stop doesn't leave it
            // holding the microphone.
            if (recorder != null) {
                recorder.release();
            }
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSamplingRate(8000);
                recorder.setAudioEncodingBitRate(7950);
            } catch(Resources.NotFoundException e) {
                e.printStackTrace();
            }
            recorder.setAudioChannels(1);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch(Exception e) {
            e.printStackTrace();
            stopRecording();
        }
    }

    /**
     * Before any startRecording the manager is null; the resulting exception is caught and the
     * finally block still runs.
     */
    public void stopRecording() {
        try {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                audioManager.abandonAudioFocusRequest(focusRequest);
            }else{
                audioManager.abandonAudioFocus(this);
            }
            // stop throws when the recorder never started; the catch swallows it and finally still
            // releases the recorder and clears the field.
            recorder.stop();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // 永久失去焦点时停止录音
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            stopRecording();
        }
    }

    public int getAmplitude() {
        try {
            return recorder.getMaxAmplitude();
        } catch(Exception e) {
        }
        return 0;
    }
}
