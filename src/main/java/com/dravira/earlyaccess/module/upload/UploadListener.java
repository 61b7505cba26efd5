package com.dravira.earlyaccess.module.upload;

/**
 * uploadFile posts each of these calls to the main thread. The objectKey passed to onComplete is
 * the directory, a slash, then the file's MD5.
 */
public interface UploadListener {
    /**
     * @param localPath 本地地址
     */
    void onError(String localPath, Exception exp);

    /**
     * @param localPath 本地地址
     * @param currentSize 已上传大小
     * @param totalSize 文件总大小
     */
    void onProgress(String localPath, long currentSize, long totalSize);

    /**
     * @param localPath 本地地址
     * @param objectKey 上传后的对象键
     * @param fileSize 文件大小
     */
    void onComplete(String localPath, String objectKey, long fileSize);
}
