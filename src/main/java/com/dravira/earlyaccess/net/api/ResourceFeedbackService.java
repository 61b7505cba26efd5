/*
 * Declares calls for ops, resource detail, related games, news dynamics and feedback submission.
 * All use version 1.0 with no NEED-ST:TRUE header and no request method set.
 */
package com.dravira.earlyaccess.net.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public interface ResourceFeedbackService {

    /**
     * It has the same API name, version and body type as OpsTagService.queryOps, so either
     * interface can issue this request.
     */
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.op.getOps")
    Observable<MtopResponse> queryOps(@Body HashMap<String, String> params);

    /**
     * Accepts any Map, unlike the other calls here, which require a HashMap.
     */
    @ApiName("mtop.wandoujia.cp.server.log.feedback")
    @ApiVersion("1.0")
    Observable<MtopResponse> submitFeedback(@Body Map<String, String> params);

    @ApiName("mtop.wandoujia.cp.server.resource.getDetail")
    @ApiVersion("1.0")
    Observable<MtopResponse> queryDetail(@Body HashMap<String, String> params);

    @ApiName("mtop.wandoujia.cp.server.rec.listRelatedGames")
    @ApiVersion("1.0")
    Observable<MtopResponse> listRelatedGames(@Body HashMap<String, String> params);

    @ApiName("mtop.wandoujia.cp.server.news.listDynamics")
    @ApiVersion("1.0")
    Observable<MtopResponse> listNewsDynamics(@Body HashMap<String, String> params);
}
