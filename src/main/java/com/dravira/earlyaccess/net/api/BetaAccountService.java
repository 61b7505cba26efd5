/*
 * Declares mtop calls for beta plans, tasks, a user's own entries, beta info, account profiles and
 * single-message cancellation, each bound by annotations to an API name and version and returning
 * an RxJava Observable of the raw MtopResponse. Every call takes its request body as a string map.
 */
package com.dravira.earlyaccess.net.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.client.annotation.option.Header;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public interface BetaAccountService {
    /**
     * Unlike the other calls here, it is named under the im.msg namespace rather than beta2.
     */
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.msg.cancelSingleMsg")
    @Header("NEED-ST:TRUE")
    Observable<MtopResponse> cancelSingleMsg(@Body Map<String, String> map);

    /**
     * Callers must pass a HashMap, while cancelSingleMsg and listMineRunningCloud accept any Map.
     */
    @ApiVersion("1.0")
    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.beta2.completeTask")
    Observable<MtopResponse> completeTask(@Body HashMap<String, String> params);

    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.beta2.listPlans")
    @Header("NEED-ST:TRUE")
    Observable<MtopResponse> listPlans(@Body HashMap<String, String> params);

    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.beta2.listMine")
    @Header("NEED-ST:TRUE")
    Observable<MtopResponse> listMine(@Body HashMap<String, String> params);

    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.beta2.getBetaInfo")
    @Header("NEED-ST:TRUE")
    Observable<MtopResponse> getBetaInfo(@Body HashMap<String, String> params);

    /**
     * This is the only call here at version 1.2 and the only one without the NEED-ST:TRUE header.
     */
    @ApiVersion("1.2")
    @ApiName("mtop.wandoujia.cp.server.account.profile.getByUids")
    Observable<MtopResponse> queryAccountProfiles(@Body HashMap<String, String> params);

    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.beta2.listMineRunningCloud")
    @Header("NEED-ST:TRUE")
    Observable<MtopResponse> listMineRunningCloud(@Body Map<String, String> params);
}
