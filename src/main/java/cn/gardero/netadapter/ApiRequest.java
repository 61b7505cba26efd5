package cn.gardero.netadapter;

import com.alibaba.fastjson.JSONObject;

import im.sdk.config.ModuleInfo;

import java.util.Map;

/**
 * A cs/app call: its path (e.g. "cs/app/group.get"), the module making it and its parameters,
 * sent as one JSON object. The setters return the request, so calls can be chained.
 */
public class ApiRequest {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private final JSONObject params = new JSONObject();
    private String path;
    private String module;
    private int method = METHOD_POST;
    private int cacheMode;

    public ApiRequest() {
    }

    public ApiRequest(String path) {
        this.path = path;
    }

    public static ApiRequest create() {
        return new ApiRequest();
    }

    public ApiRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public ApiRequest setApiName(String apiName) {
        return setPath(apiName);
    }

    public ApiRequest path(String path) {
        return setPath(path);
    }

    /**
     * The module is sent along as the "x-module" header; every module's calls go to the API host.
     */
    public ApiRequest setModule(ModuleInfo module) {
        this.module = module != null ? module.getName() : null;
        return this;
    }

    public ApiRequest module(ModuleInfo module) {
        return setModule(module);
    }

    public ApiRequest setHost(ModuleInfo module) {
        return setModule(module);
    }

    public ApiRequest put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public ApiRequest addParam(String key, Object value) {
        return put(key, value);
    }

    public ApiRequest putString(String key, String value) {
        return put(key, value);
    }

    public ApiRequest addStringParam(String key, String value) {
        return put(key, value);
    }

    public ApiRequest addMap(Map<String, ?> values) {
        if (values != null) {
            params.putAll(values);
        }
        return this;
    }

    public ApiRequest withParams(Map<String, ?> values) {
        return addMap(values);
    }

    /**
     * METHOD_POST (the default) sends the parameters as a JSON body, METHOD_GET as a query.
     */
    public ApiRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    /**
     * 0 asks for a fresh answer every time; any other mode lets HTTP caches answer.
     */
    public ApiRequest setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    String getPath() {
        return path;
    }

    String getModule() {
        return module;
    }

    int getMethod() {
        return method;
    }

    int getCacheMode() {
        return cacheMode;
    }

    JSONObject getParams() {
        return params;
    }
}
