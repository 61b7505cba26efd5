package app.im.kit.chat.file;

import java.io.File;
import java.util.List;

import app.im.kit.chat.callback.FileCallback;
import app.im.storage.file.FileStore;
import cn.gardero.im.core.entity.message.MessageFileData;

/**
 * Files of chat messages: uploads to the IM server (the callback gets each file's URL) and
 * downloads of uploaded files.
 */
public interface FileApi {

    FileStore getFileStore();

    /**
     * Uploads on the calling thread; the file's URL, or null when the upload failed.
     */
    String uploadFile(File file);

    /**
     * Uploads the payload's file and sets the payload's url.
     */
    void uploadFileData(MessageFileData fileData, FileCallback callback);

    void uploadFiles(List<File> files, FileCallback callback);

    /**
     * Uploads into the server folder {@code modeName}.
     */
    void uploadFilesTo(List<File> files, String modeName, FileCallback callback);

    /**
     * Fetches an uploaded file again into its own path.
     */
    void downloadFile(File file, FileCallback callback);

    void downloadFileTo(File file, String filePath, FileCallback callback);
}
