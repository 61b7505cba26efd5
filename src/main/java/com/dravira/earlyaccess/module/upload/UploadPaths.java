package com.dravira.earlyaccess.module.upload;

public class UploadPaths {
    public static final String PROFILE_DIR = "profile";
    public static final String EMOTICON_DIR = "emoticon";
    public static void uploadProfile(String localPath, UploadListener listener) {
        OssUploader.uploadFile(localPath, PROFILE_DIR, listener);
    }

    public static String buildUrl(String path) {
        return OssUploader.scheme + "://" + OssUploader.bucketName() + "." + OssUploader.endpoint + "/" + path;
    }

    public static String emoticonKey(String name) {
        return EMOTICON_DIR + "/" + name;
    }
}
