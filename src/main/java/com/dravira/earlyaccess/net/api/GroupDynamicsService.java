/*
 * Declares one POST call that lists group dynamics, with no NEED-ST:TRUE header.
 */
package com.dravira.earlyaccess.net.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.client.annotation.option.HttpMethod;

import io.reactivex.Observable;

import java.util.HashMap;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public interface GroupDynamicsService {
    @HttpMethod(MethodEnum.POST)
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.group.listDynamics")
    Observable<MtopResponse> listGroupDynamics(@Body HashMap<String, String> params);
}
