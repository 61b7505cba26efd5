package com.dravira.earlyaccess.net.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.annotation.request.NeedLogin;
import app.mtop.annotation.request.RequestMethod;

import io.reactivex.z;

import java.util.HashMap;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * All four calls are sent as POST and marked as needing login. That covers the list and exist
 * checks as well as add and remove.
 */
public interface FavorService {

    @RequestMethod(MethodEnum.POST)
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.favor.remove")
    z<MtopResponse> removeFavor(@Body HashMap<String, String> params);

    @RequestMethod(MethodEnum.POST)
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.favor.add")
    z<MtopResponse> addFavor(@Body HashMap<String, String> params);

    @RequestMethod(MethodEnum.POST)
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.favor.listAllGames")
    z<MtopResponse> listFavorGames(@Body HashMap<String, String> params);

    @RequestMethod(MethodEnum.POST)
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.favor.exist")
    z<MtopResponse> checkFavor(@Body HashMap<String, String> params);
}
