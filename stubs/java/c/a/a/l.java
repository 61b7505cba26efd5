// Stand-in for the obfuscated log-upload library c.a.a (buffered key-value log lines, batched uploads; no registry serves it).
// l: appends finished log lines to the core's buffer.
package c.a.a;

public interface l {
    void a(String line);
}
