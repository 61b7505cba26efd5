/*
 * Declares calls that query ops, tags and a game list. None carries the NEED-ST:TRUE header or
 * sets a request method.
 */
package com.dravira.earlyaccess.net.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;

import io.reactivex.Observable;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;

public interface OpsTagService {

    /**
     * The same API name and version are declared again as queryOps in ResourceFeedbackService.
     */
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.op.getOps")
    Observable<MtopResponse> queryOps(@Body HashMap<String, String> params);

    /**
     * The tag list is requested at version 2.0, the others at 1.0.
     */
    @ApiVersion("2.0")
    @ApiName("mtop.wandoujia.cp.server.tag.list")
    Observable<MtopResponse> queryTags(@Body HashMap<String, String> params);

    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.resource.list.game.get")
    Observable<MtopResponse> queryGameList(@Body HashMap<String, String> params);
}
