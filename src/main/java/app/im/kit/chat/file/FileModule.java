package app.im.kit.chat.file;

import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import app.chat.BaseModule;
import app.im.kit.chat.callback.FileCallback;
import app.im.storage.file.FileStore;
import cn.gardero.im.core.entity.message.MessageFileData;
import cn.gardero.netadapter.ApiRequest;
import cn.gardero.netadapter.HttpClient;
import im.kit.callback.ResultCallback;
import im.kit.sdk.core.task.TaskExecutor;
import im.sdk.ImConfig;
import im.sdk.config.ModuleInfo;
import im.sdk.log.Logger;

/**
 * Upload and download of message files. An upload is a cs/app/file.upload call carrying the file
 * base64-encoded ({name, dir, content}); the server answers {url}. Work runs on the SDK's storage
 * executor.
 */
public class FileModule extends BaseModule {

    private static final String TAG = "ChatModule#FileModule";
    private static final String UPLOAD_PATH = "cs/app/file.upload";

    private final FileStore fileStore = new FileStore();
    private TaskExecutor executor;

    public FileModule(ImConfig config) {
        onCreate(config);
    }

    @Override
    public void onCreate(ImConfig config) {
        super.onCreate(config);
        executor = config.getHandler().getExecutor(2);
    }

    public FileStore getFileStore() {
        return fileStore;
    }

    public String uploadFile(File file) {
        return upload(file, null);
    }

    public void uploadFileData(final MessageFileData fileData, final FileCallback callback) {
        executor.execute(() -> {
            String url = upload(fileData.file, null);
            if (url != null) {
                fileData.url = url;
            }
            report(fileData.file, url, callback);
        });
    }

    public void uploadFiles(List<File> files, FileCallback callback) {
        uploadFilesTo(files, null, callback);
    }

    public void uploadFilesTo(final List<File> files, final String modeName, final FileCallback callback) {
        executor.execute(() -> {
            for (File file : files) {
                report(file, upload(file, modeName), callback);
            }
        });
    }

    public void downloadFile(File file, FileCallback callback) {
        downloadFileTo(file, file.getPath(), callback);
    }

    public void downloadFileTo(final File file, final String filePath, final FileCallback callback) {
        executor.execute(() -> {
            String url = fileStore.urlOf(file);
            try {
                if (url == null) {
                    throw new IllegalStateException("not uploaded: " + file);
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(filePath)) {
                    byte[] buffer = new byte[8192];
                    long total = connection.getContentLengthLong();
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        callback.onUploadProgress(file, file.getName(), done, total);
                    }
                } finally {
                    connection.disconnect();
                }
                callback.onUploadSuccess(file, filePath, Collections.singletonMap(file, url));
            } catch (Exception e) {
                Logger.error(TAG, e);
                callback.onUploadFailure(file, filePath, "-1", String.valueOf(e.getMessage()));
            }
        });
    }

    private void report(File file, String url, FileCallback callback) {
        if (url != null) {
            Map<File, String> urls = new HashMap<>();
            urls.put(file, url);
            callback.onUploadSuccess(file, url, urls);
        } else {
            callback.onUploadFailure(file, null, "-1", "upload failed: " + file);
        }
    }

    /**
     * Waits for the upload call; the URL, or null when it failed. Called off the main thread.
     */
    private String upload(File file, String dir) {
        if (file == null || !file.isFile()) {
            return null;
        }
        String known = fileStore.urlOf(file);
        if (known != null) {
            return known;
        }
        final AtomicReference<String> url = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        try {
            String content = Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
            HttpClient.getInstance().execute(new ApiRequest(UPLOAD_PATH).setModule(ModuleInfo.DEFAULT)
                    .putString("name", file.getName()).putString("dir", dir).putString("content", content),
                    new ResultCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            url.set(result != null ? result.getString("url") : null);
                            done.countDown();
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            Logger.error(TAG, "upload %s failed: %s %s", file, code, message);
                            done.countDown();
                        }
                    });
            done.await();
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
        if (url.get() != null) {
            fileStore.remember(file, url.get());
        }
        return url.get();
    }
}
