/*
 * Stands for one stats file, identified by its path. The first getBytes reads the whole file,
 * passes it to the configured transform and caches the result. drain hands back that cached array
 * and clears it, and getSize reports the cached length. setItem only records the path, so it must
 * be called before getBytes.
 */
package com.dravira.earlyaccess.stat.container;

import com.dravira.earlyaccess.core.stat.ByteTransform;
import com.dravira.earlyaccess.core.stat.ResultCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class DiskContainer implements Container<String> {

    private static final String TAG = "DiskContainer";

    private String path;
    private ByteTransform sink;
    private byte[] data;
    public ResultCallback meta;

    public DiskContainer(ByteTransform sink) {
        this.sink = sink;
    }

    /**
     * Reads the whole file at path into one array sized from the file's length. Any exception,
     * including one raised when the file holds more bytes than that length, is printed and null is
     * returned.
     */
    private byte[] readFile() {
        File file = new File(path);
        long len = file.length();
        InputStream is = null;
        try {
            is = new FileInputStream(file);

            ByteBuffer byteBuffer = ByteBuffer.allocate((int) len);
            byte[] buffer = new byte[1024];
            int readLen = 0;
            while ((readLen = is.read(buffer)) != -1) {
                byteBuffer.put(buffer, 0, readLen);
            }

            byte[] bytes = byteBuffer.array();
            // hand the raw file bytes to the configured transform
            if (sink != null) {
                sink.encode(bytes);
            }
            return bytes;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public byte[] getBytes() {
        // A null cache triggers a read, so a failed read is tried again on the next call.
        byte[] data = this.data;
        if (data == null) {
            data = readFile();
            this.data = data;
        }
        return data;
    }

    @Override
    public byte[] drain() {
        // Returns only what getBytes cached; called before any getBytes, or twice in a row, it
        // returns null.
        byte[] data = this.data;
        this.data = null;
        return data;
    }

    @Override
    public int getType() {
        return 2;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void setItem(String path) {
        this.path = path;
    }

    @Override
    @Deprecated
    public void setItems(List<String> newItems) {
        //do nothing
    }

    @Override
    public ResultCallback getMeta() {
        return meta;
    }

    @Override
    public int getSize() {
        // Reports 0 until getBytes has loaded the file, and again after drain.
        byte[]data=this.data;
        return  data!=null ?data.length :0;
    }
}
