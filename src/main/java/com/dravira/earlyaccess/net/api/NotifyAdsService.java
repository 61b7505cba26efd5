/*
 * Declares two calls that query the beta notification list and the ads. Neither carries the
 * NEED-ST:TRUE header or sets a request method.
 */
package com.dravira.earlyaccess.net.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public interface NotifyAdsService {
    /**
     * Accepts any Map, while queryAds below requires a HashMap.
     */
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.resource.getNotifyBetaList")
    Observable<MtopResponse> queryNotifyBetaList(@Body Map<String, String> params);

    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.op.getAds")
    Observable<MtopResponse> queryAds(@Body HashMap<String, String> params);
}
