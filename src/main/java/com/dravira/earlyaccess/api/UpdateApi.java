/*
 * Declares the update-check endpoint as an annotated method. It is marked session-required, and
 * the result comes back as an RxJava Observable of MtopResponse.
 */
package com.dravira.earlyaccess.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.client.annotation.option.SessionRequired;

import io.reactivex.Observable;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * desc   : update check api
 */
public interface UpdateApi {

    @SessionRequired
    @ApiName("mtop.wandoujia.cp.server.checkUpdate")
    @ApiVersion("1.0")
    Observable<MtopResponse> checkUpdate(@Body HashMap<String, String> map);
}
