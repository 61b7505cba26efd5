// Stand-in for the OSS object-storage client the app embeds under cn.gardero.oss.sdk (obfuscated
// names kept; no registry serves it): client settings.
package cn.gardero.oss.sdk;

public class a_2 {
    int connectionTimeout = 15000;
    int socketTimeout = 15000;
    int maxConcurrentRequest = 5;
    int maxErrorRetry = 2;

    /** Connection timeout in milliseconds. */
    public void a(int millis) {
        connectionTimeout = millis;
    }

    /** Read timeout in milliseconds. */
    public void e(int millis) {
        socketTimeout = millis;
    }

    /** Uploads running at the same time. */
    public void b(int count) {
        maxConcurrentRequest = count;
    }

    /** Retries of a failed upload. */
    public void c(int count) {
        maxErrorRetry = count;
    }
}
