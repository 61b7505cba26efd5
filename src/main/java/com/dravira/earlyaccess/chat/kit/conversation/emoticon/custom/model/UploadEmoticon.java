/*
 * Tracks one local emoticon image through upload. setPath derives the file's MD5, its size and an
 * object key from UploadPaths, setSize records the dimensions, and setUrl stores where the upload
 * ended up. needsUpload() is true while a path is set and no url is. The separate uploaded flag
 * plays no part in that check.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom.model;

import android.text.TextUtils;

import common.util.Md5Utils;

import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.module.upload.UploadPaths;

import java.io.File;

public class UploadEmoticon {

    private String url;
    private String path;
    private String objectKey;
    private long fileSize;
    private int width;
    private int height;
    private String md5;
    /**
     * Changed only through setUploaded; needsUpload() does not read it.
     */
    private boolean uploaded = false;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getHeight() {
        return height;
    }

    public String getMd5() {
        return md5;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public boolean needsUpload() {
        // Example: path set and url null gives true; once setUrl gets a non-empty value it gives
        // false.
        return !TextUtils.isEmpty(this.path) && StringUtils.isEmpty(this.url);
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    @Override
    public String toString() {
        return "UploadEmotion{" +
                "path='" + path + '\'' +
                ", objectKey='" + objectKey + '\'' +
                ", fileSize=" + fileSize +
                ", width=" + width +
                ", height=" + height +
                ", md5='" + md5 + '\'' +
                '}';
    }

    /**
     * The path must not be null, because new File(null) throws NullPointerException. If the file
     * is missing, the path is still stored, but md5, objectKey and fileSize keep their earlier
     * values, which are null, null and 0 on a new object. The key is built from the MD5, so
     * identical files get the same key.
     */
    public void setPath(String path) {
        this.path = path;
        File file = new File(path);
        if (file.exists()) {
            this.md5 = Md5Utils.fileMd5(file);
            this.objectKey = UploadPaths.emoticonKey(this.md5);
            this.fileSize = file.length();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
