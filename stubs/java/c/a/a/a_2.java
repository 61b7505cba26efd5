// Stand-in for the obfuscated log-upload library c.a.a (buffered key-value log lines, batched uploads; no registry serves it).
// a_2: timing settings and callbacks that r drives: a() flush interval, b() retry interval,
// c() expire interval (ms); a(int) hears a changed interval, flush() runs on each tick.
package c.a.a;

public abstract class a_2 {
    public abstract void a(int interval);

    public abstract void flush();

    public abstract int a();

    public abstract int b();

    public abstract int c();
}
