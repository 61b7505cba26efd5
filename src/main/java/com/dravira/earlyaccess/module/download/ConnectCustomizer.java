/*
 * Supplies the connection policy the download library asks for. It opens plain URL connections and
 * leaves URLs unchanged for hijack, HTTPS error and ordinary handling. It fills each
 * HttpURLConnection with fixed timeouts, GET, no automatic redirects, a fixed header set, and two
 * headers that carry random integers. No per-task state is kept, and the only shared state is one
 * Random that every fillHttpConnection call draws from.
 */
package com.dravira.earlyaccess.module.download;

import com.pp.downloadx.customizer.interfaces.IConnectCustomizer;
import com.pp.downloadx.interfaces.IDTaskInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class ConnectCustomizer implements IConnectCustomizer {
    private static final String P_ENC = "p";
    private static final String U_ENC = "u";

    /**
     * Seeded once from the clock when the class loads and shared by all instances.
     * java.util.Random is thread-safe, so concurrent fillHttpConnection calls can draw from it.
     */
    private static final Random random = new Random(System.currentTimeMillis());
    /**
     * 创建连接，通过{@link URL#openConnection()}返回
     *
     * @param url      可直接使用的url
     * @param taskInfo 下载任务
     * @return 网络连接
     */
    @Override
    public URLConnection createConnection(String url, IDTaskInfo taskInfo) throws Exception {
        return new URL(url).openConnection();
    }

    @Override
    public long noNetworkReconnectDelayTimeMs() {
        // 20000 ms, that is 20 seconds, is the delay handed to the library for reconnecting after
        // the network is lost.
        return 20000;
    }

    @Override
    public boolean isHijackDone(String currUrl, IDTaskInfo taskInfo) {
        return false;
    }

    @Override
    public boolean isHandleHijack(IDTaskInfo taskInfo) {
        // Hijack handling is switched off here, and handleHijack only falls back to the task's
        // original URL.
        return false;
    }

    @Override
    public String handleHijack(IDTaskInfo taskInfo) {
        return taskInfo.getOriginUrl();
    }

    @Override
    public String handleHttpsErrorUrl(String currUrl, IDTaskInfo taskInfo) {
        return currUrl;
    }

    @Override
    public String handleUrl(String currUrl, IDTaskInfo taskInfo) {
        return currUrl;
    }

    /**
     * 在请求服务器之前设置超时以及http协议中的请求头部
     *
     * @param connection http服务连接
     * @param taskInfo   下载任务
     */
    @Override
    public void fillHttpConnection(HttpURLConnection connection, IDTaskInfo taskInfo) throws Exception {
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("GET");
        // HttpURLConnection does not follow redirects itself, so a 3xx response reaches the
        // library unchanged.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg application/x-ms-application, */*");
        connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
        connection.setRequestProperty("Accept-Language", "zh-CN");
        connection.setRequestProperty("Charset", "UTF-8");
        // identity asks the server not to compress the body, so the received bytes are the file's
        // bytes as stored.
        connection.setRequestProperty("Accept-Encoding", "identity");
        // Two fresh random ints are drawn per request and sent as decimal strings in the headers
        // named by P_ENC and U_ENC. They can be negative; for example, -42 is sent as "-42".
        int p = random.nextInt();
        int u = random.nextInt();
        connection.setRequestProperty(P_ENC, p + "");
        connection.setRequestProperty(U_ENC, u + "");
    }

    @Override
    public void onHttpConnected(HttpURLConnection connection, IDTaskInfo taskInfo) throws Exception {

    }
}
