package com.dravira.earlyaccess.net.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.annotation.request.NeedLogin;
import app.mtop.annotation.request.RequestFlag;
import app.mtop.annotation.request.RequestMethod;

import io.reactivex.z;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Most calls are marked as needing login, but getGroupByGameId and getGroupInfo are not. Methods
 * without a RequestMethod annotation use the default request method rather than POST.
 */
public interface ImGroupService {

    /**
     * title.modify sits outside the im.group prefix and is a different API from updateTitle below.
     */
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.title.modify")
    z<MtopResponse> modifyTitle(@Body HashMap<String, String> params);

    /**
     * This takes a Map rather than a HashMap, so any Map implementation may be passed.
     */
    @NeedLogin("NEED-ST:TRUE")
    @ApiName("mtop.wandoujia.cp.server.im.group.cancelGroupMsg")
    @ApiVersion("1.0")
    z<MtopResponse> cancelGroupMsg(@Body Map<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.banMembers")
    z<MtopResponse> banMembers(@Body HashMap<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.admin.add")
    z<MtopResponse> addAdmin(@Body HashMap<String, String> params);

    /**
     * This is sent as POST without a login annotation, so the lookup by game id goes out without
     * the login flag.
     */
    @RequestMethod(MethodEnum.POST)
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.getGroupByGameId")
    z<MtopResponse> getGroupByGameId(@Body HashMap<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.joinReject")
    z<MtopResponse> rejectJoin(@Body HashMap<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.admin.list")
    z<MtopResponse> listAdmins(@Body HashMap<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.admin.remove")
    z<MtopResponse> removeAdmin(@Body HashMap<String, String> params);

    @RequestMethod(MethodEnum.POST)
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.join")
    z<MtopResponse> joinGroup(@Body HashMap<String, String> params);

    /**
     * Join audit is called at version 2.0, while the other calls here stay at 1.0.
     */
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("2.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.joinAudit")
    z<MtopResponse> auditJoin(@Body HashMap<String, String> params);

    @RequestMethod(MethodEnum.POST)
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.removeMembers")
    z<MtopResponse> removeMembers(@Body HashMap<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.dropBanAll")
    z<MtopResponse> dropBanAll(@Body HashMap<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.notice.delete")
    z<MtopResponse> deleteNotice(@Body HashMap<String, String> params);

    /**
     * Like getGroupByGameId, this is sent as POST with no login annotation.
     */
    @RequestMethod(MethodEnum.POST)
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.getGroupInfo")
    z<MtopResponse> getGroupInfo(@Body HashMap<String, String> params);

    /**
     * This is a different API from modifyTitle above, which uses the title.modify name.
     */
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.updateTitle")
    z<MtopResponse> updateTitle(@Body HashMap<String, String> params);

    /**
     * This is the only call in this interface carrying RequestFlag, alongside its login
     * annotation.
     */
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.title.list")
    @RequestFlag
    z<MtopResponse> listTitles(@Body HashMap<String, String> params);

    @RequestMethod(MethodEnum.POST)
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.dropBanMembers")
    z<MtopResponse> dropBanMembers(@Body HashMap<String, String> params);

    @RequestMethod(MethodEnum.POST)
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.group.banAll")
    z<MtopResponse> banAll(@Body HashMap<String, String> params);

    @RequestMethod(MethodEnum.POST)
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.notice.create")
    z<MtopResponse> createNotice(@Body HashMap<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.im.admin.setPermission")
    z<MtopResponse> setAdminPermission(@Body HashMap<String, String> params);

}
