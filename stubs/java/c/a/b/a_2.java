// Stand-in for the obfuscated logger c.a.b of the log-upload library c.a.a (no registry serves it):
// named loggers that write to android.util.Log when logging is switched on (g(path) reads the switch).
package c.a.b;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class a_2 {
    private static volatile boolean enabled;
    private final String tag;

    private a_2(String tag) {
        this.tag = tag;
    }

    public static a_2 c(String name) {
        return new a_2(name.substring(name.lastIndexOf('.') + 1));
    }

    /** Reads the config file at path: logging is on when it holds "debug=true". */
    public static void g(String path) {
        File file = new File(path);
        try {
            enabled = file.isFile() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("debug=true");
        } catch (IOException e) {
            enabled = false;
        }
    }

    public void a(String format, Object... args) {
        if (enabled) {
            Log.d(tag, args.length == 0 ? format : String.format(format, args));
        }
    }

    public void b(String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }
}
