/*
 * Declares the main app endpoints as annotated methods, which the proxy returned by
 * MtopClient.getMainApi turns into requests. They cover beta plans, IM tokens and groups, game and
 * installed-app data, welfare, settings, feedback, activities, file tokens and install reporting.
 * Most methods return an RxJava Observable of MtopResponse, while helloSync returns a Call.
 * Methods typed Map accept MtopClient.toStringMap output directly, but those typed HashMap need a
 * HashMap instance.
 */
package com.dravira.earlyaccess.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.annotation.param.RequestDo;
import app.mtop.call.Call;
import app.mtop.client.annotation.option.ConnectTimeout;
import app.mtop.client.annotation.option.Header;
import app.mtop.client.annotation.option.Host;
import app.mtop.client.annotation.option.HttpMethod;
import app.mtop.client.annotation.option.Name;
import app.mtop.client.annotation.option.Protocol;
import app.mtop.client.annotation.option.QueryParam;
import app.mtop.client.annotation.option.SessionRequired;
import app.mtop.client.annotation.option.SocketTimeout;
import app.mtop.client.annotation.option.UseCache;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;

/**
 * desc   : com.dravira.earlyaccess.mtop.api
 */

public interface MainApi {


    /**
     * Sends a request described by an IMTOPDataObject instead of a string map; helloWithMap calls
     * the same API with a map and a session requirement.
     */
    @ApiName("mtop.wandoujia.cp.server.hello")
    @ApiVersion("1.0")
    Observable<MtopResponse> hello(@RequestDo IMTOPDataObject request);

    @SessionRequired
    @ApiName("mtop.wandoujia.cp.server.hello")
    @ApiVersion("1.0")
    Observable<MtopResponse> helloWithMap(@Body HashMap<String, String> map);

    /**
     * Returns a Call rather than an Observable and sets its own options: host, secure protocol,
     * POST, 2000 ms connect and socket timeouts, cache use, extra headers and query parameters.
     */
    @ConnectTimeout(2000)
    @Host("xxx.xxx.com")
    @HttpMethod(MethodEnum.POST)
    @Protocol(ProtocolEnum.HTTPSECURE)
    @SocketTimeout(2000)
    @Name("xxx")
    @UseCache
    @Header({"xxx:xxx", "xxx:xxx"})
    @QueryParam(key = {"", ""}, value = {"", ""})
    Call helloSync(@RequestDo IMTOPDataObject request);

    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.beta2.listNewly")
    @ApiVersion("1.0")
    Observable<MtopResponse> listNewlyBeta(@Body Map<String, String> map);

    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.beta.listPlans")
    @ApiVersion("1.0")
    Observable<MtopResponse> listBetaPlans(@Body Map<String, String> map);

    @SessionRequired
    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.beta.applyTask")
    @ApiVersion("1.0")
    Observable<MtopResponse> applyBetaTask(@Body Map<String, String> body);

    /**
     * The only method in this interface at API version 1.1; refreshImToken stays at 1.0.
     */
    @SessionRequired
    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.im.createToken")
    @ApiVersion("1.1")
    Observable<MtopResponse> createImToken(@Body HashMap<String, String> body);

    @SessionRequired
    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.im.refreshToken")
    @ApiVersion("1.0")
    Observable<MtopResponse> refreshImToken(@Body HashMap<String, String> body);

    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.im.group.getShortcuts")
    @ApiVersion("1.0")
    Observable<MtopResponse> getGroupShortcuts(@Body Map<String, String> map);

    /**
     * Sidebars require a session, while getGroupShortcuts above does not.
     */
    @SessionRequired
    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.im.group.getSidebars")
    @ApiVersion("1.0")
    Observable<MtopResponse> getGroupSidebars(@Body Map<String, String> map);

    /**
     * @param map request params
     * @return mtop response
     */
    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.data.game.get")
    @ApiVersion("1.0")
    Observable<MtopResponse> getGameData(@Body Map<String, String> map);

    /**
     * These two uploads force POST, whereas the other Observable methods here leave the HTTP
     * method to the client default.
     */
    @HttpMethod(MethodEnum.POST)
    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.data.installed.upload")
    @ApiVersion("1.0")
    Observable<MtopResponse> uploadInstalledApps(@Body Map<String, String> map);

    @HttpMethod(MethodEnum.POST)
    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.data.installed.usedtime.upload")
    @ApiVersion("1.0")
    Observable<MtopResponse> uploadAppUsedTime(@Body Map<String, String> map);

    /**
     * All three welfare calls are session-required, and grabWare and grabWareByTaskId name
     * distinct APIs.
     */
    @SessionRequired
    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.welfare.list")
    @ApiVersion("1.0")
    Observable<MtopResponse> listWelfare(@Body Map<String, String> map);

    @SessionRequired
    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.welfare.grabWare")
    @ApiVersion("1.0")
    Observable<MtopResponse> grabWare(@Body Map<String, String> map);

    @SessionRequired
    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.welfare.grabWareByTaskId")
    @ApiVersion("1.0")
    Observable<MtopResponse> grabWareByTaskId(@Body Map<String, String> map);

    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.user.setting.set")
    @ApiVersion("1.0")
    Observable<MtopResponse> setUserSetting(@Body Map<String, String> map);

    @SessionRequired
    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.log.feedbackV2")
    @ApiVersion("1.0")
    Observable<MtopResponse> submitFeedback(@Body Map<String, String> map);

    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.activity.list")
    @ApiVersion("1.0")
    Observable<MtopResponse> listActivities(@Body Map<String, String> map);

    /**
     * Like the methods on either side of it, sends NEED-ST:TRUE without a session requirement.
     */
    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.file.getStsToken")
    @ApiVersion("1.0")
    Observable<MtopResponse> getStsToken(@Body Map<String, String> map);

    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.client.reportInstallation")
    @ApiVersion("1.0")
    Observable<MtopResponse> reportInstallation(@Body Map<String, String> map);

}
