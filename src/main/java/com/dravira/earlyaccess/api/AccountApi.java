/*
 * Declares the account endpoints as annotated methods. MtopClient.getService builds a proxy from
 * these annotations, and each call sends the API named by @ApiName at version 1.0, with the
 * HashMap entries as body parameters. The MtopResponse comes back through an RxJava Observable.
 * None of these methods is marked @SessionRequired.
 */
package com.dravira.earlyaccess.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.client.annotation.option.Header;
import app.mtop.client.annotation.option.HttpMethod;

import io.reactivex.Observable;

import java.util.HashMap;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * desc   : Account Api Interface
 */
public interface AccountApi {
    /**
     * Targets the account.password API, while changePassword below targets profile.changePassword,
     * so the two are separate server calls.
     */
    @ApiName("mtop.wandoujia.cp.server.account.password.modify")
    @ApiVersion("1.0")
    Observable<MtopResponse> modifyPassword(@Body HashMap<String, String> body);


    @ApiName("mtop.wandoujia.cp.server.account.cas.sendSmsCodeForLogin")
    @ApiVersion("1.0")
    Observable<MtopResponse> sendLoginSmsCode(@Body HashMap<String, String> body);

    @ApiName("mtop.wandoujia.cp.server.account.cas.loginWithMobileAuth")
    @ApiVersion("1.0")
    Observable<MtopResponse> loginWithMobileAuth(@Body HashMap<String, String> body);

    @ApiName("mtop.wandoujia.cp.server.account.cas.loginWithSmsCode")
    @ApiVersion("1.0")
    Observable<MtopResponse> loginWithSmsCode(@Body HashMap<String, String> body);

    @ApiName("mtop.wandoujia.cp.server.account.cas.login")
    @ApiVersion("1.0")
    Observable<MtopResponse> loginByCas(@Body HashMap<String, String> body);



    /**
     * Profile reads and writes are the only calls in this interface that force POST and send the
     * NEED-ST:TRUE header; the rest leave method and headers to the client defaults.
     */
    @HttpMethod(MethodEnum.POST)
    @ApiName("mtop.wandoujia.cp.server.account.profile.get")
    @ApiVersion("1.0")
    @Header("NEED-ST:TRUE")
    Observable<MtopResponse> getProfile(@Body HashMap<String, String> body);

    @HttpMethod(MethodEnum.POST)
    @ApiName("mtop.wandoujia.cp.server.account.profile.save")
    @ApiVersion("1.0")
    @Header("NEED-ST:TRUE")
    Observable<MtopResponse> saveProfile(@Body HashMap<String, String> body);

    @ApiName("mtop.wandoujia.cp.server.account.profile.changePassword")
    @ApiVersion("1.0")
    Observable<MtopResponse> changePassword(@Body HashMap<String, String> body);

    /**
     * Uses the editv2 API name, which is a different server operation from saveProfile and
     * completeProfile, so choosing among the three decides which one runs.
     */
    @ApiName("mtop.wandoujia.cp.server.account.profile.editv2")
    @ApiVersion("1.0")
    Observable<MtopResponse> editProfile(@Body HashMap<String, String> body);

    @ApiName("mtop.wandoujia.cp.server.account.ac.setUsername")
    @ApiVersion("1.0")
    Observable<MtopResponse> setUsername(@Body HashMap<String, String> body);

    @ApiName("mtop.wandoujia.cp.server.account.profile.complete")
    @ApiVersion("1.0")
    Observable<MtopResponse> completeProfile(@Body HashMap<String, String> body);


    @ApiName("mtop.wandoujia.cp.server.account.verification.confirm")
    @ApiVersion("1.0")
    Observable<MtopResponse> confirmVerification(@Body HashMap<String, String> body);

    @ApiName("mtop.wandoujia.cp.server.account.verification.send")
    @ApiVersion("1.0")
    Observable<MtopResponse> sendVerification(@Body HashMap<String, String> body);
}
