package com.dravira.earlyaccess.net.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;

import io.reactivex.Observable;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Declares one search listing call at version 1.0, with no NEED-ST:TRUE header and the default
 * request method.
 */
public interface SearchService {
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.search.list")
    Observable<MtopResponse> listSearch(@Body HashMap<String, String> params);
}
