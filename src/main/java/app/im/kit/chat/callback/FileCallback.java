package app.im.kit.chat.callback;

import java.io.File;
import java.util.Map;

/**
 * Progress and result of a file upload; on success fileUrlMap maps each uploaded file to its URL.
 */
public interface FileCallback {

    void onUploadProgress(File file, String fileName, long currentProgress, long totalProgress);

    void onUploadSuccess(File file, String resultInfo, Map<File, String> fileUrlMap);

    void onUploadFailure(File file, String resultInfo, String errorCode, String errorMessage);
}
