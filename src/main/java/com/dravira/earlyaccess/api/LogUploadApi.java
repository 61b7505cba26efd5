package com.dravira.earlyaccess.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.client.annotation.option.HttpMethod;
import app.mtop.client.annotation.option.SessionRequired;

import io.reactivex.Observable;

import java.util.HashMap;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * desc   : com.dravira.earlyaccess.mtop.api
 */
public interface LogUploadApi {

    /**
     * @param body request params
     * @return response
     */
    @SessionRequired
    @ApiName("mtop.wandoujia.cp.server.log.upload")
    @ApiVersion("1.0")
    @HttpMethod(MethodEnum.POST)
    Observable<MtopResponse> uploadLog(@Body HashMap<String, String> body);

    /**
     * @param body request params
     * @return response
     */
    @SessionRequired
    @ApiName("mtop.wandoujia.cp.server.log.uploadAb")
    @ApiVersion("1.0")
    @HttpMethod(MethodEnum.POST)
    Observable<MtopResponse> uploadAbLog(@Body HashMap<String, String> body);


    /**
     * @param body request params
     * @return response
     */
    @SessionRequired
    @ApiName("mtop.wandoujia.cp.server.log.uploadTech")
    @ApiVersion("1.0")
    @HttpMethod(MethodEnum.POST)
    Observable<MtopResponse> uploadTechLog(@Body HashMap<String, String> body);


}
