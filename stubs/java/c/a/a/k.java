// Stand-in for the obfuscated log-upload library c.a.a (buffered key-value log lines, batched uploads; no registry serves it).
// k: read-only settings of the log core (keys and their values).
package c.a.a;

public interface k {
    String[] a();

    String a(String key);
}
