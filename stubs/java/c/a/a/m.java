// Stand-in for the obfuscated log-upload library c.a.a (buffered key-value log lines, batched uploads; no registry serves it).
// m: where buffered lines wait for upload.
package c.a.a;

import java.io.Closeable;
import java.util.Collection;
import java.util.List;

public interface m extends Closeable {
    void add(String line);

    List<String> lines();

    void remove(Collection<String> lines);

    int size();

    @Override
    void close();
}
