/*
 * Resolves host names to IP addresses over HTTPS rather than through system DNS, and caches one IP
 * per domain. initIfEnabled first fetches server info and stores an endpoint cache. resolve checks
 * resolvedHosts; on a miss, fetchHostIps posts the whole domain group that contains the host,
 * sending it to the cached server IP when one is known, and parseIpResponse stores the results.
 * prepareConnection and SniSocketFactory let an HTTPS request addressed to an IP still send SNI
 * and check the certificate against the Host header. A customizer supplies the mode and domain
 * groups and receives the outcomes.
 */
package com.pp.downloadx.dns;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.util.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class HttpDnsResolver {
    private static String[] defaultDomains = new String[]{"mirror1.example", "mirror2.example", "mirror3.example",
        "mirror4.example", "mirror5.example","mirror6.example", "mirror7.example", "mirror8.example"};
    private static String[] extraDomains = new String[]{"mirror9.example", "mirror10.example", "mirror11.example",
            "mirror12.example","mirror13.example", "mirror14.example", "mirror15.example"};

    /**
     * Account identifier sent with both the server-info request and the domain-lookup request.
     */
    public static String accountId = "YOUR_ACCOUNT_ID";
    /**
     * Domain-lookup endpoint; its host part is replaced by the cached https server address when
     * one exists.
     */
    public static String domainQueryUrl = "https://httpdns.example/v2/d";

    private static String accountIdKey = "account_id";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile HttpDnsResolver instance;
    /**
     * Set only by a server-info response that succeeds and has a group with items; while it is
     * null, lookups use domainQueryUrl unchanged and initIfEnabled retries the fetch.
     */
    private DnsCache dnsCache;

    /**
     * Maps a domain name to a single IP; every read and write synchronizes on this map itself.
     */
    private HashMap<String, String> resolvedHosts;

    private HttpDnsResolver() {
        resolvedHosts = new HashMap<String, String>();
    }

    /**
     * The account id pair is sent twice: appended to the URL after "?" and again as the POST body.
     */
    private void requestServerInfo() {
        final String url = "https://httpdns.example/v2/m";
        String data = accountIdKey + "=" + accountId;
        CustomizerHolder.impl().httpDnsCustomizer().onInitStart();
        // postRequest runs its callback on this thread before it returns, so the flag is settled
        // by the check below. It stays false when postRequest returns without calling back, for
        // example after an exception or a null connection, and that case is then reported as a
        // failure.
        final boolean[] reported = new boolean[1];
        postRequest(url + "?" + data, data, new ResolveCallback() {
            @Override
            public void onError(String reqUrl, String data, int errorCode) {
                reported[0] = true;
                CustomizerHolder.impl().httpDnsCustomizer().onInitResult(false, "Request fail: " + errorCode);
            }

            @Override
            public void onResponse(String url, byte[] response) {
                DnsServerResponse serverRes = DnsServerResponse.parse(new String(response));
                if (serverRes != null && serverRes.success && serverRes.networkList != null) {
                    // Only the first group with at least one item is used; any later groups are
                    // ignored.
                    DnsServerResponse.NetworkGroup first = null;
                    for (DnsServerResponse.NetworkGroup group : serverRes.networkList.groups) {
                        if (group.hasNoItems()) {
                            continue;
                        }
                        first = group;
                        break;
                    }

                    if (first != null) {
                        dnsCache = first.toServerCache();
                    }
                }

                // dnsCache is still null here if parsing failed, success was false or no group had
                // items, and that is reported as a failed init.
                if (dnsCache != null) {
                    CustomizerHolder.impl().httpDnsCustomizer().onInitResult(true, null);
                } else {
                    CustomizerHolder.impl().httpDnsCustomizer().onInitResult(false, "Request success but cannot get server info");
                }
                reported[0] = true;
            }
        });
        if (!reported[0]) {
            CustomizerHolder.impl().httpDnsCustomizer().onInitResult(false, "Request fail");
        }
    }

    private String getHttpsServerAddress() {
        if (dnsCache == null) {
            return null;
        }
        DnsCache.ServerEndpoint server = dnsCache.getServer("https");
        return server.getAddress();
    }

    private String[][] getSupportDomainGroups() {
        return CustomizerHolder.impl().httpDnsCustomizer().getSupportDomains();
    }

    /**
     * Does nothing when the customizer's mode is zero or negative. Otherwise it fetches server
     * info, and later calls fetch again only while none has been stored. The fetch is blocking
     * network I/O on the calling thread.
     */
    public void initIfEnabled() {
        if (!isEnabled()) {
            return;
        }

        if (dnsCache == null) {
            requestServerInfo();
        }
    }

    public boolean isEnabled() {
        return CustomizerHolder.impl().httpDnsCustomizer().getMode() > 0;
    }

    public int getMode() {
        return CustomizerHolder.impl().httpDnsCustomizer().getMode();
    }

    /**
     * Blocking lookup of the whole domain group that contains host. Results go into resolvedHosts,
     * and each outcome is reported to the customizer. After an early return, a non-200 status or
     * an I/O error nothing is cached, so resolve then yields null.
     */
    private void fetchHostIps(String host) {
        URL urlObj = null;
        HttpURLConnection conn = null;
        String[] domainGroup = null;
        try {
            String address = getHttpsServerAddress();

            String url = domainQueryUrl;
            urlObj = buildUrlWithHost(url, address);

            domainGroup = findDomainGroup(host);
            // findDomainGroup returns the default domains for an empty host, so null here means a
            // non-empty host that belongs to no supported group.
            if (domainGroup == null || domainGroup.length <= 0) {
                if (!TextUtils.isEmpty(host)) {
                    CustomizerHolder.impl().httpDnsCustomizer().statCannotGetDomainsForHost(host);
                }
                return;
            }

            CustomizerHolder.impl().httpDnsCustomizer().onRequestDomains(host, domainGroup);

            // Joins the names with commas and drops the trailing comma: {"a.com","b.com"} gives
            // "a.com,b.com".
            StringBuilder builder = new StringBuilder();
            for (String dn : domainGroup) {
                builder.append(dn);
                builder.append(",");
            }
            String domainNames = builder.substring(0, builder.length() - 1);
            // The "valid" parameter is the MD5 hex of the joined names followed by a fixed suffix,
            // so it changes whenever the group changes.
            String valid = Md5Utils.md5Hex(domainNames + "YOUR_SIGN_SALT");
            // 参数组装
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("dn", domainNames);
            params.put("valid", valid);
            params.put("accountId", accountId);
            byte[] paramData = encodeParams(params).getBytes();

            conn = (HttpURLConnection) urlObj.openConnection();
            // Twenty-second connect and read timeouts. Redirects are not followed, so a 3xx reply
            // falls into the non-200 failure branch below.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg application/x-ms-application, */*");
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Encoding", "identity");

            // The URL may name an IP, so the Host header, the hostname check and SNI are tied to
            // the lookup service's fixed host name.
            prepareConnection(conn, "httpdns.example");
            OutputStream os = conn.getOutputStream();
            os.write(paramData);
            os.flush();
            os.close();

            int resCode = conn.getResponseCode();
            if (resCode != HttpURLConnection.HTTP_OK) {
                CustomizerHolder.impl().httpDnsCustomizer().onRequestDomainsResult(false, "Request fail: " + resCode,
                        host, domainGroup);
                //请求失败时直接返回错误码
                return;
            }
            conn.getContentType();
            DataInputStream dataInput = null;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            dataInput = new DataInputStream(conn.getInputStream());
            byte[] buffer = new byte[8192];
            int rc = 0;
            while ((rc = dataInput.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, rc);
            }
            dataInput.close();
            byte[] res = outputStream.toByteArray();

            // Decoded with the platform default charset before the JSON is parsed.
            String responseStr = new String(res);
            boolean parseResult = parseIpResponse(responseStr);
            if (parseResult) {
                CustomizerHolder.impl().httpDnsCustomizer().onRequestDomainsResult(true, null, host, domainGroup);
            } else {
                CustomizerHolder.impl().httpDnsCustomizer().onRequestDomainsResult(false, "Request success but cannot parse result",
                        host, domainGroup);
            }
        } catch (SocketTimeoutException e) {
            //主机无响应
            CustomizerHolder.impl().httpDnsCustomizer().onRequestDomainsResult(false, e.getMessage(), host, domainGroup);
        } catch (IOException e) {
            //该异常通常是io异常
            CustomizerHolder.impl().httpDnsCustomizer().onRequestDomainsResult(false, e.getMessage(), host, domainGroup);
        }
    }

    private boolean parseIpResponse(String responseStr) {
        boolean parseResult = false;
        if (!TextUtils.isEmpty(responseStr)) {
            DomainIpsResponse ipsResponse = DomainIpsResponse.parse(responseStr);
            if (ipsResponse != null && ipsResponse.success) {
                if (ipsResponse.domains != null && ipsResponse.domains.size() > 0) {
                    parseResult = true;
                    for (DomainIpsResponse.DomainIps domainIps : ipsResponse.domains) {
                        if (domainIps.ips != null && domainIps.ips.size() > 0) {
                            synchronized (this.resolvedHosts) {
                                this.resolvedHosts.put(domainIps.domainName, domainIps.ips.get(0));
                            }
                        }
                    }
                }
            }
        }
        return parseResult;
    }

    public static HttpDnsResolver getInstance() {
        if (instance == null) {
            synchronized (HttpDnsResolver.class) {
                if (instance == null) {
                    instance = new HttpDnsResolver();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the whole configured group that contains host, so one request also resolves its
     * sibling names. For groups {{"a.com","b.com"},{"c.com"}} and host "b.com" the result is
     * {"a.com","b.com"}. Matching is exact and case-sensitive, empty groups are skipped, and the
     * result is null when no group matches.
     */
    private String[] findDomainGroup(String host) {
        // Empty hosts and the resolver's own host use the default domains instead of a domain group
        if (TextUtils.isEmpty(host) || host.indexOf("httpdns.example") >= 0) {
            return defaultDomains;
        }

        String[][] supportGroups = getSupportDomainGroups();
        if (supportGroups != null && supportGroups.length > 0) {
            for (String[] domains : supportGroups) {
                if (domains == null || domains.length <= 0) {
                    continue;
                }

                for (String dn : domains) {
                    if (dn.equals(host)) {
                        return domains;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Treats the argument as a host name and looks it up in lowercased form, so "A.com" checks
     * "a.com". A miss triggers a blocking fetch on the calling thread and then a second lookup,
     * which yields null if the fetch stored nothing under that key.
     */
    public String resolve(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = url.toLowerCase();
        String ip;
        synchronized (this.resolvedHosts) {
            ip = this.resolvedHosts.get(host);
        }
        if (!TextUtils.isEmpty(ip)) {
            return ip;
        }

        // 解析网址
        fetchHostIps(url);

        synchronized (this.resolvedHosts) {
            return this.resolvedHosts.get(host);
        }
    }

    /**
     * Prepares a connection whose URL may name an IP so that the server still sees the real host.
     * It turns redirects off and sets Host to host. For HTTPS it also installs a verifier and a
     * socket factory that both read the Host header. Connections that are not HTTP are left
     * unchanged.
     */
    public static void prepareConnection(URLConnection con, String host) {
        if(!(con instanceof HttpURLConnection)){
            return;
        }
        final HttpURLConnection conn = (HttpURLConnection) con;

        conn.setInstanceFollowRedirects(false);
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setRequestProperty("Host",host);
        if(conn instanceof HttpsURLConnection){
            HttpsURLConnection httpsConn = (HttpsURLConnection) conn;

            httpsConn.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // The certificate is checked against the Host header rather than the URL's
                    // hostname, which may be a bare IP.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(conn.getRequestProperty("host"), session);
                }
            });

            httpsConn.setSSLSocketFactory(new SniSocketFactory(httpsConn));
        }
    }

    /**
     * Synchronous POST with ten-second timeouts that follows redirects. On 200 the whole body goes
     * to onResponse and the method returns true. Any other status calls onError. An exception is
     * printed, and the method returns false without calling either callback.
     */
    private boolean postRequest(String address, String requestParams, ResolveCallback callback) {
        try {
            URL url = new URL(address);
            HttpURLConnection ssl = (HttpURLConnection) url.openConnection();
            if (ssl == null) {
                return false;
            }
            ssl.setRequestMethod("POST");
            ssl.setConnectTimeout(10000);
            ssl.setReadTimeout(10000);
            ssl.setDoOutput(true);
            ssl.setDoInput(true);
            ssl.setUseCaches(false);
            ssl.setInstanceFollowRedirects(true);

            ssl.setRequestProperty("Charset", "UTF-8");
            ssl.setRequestProperty("Content-Type", "x-www-form-urlencoded");
            ssl.setRequestProperty("Accept", "application/x-ms-application, */*");
            OutputStream os = ssl.getOutputStream();
            os.write(requestParams.getBytes());
            os.flush();
            os.close();

            int resCode = ssl.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                DataInputStream dataInput = new DataInputStream(ssl.getInputStream());
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int rc = 0;
                while ((rc = dataInput.read(buffer, 0, buffer.length)) != -1) {
                    outputStream.write(buffer, 0, rc);
                }
                dataInput.close();
                callback.onResponse(address, outputStream.toByteArray());
                return true;
            } else {
                callback.onError(address, requestParams, resCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Joins entries as key=value pairs separated by "&", in HashMap iteration order, which HashMap
     * does not fix; {dn=a.com} gives "dn=a.com". Returns null for a null map.
     */
    private String encodeParams(HashMap<String, String> params) {
        if (params == null) {
            return null;
        }

        StringBuilder param = new StringBuilder();
        int i = 0;
        Set<String> keys = params.keySet();
        for (String key : keys) {
            if (i > 0) {
                param.append("&");
            }

            param.append(key).append("=").append(params.get(key));

            i++;
        }

        return param.toString();
    }

    private interface ResolveCallback {
        void onResponse(String url, byte[] response);
        void onError(String url, String requestParams, int errorCode);
    }

    public static URL buildUrlWithHost(String url, String address) {
        URL urlObj = null;
        try {
            urlObj = new URL(url);
            String host = urlObj.getHost();
            if (!TextUtils.isEmpty(address)) {
                urlObj = new URL(url.replace(host, address));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return urlObj;
    }

    /**
     * Per-connection socket factory that layers TLS onto the address of an already connected plain
     * socket, sending SNI and checking the certificate for the connection's Host header.
     */
    private static class SniSocketFactory extends SSLSocketFactory{
        private final String tag = SniSocketFactory.class.getSimpleName();

        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        private HttpsURLConnection connection;

        public SniSocketFactory(HttpsURLConnection conn) {
            connection = conn;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }

        @Override
        public Socket createSocket(Socket plainSocket, String host, int port, boolean autoClose) throws IOException {
            // The Host header takes precedence over the host argument, which may be an IP taken
            // from the URL.
            String requestHost = connection.getRequestProperty("Host");
            if (requestHost != null) {
                host = requestHost;
            }
            // Only the remote address is reused; a new SSL socket connects to it on the same port,
            // which is why the plain socket can be closed when autoClose allows it.
            InetAddress address = plainSocket.getInetAddress();
            if (autoClose) {
                // we don't need the plainSocket
                plainSocket.close();
            }
            // create and connect SSL socket, but don't do hostname verification yet
            SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory
                    .getDefault(0);

            SSLSocket ssl = null;
            ssl = (SSLSocket) sslSocketFactory.createSocket(address, port);

            // enable all supported protocols
            ssl.setEnabledProtocols(ssl.getSupportedProtocols());

            // set up SNI before the handshake
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // From API 17 the platform factory sets SNI directly. Older releases try the
                // socket's setHostname through reflection and carry on without SNI if that fails.
                sslSocketFactory.setHostname(ssl, host);
            } else {
                try {
                    Method setHostnameMethod = ssl.getClass()
                            .getMethod("setHostname", String.class);
                    setHostnameMethod.invoke(ssl, host);
                } catch (Exception e) {
                    Log.w(tag, "SNI not useable", e);
                }
            }

            // verify hostname
            SSLSession session = ssl.getSession();
            // getSession runs the handshake if it has not run yet, so the peer certificate is
            // available here; a mismatch with host throws and fails the connection.
            if (!hostnameVerifier.verify(host, session))
                throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);

            return ssl;
        }

        @Override
        public Socket createSocket() throws IOException {
            return null;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return null;
        }
    }
}
