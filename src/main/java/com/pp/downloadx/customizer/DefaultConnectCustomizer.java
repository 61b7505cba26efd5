/*
 * Default connection policy: URLs pass through unchanged, and hijack handling is off. Connections
 * come from URL.openConnection. Each HttpURLConnection gets fixed timeouts, the GET method,
 * disabled redirects and a fixed set of request headers. The reconnect delay after losing the
 * network is twenty seconds.
 */
package com.pp.downloadx.customizer;

import com.pp.downloadx.customizer.interfaces.IConnectCustomizer;
import com.pp.downloadx.interfaces.IDTaskInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class DefaultConnectCustomizer implements IConnectCustomizer {

    /**
     * Seeded from the clock when the class loads and shared by all instances; java.util.Random is
     * thread-safe, so concurrent fillHttpConnection calls can use it.
     */
    private final static Random random = new Random(System.currentTimeMillis());

    @Override
    public boolean isHijackDone(String url, IDTaskInfo taskInfo) {
        return false;
    }

    @Override
    public boolean isHandleHijack(IDTaskInfo taskInfo) {
        return false;
    }

    @Override
    public String handleHijack(IDTaskInfo taskInfo) {
        // Returns the task's origin URL, so a hijacked destination URL is replaced by the original
        // one.
        return taskInfo.getOriginUrl();
    }

    @Override
    public String handleHttpsErrorUrl(String url, IDTaskInfo taskInfo) {
        return url;
    }

    @Override
    public String handleUrl(String url, IDTaskInfo taskInfo) {
        return url;
    }

    @Override
    public URLConnection createConnection(String url, IDTaskInfo taskInfo) throws Exception {
        URL urlObj = new URL(url);
        // openConnection only creates the connection object; no network I/O happens until it is
        // connected or read.
        return urlObj.openConnection();
    }

    @Override
    public long noNetworkReconnectDelayTimeMs() {
        // 20 * 1000 = 20000 ms.
        return 20 * 1000;
    }

    @Override
    public void fillHttpConnection(HttpURLConnection httpConnection, IDTaskInfo taskInfo) throws Exception {
        // Both limits are 10000 ms, i.e. 10 s to connect and 10 s for each read wait.
        httpConnection.setConnectTimeout(10000);
        httpConnection.setReadTimeout(10000);
        httpConnection.setRequestMethod("GET");
        // Redirects are not followed automatically, so a 3xx response comes back with its Location
        // header for the caller to handle.
        httpConnection.setInstanceFollowRedirects(false);
        httpConnection
            .setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg application/x-ms-application, */*");
        httpConnection
            .setRequestProperty("User-Agent",
                "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        httpConnection.setRequestProperty("Accept-Language", "zh-CN");
        httpConnection.setRequestProperty("Charset", "UTF-8");
        // "identity" requests an uncompressed body, so received byte counts refer to the raw file.
        httpConnection.setRequestProperty("Accept-Encoding", "identity");
        // random values in the "p" and "u" request headers
        httpConnection.setRequestProperty("p", random.nextInt() + "");
        httpConnection.setRequestProperty("u", random.nextInt() + "");
    }

    /**
     * call on open connect
     */
    @Override
    public void onHttpConnected(HttpURLConnection connection, IDTaskInfo taskInfo) throws Exception {}
}
