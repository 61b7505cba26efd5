/*
 * Supplies the default statistics settings: fixed size, file-count, buffer and flush values, a
 * storage directory under the app's files directory, and a new transform and sink object on every
 * call. Subclasses override single getters to change one setting.
 */
package com.dravira.earlyaccess.stat.config;

import android.content.Context;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.core.stat.ByteTransform;
import com.dravira.earlyaccess.core.stat.XorByteTransform;
import com.dravira.earlyaccess.stat.sender.MtopStatSink;
import com.dravira.earlyaccess.stat.sender.StatSink;

import java.io.File;

public class BaseStatConfig implements StatConfig {

    /**
     * Returned by getMaxSize as 1024*1024 = 1,048,576; the buffer size below is 15*1024 = 15,360.
     */
    private static final int DEFAULT_MAX_SIZE=1024*1024;
    private static final int DEFAULT_BUFFER_SIZE=15*1024;
    private static final int DEFAULT_MAX_FILES=10;

    protected String directory;

    /**
     * Reads the files directory from the app-wide context; if that is null, directory stays null
     * and getDirectory returns null.
     */
    public BaseStatConfig(){
        Context context = TalkApp.getContext();
        File filesDir = context.getFilesDir();
        if(filesDir!=null){
            directory= filesDir.getAbsolutePath()+"/bibi_stat/";
        }
    }

    @Override
    public ByteTransform getSink() {
        return new XorByteTransform();
    }

    @Override
    public String getDirectory() {
        return directory;
    }

    @Override
    public StatSink getStoragePolicy() {
        return new MtopStatSink();
    }

    @Override
    public long getMaxSize() {
        return DEFAULT_MAX_SIZE;
    }

    @Override
    public long getFlushInterval() {
        return 10*1000;
    }

    @Override
    public int getBufferSize() {
        return DEFAULT_BUFFER_SIZE;
    }

    @Override
    public int getMaxFiles() {
        return DEFAULT_MAX_FILES;
    }
}
