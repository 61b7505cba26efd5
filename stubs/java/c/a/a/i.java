// Stand-in for the obfuscated log-upload library c.a.a (buffered key-value log lines, batched uploads; no registry serves it).
// i: a store kept in a file under the app's files dir, one line per entry; lines() hands each
// entry back with its newline, as the uploader joins them as they are.
package c.a.a;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class i implements m {
    private final File file;
    private final List<String> lines = new ArrayList<>();

    public i(Context context) {
        this(context, "default", "");
    }

    public i(Context context, String appId, String suffix) {
        file = new File(context.getFilesDir(), "nglog_" + appId + suffix);
        if (file.exists()) {
            try {
                lines.addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void add(String line) {
        lines.add(strip(line));
        save();
    }

    @Override
    public synchronized List<String> lines() {
        List<String> copy = new ArrayList<>();
        for (String line : lines) {
            copy.add(line + "\n");
        }
        return copy;
    }

    @Override
    public synchronized void remove(Collection<String> sent) {
        for (String line : sent) {
            lines.remove(strip(line));
        }
        save();
    }

    @Override
    public synchronized int size() {
        return lines.size();
    }

    @Override
    public void close() {
        save();
    }

    private static String strip(String line) {
        return line.replace('\n', ' ').trim();
    }

    private void save() {
        try {
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
