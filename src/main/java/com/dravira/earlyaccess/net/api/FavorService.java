/*
 * Declares the favourite calls to add, remove, list and check games. All four are sent as POST,
 * carry the NEED-ST:TRUE header, use version 1.0 and require a HashMap body.
 */
package com.dravira.earlyaccess.net.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.client.annotation.option.Header;
import app.mtop.client.annotation.option.HttpMethod;

import io.reactivex.Observable;

import java.util.HashMap;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public interface FavorService {

    @HttpMethod(MethodEnum.POST)
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.favor.remove")
    Observable<MtopResponse> removeFavor(@Body HashMap<String, String> params);

    @HttpMethod(MethodEnum.POST)
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.favor.add")
    Observable<MtopResponse> addFavor(@Body HashMap<String, String> params);

    /**
     * The API is favor.listAllGames, so one call returns the list instead of the caller checking
     * games one at a time with checkFavor.
     */
    @HttpMethod(MethodEnum.POST)
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.favor.listAllGames")
    Observable<MtopResponse> listFavorGames(@Body HashMap<String, String> params);

    @HttpMethod(MethodEnum.POST)
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.favor.exist")
    Observable<MtopResponse> checkFavor(@Body HashMap<String, String> params);
}
