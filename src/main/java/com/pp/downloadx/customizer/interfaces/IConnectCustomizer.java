/*
 * Hooks that let the host build and fill each download connection, rewrite URLs, and handle
 * hijacked or failing HTTPS responses per task. The connection hooks declare Exception, so callers
 * must be ready for any failure they raise.
 */
package com.pp.downloadx.customizer.interfaces;

import com.pp.downloadx.interfaces.IDTaskInfo;

import java.net.HttpURLConnection;
import java.net.URLConnection;

public interface IConnectCustomizer {

    URLConnection createConnection(String url, IDTaskInfo taskInfo) throws Exception;

    void fillHttpConnection(HttpURLConnection conn, IDTaskInfo taskInfo) throws Exception;

    /**
     * 是否对下载网络进行http请求校验，处理hijack等情况.
     */
    boolean isHandleHijack(IDTaskInfo taskInfo);
    String handleHijack(IDTaskInfo businessInfo);

    boolean isHijackDone(String url, IDTaskInfo taskInfo);

    String handleUrl(String url, IDTaskInfo taskInfo);

    long noNetworkReconnectDelayTimeMs();

    String handleHttpsErrorUrl(String url, IDTaskInfo taskInfo);

    void onHttpConnected(HttpURLConnection conn, IDTaskInfo taskInfo) throws Exception;

}
