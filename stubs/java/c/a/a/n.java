// Stand-in for the obfuscated log-upload library c.a.a (buffered key-value log lines, batched uploads; no registry serves it).
// n: sends buffered lines to the server.
package c.a.a;

import java.util.Collection;

public interface n {
    void a(String line, o listener);

    void a(Collection<String> lines, o listener);
}
