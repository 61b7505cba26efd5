// Stand-in for the obfuscated log-upload library c.a.a (buffered key-value log lines, batched uploads; no registry serves it).
// d_2: a named logger; subclasses fill the key-value map a and render the line in c().
// e() queues the line, o() queues it and uploads at once.
package c.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class d_2 {
    protected final Map<String, String> a = new LinkedHashMap<>();
    private final b_2 core;
    private final String name;

    protected d_2(b_2 core, String name) {
        this.core = core;
        this.name = name;
    }

    public abstract String c();

    public String getName() {
        return name;
    }

    public void e() {
        core.append(c());
    }

    public void o() {
        core.append(c());
        core.g();
    }
}
