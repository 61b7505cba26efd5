/*
 * Declares the IM group calls for titles, admins, membership, joins, bans, notices and group
 * lookups. Each call is bound by annotations to an API name and version and returns an Observable
 * of the raw MtopResponse. Most take a HashMap body.
 */
package com.dravira.earlyaccess.net.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.client.annotation.option.Header;
import app.mtop.client.annotation.option.SessionRequired;
import app.mtop.client.annotation.option.HttpMethod;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Most calls are marked as needing login, but getGroupByGameId and getGroupInfo are not. Methods
 * without an HttpMethod annotation use the default request method rather than POST.
 */
public interface ImGroupService {

    /**
     * Uses the title namespace, not im.group. It differs from updateTitle, which calls
     * im.group.updateTitle.
     */
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.title.modify")
    Observable<MtopResponse> modifyTitle(@Body HashMap<String, String> params);

    /**
     * This is the only call in this interface taking any Map instead of a HashMap.
     */
    @Header("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.im.group.cancelGroupMsg")
    @ApiVersion("1.0")
    Observable<MtopResponse> cancelGroupMsg(@Body Map<String, String> params);

    /**
     * Has no HttpMethod, so it uses the default method, while its counterpart dropBanMembers is
     * sent as POST.
     */
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.banMembers")
    Observable<MtopResponse> banMembers(@Body HashMap<String, String> params);

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.admin.add")
    Observable<MtopResponse> addAdmin(@Body HashMap<String, String> params);

    /**
     * Besides the missing header, it is sent as POST and looks a group up by game id rather than
     * by group.
     */
    @HttpMethod(MethodEnum.POST)
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.getGroupByGameId")
    Observable<MtopResponse> getGroupByGameId(@Body HashMap<String, String> params);

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.joinReject")
    Observable<MtopResponse> rejectJoin(@Body HashMap<String, String> params);

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.admin.list")
    Observable<MtopResponse> listAdmins(@Body HashMap<String, String> params);

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.admin.remove")
    Observable<MtopResponse> removeAdmin(@Body HashMap<String, String> params);

    @HttpMethod(MethodEnum.POST)
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.join")
    Observable<MtopResponse> joinGroup(@Body HashMap<String, String> params);

    /**
     * This is the only call in this interface at version 2.0.
     */
    @Header("NEED-ST:TRUE")
    @ApiVersion("2.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.joinAudit")
    Observable<MtopResponse> auditJoin(@Body HashMap<String, String> params);

    @HttpMethod(MethodEnum.POST)
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.removeMembers")
    Observable<MtopResponse> removeMembers(@Body HashMap<String, String> params);

    /**
     * Has no HttpMethod, so it uses the default method, while its counterpart banAll is sent as
     * POST.
     */
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.dropBanAll")
    Observable<MtopResponse> dropBanAll(@Body HashMap<String, String> params);

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.notice.delete")
    Observable<MtopResponse> deleteNotice(@Body HashMap<String, String> params);

    /**
     * Sent as POST without the NEED-ST:TRUE header, like getGroupByGameId.
     */
    @HttpMethod(MethodEnum.POST)
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.getGroupInfo")
    Observable<MtopResponse> getGroupInfo(@Body HashMap<String, String> params);

    /**
     * Calls im.group.updateTitle, a different endpoint from modifyTitle's title.modify.
     */
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.updateTitle")
    Observable<MtopResponse> updateTitle(@Body HashMap<String, String> params);

    /**
     * This is the only call in this interface carrying SessionRequired, alongside its login
     * annotation.
     */
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.title.list")
    @SessionRequired
    Observable<MtopResponse> listTitles(@Body HashMap<String, String> params);

    @HttpMethod(MethodEnum.POST)
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.dropBanMembers")
    Observable<MtopResponse> dropBanMembers(@Body HashMap<String, String> params);

    /**
     * Sent as POST, unlike dropBanAll, which undoes it with the default method.
     */
    @HttpMethod(MethodEnum.POST)
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.banAll")
    Observable<MtopResponse> banAll(@Body HashMap<String, String> params);

    @HttpMethod(MethodEnum.POST)
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.notice.create")
    Observable<MtopResponse> createNotice(@Body HashMap<String, String> params);

    /**
     * This call sets admin permissions, separate from addAdmin and removeAdmin, and uses the
     * default request method.
     */
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.admin.setPermission")
    Observable<MtopResponse> setAdminPermission(@Body HashMap<String, String> params);

}
