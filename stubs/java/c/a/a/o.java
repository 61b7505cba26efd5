// Stand-in for the obfuscated log-upload library c.a.a (buffered key-value log lines, batched uploads; no registry serves it).
// o: outcome of one upload.
package c.a.a;

public interface o {
    void a();

    void a(Throwable error);
}
