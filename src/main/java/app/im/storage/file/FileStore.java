package app.im.storage.file;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The files uploaded in this run and their URLs, so a file is uploaded once and can be fetched
 * again.
 */
public class FileStore {

    private final Map<String, String> urls = new ConcurrentHashMap<>();

    public String urlOf(File file) {
        return urls.get(file.getAbsolutePath());
    }

    public void remember(File file, String url) {
        urls.put(file.getAbsolutePath(), url);
    }
}
