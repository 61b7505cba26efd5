/*
 * Fixed media locations and limits: video, audio, file, downloader and emotion folders sit under
 * examplechat on external storage, camera under public DCIM, plus the app's private files
 * directory.
 */
package com.dravira.earlyaccess.support;

import android.os.Environment;

import com.dravira.earlyaccess.TalkApp;

public interface StorageConfig {
    String VIDEO_DIR = Environment.getExternalStorageDirectory().getPath() + "/examplechat/video";
    String AUDIO_DIR = Environment.getExternalStorageDirectory().getPath() + "/examplechat/audio";
    String CAMERA_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    String FILE_DIR = Environment.getExternalStorageDirectory().getPath() + "/examplechat/file";
    String DOWNLOADER_DIR = Environment.getExternalStorageDirectory().getPath() + "/examplechat/downloader/";
    /**
     * Read when the interface initializes, so the app context must exist before any path field is
     * first used; this path and DOWNLOADER_DIR end in a slash, the others do not.
     */
    String INTERNAL_FILES_DIR = TalkApp.getContext().getFilesDir().getPath() + "/";
    String EMOTION_DIR = Environment.getExternalStorageDirectory().getPath() + "/examplechat/" + "emotion";

    int MAX_VIDEO_SECONDS = 120;
    int MAX_EMOTION_COUNT = 200;

}
