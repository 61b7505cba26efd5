/*
 * Immutable item in the uploadFileObservable stream: progress items carry bytes sent and the file
 * total with isComplete false, and the last item has isComplete true.
 */
package com.dravira.earlyaccess.module.upload;

public class UploadContent {
    public final long currentSize;
    public final long totalSize;
    public final boolean isComplete;
    public final String objectKey;

    public UploadContent(String objectKey, long currentSize, long totalSize, boolean isComplete) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.isComplete = isComplete;
        this.objectKey = objectKey;
    }

    @Override
    public String toString() {
        return "UploadContent{" +
                "currentSize=" + currentSize +
                ", totalSize=" + totalSize +
                ", isComplete=" + isComplete +
                ", objectKey='" + objectKey + '\'' +
                '}';
    }
}
