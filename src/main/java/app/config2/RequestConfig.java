/*
 * Mutable holder for the settings of one request: API name and version, HTTP method and protocol,
 * host, app key, timeouts, retry counters, feature flags, an auth token, query parameters and
 * headers. Each field has a plain getter and setter, and no setter checks or copies its argument.
 * A new instance starts with method GET, protocol HTTPSECURE, the timeout and retry defaults set
 * below, and null or false everywhere else.
 */
package app.config2;

import java.util.HashMap;

import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.ProtocolEnum;

public class RequestConfig {

    public String getApiName() {
        return apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public boolean getNeedEcode() {
        return needEcode;
    }

    public boolean getNeedSession() {
        return needSession;
    }

    public boolean getNeedLogin() {
        return needLogin;
    }

    public MethodEnum getMethod() {
        return method;
    }

    public ProtocolEnum getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public boolean getUseWua() {
        return useWua;
    }

    public boolean getUseHttps() {
        return useHttps;
    }

    public JsonTypeEnum getJsonType() {
        return jsonType;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getAuthToken() {
        return authToken;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public String getTag() {
        return tag;
    }

    public boolean getUseCache() {
        return useCache;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Returns the stored map itself, so a caller's changes alter this config; it is null until
     * setQueryParams is called.
     */
    public HashMap<String, String> getQueryParams() {
        return queryParams;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getAppKey(){
        return appKey;
    }

    /**
     * Any int is accepted, including zero or negative values.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Keeps the caller's reference, so later edits to that map show up here as well.
     */
    public void setQueryParams(HashMap<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setMethod(MethodEnum method) {
        this.method = method;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setProtocol(ProtocolEnum protocol) {
        this.protocol = protocol;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public void setUseWua(boolean useWua) {
        this.useWua = useWua;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * retryTimes, maxRetries and retryCount are separate fields; setting one never changes the
     * others.
     */
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setJsonType(JsonTypeEnum jsonType) {
        this.jsonType = jsonType;
    }

    //type
    private MethodEnum method = MethodEnum.GET;
    /**
     * These defaults apply unless a setter replaces them, so a bare instance sends GET over
     * HTTPSECURE.
     */
    private ProtocolEnum protocol = ProtocolEnum.HTTPSECURE;

    private String apiName;
    private String apiVersion;
    private String host;
    private String appKey;
    private String tag;
    //赋值时，要注意看jsonType 的解析类型
    private JsonTypeEnum jsonType = null;
    //cache
    private boolean useCache;
    // connect time out and read time out
    private int connectTimeout = 10000;
    private int socketTimeout = 15000;
    //retry
    private int retryTimes = -1;
    /**
     * Starting values are retryTimes -1, maxRetries 1 and retryCount 0; this class never
     * increments retryCount or compares it with maxRetries.
     */
    private int maxRetries = 1;
    private int retryCount = 0;
    //other
    private boolean useWua;
    /**
     * These booleans start false and authToken starts null until their setters run.
     */
    private boolean useHttps;
    private String authToken;
    private boolean needSession;
    private boolean needLogin;
    private boolean needEcode;
    //params
    private HashMap<String, String> queryParams;
    /**
     * Like queryParams, headers start null, and a reader must handle that before a setter has run.
     */
    private HashMap<String, String> headers;
}
