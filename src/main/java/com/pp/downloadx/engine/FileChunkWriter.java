/*
 * Writes downloaded byte chunks into a RandomAccessFile at each chunk's position, as the
 * SegmentWorker handler for one download file. open must succeed first. onWorkReady writes each
 * item and tells the item's listener either how many bytes were written or an error code. An item
 * with a null buffer is the end marker: it syncs and closes the file, stores the result in
 * closeCode and calls the item's callback. After any close (end marker, write error or failed
 * open), later items are dropped.
 */
package com.pp.downloadx.engine;

import android.os.Environment;
import android.text.TextUtils;

import com.pp.downloadx.tags.DLCode;

import java.io.IOException;
import java.io.RandomAccessFile;

final class FileChunkWriter implements SegmentWorker.WorkHandler {
    private RandomAccessFile mFile;
    private boolean closed = false;
    DLCode closeCode = DLCode.NONE;

    /**
     * Seeks to position and writes the first offset bytes of the buffer, so offset is a byte count
     * and not a start index. A null buffer writes nothing and returns NONE.
     */
    private DLCode writeChunk(SegmentWorker.WorkItem workItem) {
        try {
            if (workItem.buffer != null) {
                mFile.seek(workItem.position);
                mFile.write(workItem.buffer, 0, workItem.offset);
            }

            return DLCode.NONE;
        } catch (IOException e) {
            e.printStackTrace();

            // Storage state is checked before the message, so an unmounted card reports NO_SDCARD
            // whatever the exception text says.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // sdcard not mounted
                return DLCode.NO_SDCARD;
            } else {
                //check	ENOSPC	28	No space left on device
                String errMsg = e.getMessage();
                // isEmpty guards against a null message; anything unmatched becomes FILE_ERR.
                if (!TextUtils.isEmpty(errMsg) && (errMsg.contains("ENOSPC") || errMsg.contains("No space"))) {
                    return DLCode.NO_SPACE;
                } else {
                    return DLCode.FILE_ERR;
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return DLCode.FILE_ERR;
        }
    }

    /**
     * Mode "rw" creates the file if it is absent. On failure, close marks the writer closed, so
     * items that arrive later are ignored.
     */
    boolean open(String filePath) {
        try {
            mFile = new RandomAccessFile(filePath, "rw");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            close();
            return false;
        }
    }

    @Override
    public void onWorkReady(SegmentWorker.WorkItem workItem) {
        if (closed) return;
        //null means file end.
        if (workItem.buffer == null) {
            // The end marker carries no listener: the idle callback reads closeCode instead.
            closeCode = close();
            if (workItem.callback != null) {
                workItem.callback.onIdle();
            }
            return;
        }

        DLCode errCode = writeChunk(workItem);
        if (errCode == DLCode.NONE) {
            workItem.listener.onChunkWritten(workItem.offset);
        } else {
            // Closing before notifying stops later items from writing after an error.
            close();
            workItem.listener.onWriteError(errCode);
        }
    }

    /**
     * closed is set first, so even a failed close blocks further writes. The finally clause closes
     * the file even if sync throws, but then mFile stays set and FILE_ERR is returned. A second
     * call with mFile null returns NONE.
     */
    private DLCode close() {
        closed = true;
        try {
            if (mFile != null) {
                try {
                    mFile.getFD().sync();
                } finally {
                    mFile.close();
                }
                mFile = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return DLCode.FILE_ERR;
        }

        return DLCode.NONE;
    }
}
