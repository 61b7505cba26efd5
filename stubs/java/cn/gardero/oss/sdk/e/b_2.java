// Stand-in for the OSS object-storage client the app embeds under cn.gardero.oss.sdk (obfuscated
// names kept; no registry serves it): upload progress in bytes.
package cn.gardero.oss.sdk.e;

public interface b_2<Request> {
    void a(Request request, long currentSize, long totalSize);
}
