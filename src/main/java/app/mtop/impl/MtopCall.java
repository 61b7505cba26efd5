/*
 * Runs a single request for one ServiceMethod. prepareRequest lazily, under the object lock, takes
 * the RequestConfig from ServiceMethod.buildRequestParams and fills an MtopRequest from it;
 * execute or enqueue then builds the MtopBuilder from that same config and sends the request,
 * synchronously or with a listener. Each instance runs at most once: canceled and executed are
 * checked before sending, and clone gives a new instance with the same Mtop and ServiceMethod. The
 * builder kind chosen by needLogin decides how enqueue starts the request and how cancel stops it.
 */
package app.mtop.impl;

import android.text.TextUtils;

import app.mtop.call.Call;
import app.config2.RequestConfig;
import app.mtop.service.ServiceMethod;
import app.util.ArgumentChecker;
import app.listener.MtopBuilderExt;

import java.util.Map;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.h_2;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopCall implements Call {

    private static final String TAG = "a";

    /**
     * Mtop Instance
     */
    private Mtop mtop;
    private MtopBuilder mtopBuilder;
    private MtopRequest mtopRequest;
    private ServiceMethod serviceMethod;
    /**
     * Set only by the plain-builder branch of enqueue; cancel uses it to stop that call.
     */
    private ApiID apiId;
    private RequestConfig params;

    /**
     * Read by execute and enqueue; once either flag is true, both of those methods throw.
     */
    private volatile boolean canceled;
    private volatile boolean executed;

    protected MtopCall(Mtop mtop, ServiceMethod serviceMethod) {
        this.mtop = mtop;
        this.serviceMethod = serviceMethod;
    }

    /**
     * Needs prepareRequest to have run so params and mtopRequest are set. Optional settings are
     * applied only when present: empty strings, null values and a retryTimes of -1 are skipped,
     * while timeouts, method, protocol, retry count and max retries are passed on every build.
     */
    private MtopBuilder buildMtopBuilder() {
        ArgumentChecker.checkNotEmpty(params);

        MtopBuilder mtopBuilder;
        if (params.getNeedLogin()) {
            mtopBuilder = MtopBuilderExt.create(mtop, mtopRequest, params.getApiName());
        } else {
            mtopBuilder = new MtopBuilder(mtop, mtopRequest, params.getApiName());
        }

        if (!TextUtils.isEmpty(params.getApiVersion())) {
            mtopBuilder.setCustomDomain(params.getApiVersion());
        }

        if (!TextUtils.isEmpty(params.getHost())) {
            mtopBuilder.i(params.getHost());
        }

        if (params.getJsonType() != null) {
            mtopBuilder.a(params.getJsonType());
        }

        if (params.getRetryTimes() != -1) {
            mtopBuilder.c(params.getRetryTimes());
        }

        if (params.getNeedSession()) {
            mtopBuilder.j();
        }

        if (params.getNeedEcode()) {
            mtopBuilder.k();
        }

        if (params.getUseCache()) {
            mtopBuilder.l();
        }

        if (params.getHeaders() != null) {
            mtopBuilder.a(params.getHeaders());
        }

        if (params.getQueryParams() != null) {
            for (Map.Entry<String,String> entry : params.getQueryParams().entrySet()) {
                mtopBuilder.a(entry.getKey(), entry.getValue());
            }
        }

        mtopBuilder.setConnectionTimeoutMilliSecond(params.getConnectTimeout());
        mtopBuilder.setSocketTimeoutMilliSecond(params.getSocketTimeout());
        mtopBuilder.reqMethod(params.getMethod());
        mtopBuilder.a(params.getProtocol());
        mtopBuilder.d(params.getRetryCount());
        mtopBuilder.a(params.getMaxRetries());
        return mtopBuilder;
    }

    private void prepareRequest() {
        // Locking makes concurrent first calls build params and the MtopRequest only once; later
        // calls reuse both.
        synchronized (this) {
            if (params == null) {
                params = serviceMethod.buildRequestParams();
                mtopRequest = new MtopRequest();
                mtopRequest.setData(params.getTag());
                mtopRequest.setApiName(params.getAppKey());
                mtopRequest.setVersion(params.getAuthToken());
                mtopRequest.setNeedEcode(params.getUseHttps());
                mtopRequest.setNeedSession(params.getUseWua());
            }
        }
    }

    @Override
    public MtopRequest getRequest() {
        prepareRequest();
        return mtopRequest;
    }

    @Override
    public void cancel() {
        canceled = true;
        if (mtopBuilder != null) {
            if (mtopBuilder instanceof MtopBuilderExt) {
                ((MtopBuilderExt) mtopBuilder).cancelRequest();
            } else {
                if (apiId != null) {
                    apiId.cancelApiCall();
                }
            }
        }
    }

    @Override
    public MtopResponse execute() {
        prepareRequest();
        // The check comes before executed is set, so a second execute, or one after cancel, throws
        // instead of sending again.
        if (canceled || executed) {
            throw new RuntimeException("the caller has been canceled or executed!!!");
        }
        executed = true;
        mtopBuilder = buildMtopBuilder();
        return mtopBuilder.syncRequest();
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call clone() {
        return new MtopCall(mtop, serviceMethod);
    }

    @Override
    public void enqueue(h_2 mtopListener) {
        prepareRequest();
        if (canceled || executed) {
            throw new RuntimeException("the caller has been canceled or executed");
        }
        executed = true;
        mtopBuilder = buildMtopBuilder();
        // An MtopBuilderExt gets the listener registered and is started directly; a plain builder
        // takes the listener and its returned ApiID is kept so cancel can stop the call.
        if (mtopBuilder instanceof MtopBuilderExt) {
            ((MtopBuilderExt) mtopBuilder).registerListener(mtopListener);
            ((MtopBuilderExt) mtopBuilder).startRequest();
        } else {
            mtopBuilder.a(mtopListener);
            this.apiId = mtopBuilder.a();
        }
    }


}
