package com.dravira.earlyaccess.api;

import c.j.b.b.a.k;
import c.j.b.b.a.l;
import c.j.b.b.a.n;
import c.j.b.b.a.o;
import c.j.b.b.a.p;
import app.mtop.annotation.method.a_2;

import io.reactivex.z;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;

/**
 * desc   : com.dravira.earlyaccess.mtop.api
 */

public interface MainApi {


    /**
     * hello and helloWithMap call the same API and version. One takes a request object and the
     * other a flat string map.
     */
    @a_2("mtop.wandoujia.cp.server.hello")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> hello(@c.j.b.b.c.d_2 mtopsdk.mtop.domain.a_2 request);

    @c.j.b.b.a.f_2
    @a_2("mtop.wandoujia.cp.server.hello")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> helloWithMap(@c.j.b.b.c.a_2 HashMap<String, String> map);

    @c.j.b.b.a.a_2(2000)
    @c.j.b.b.a.b_2("xxx.xxx.com")
    @c.j.b.b.a.d_2(MethodEnum.POST)
    @c.j.b.b.a.g_2(ProtocolEnum.HTTPSECURE)
    @k(2000)
    @l("xxx")
    @n
    @o({"xxx:xxx", "xxx:xxx"})
    @p(key = {"", ""}, value = {"", ""})
    c.j.b.c.a_2 helloSync(@c.j.b.b.c.d_2 mtopsdk.mtop.domain.a_2 request);

    /**
     * Every call from here on carries "NEED-ST:TRUE". listNewlyBeta uses the "beta2" API, while
     * listBetaPlans and applyBetaTask use "beta".
     */
    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.beta2.listNewly")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> listNewlyBeta(@c.j.b.b.c.a_2 Map<String, String> map);

    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.beta.listPlans")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> listBetaPlans(@c.j.b.b.c.a_2 Map<String, String> map);

    @c.j.b.b.a.f_2
    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.beta.applyTask")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> applyBetaTask(@c.j.b.b.c.a_2 Map<String, String> body);

    /**
     * createImToken is the only call here pinned to version "1.1". refreshImToken stays on "1.0",
     * so both strings must be kept in step with the server.
     */
    @c.j.b.b.a.f_2
    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.im.createToken")
    @c.j.b.b.b.b_2("1.1")
    z<MtopResponse> createImToken(@c.j.b.b.c.a_2 HashMap<String, String> body);

    @c.j.b.b.a.f_2
    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.im.refreshToken")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> refreshImToken(@c.j.b.b.c.a_2 HashMap<String, String> body);

    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.im.group.getShortcuts")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> getGroupShortcuts(@c.j.b.b.c.a_2 Map<String, String> map);

    @c.j.b.b.a.f_2
    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.im.group.getSidebars")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> getGroupSidebars(@c.j.b.b.c.a_2 Map<String, String> map);

    /**
     * @param map request params
     * @return mtop response
     */
    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.data.game.get")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> getGameData(@c.j.b.b.c.a_2 Map<String, String> map);

    /**
     * Only the two installed-app uploads in this interface set POST explicitly.
     */
    @c.j.b.b.a.d_2(MethodEnum.POST)
    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.data.installed.upload")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> uploadInstalledApps(@c.j.b.b.c.a_2 Map<String, String> map);

    @c.j.b.b.a.d_2(MethodEnum.POST)
    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.data.installed.usedtime.upload")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> uploadAppUsedTime(@c.j.b.b.c.a_2 Map<String, String> map);

    @c.j.b.b.a.f_2
    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.welfare.list")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> listWelfare(@c.j.b.b.c.a_2 Map<String, String> map);

    @c.j.b.b.a.f_2
    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.welfare.grabWare")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> grabWare(@c.j.b.b.c.a_2 Map<String, String> map);

    /**
     * grabWareByTaskId is a separate API from grabWare, not an option of it.
     */
    @c.j.b.b.a.f_2
    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.welfare.grabWareByTaskId")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> grabWareByTaskId(@c.j.b.b.c.a_2 Map<String, String> map);

    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.user.setting.set")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> setUserSetting(@c.j.b.b.c.a_2 Map<String, String> map);

    @c.j.b.b.a.f_2
    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.log.feedbackV2")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> submitFeedback(@c.j.b.b.c.a_2 Map<String, String> map);

    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.activity.list")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> listActivities(@c.j.b.b.c.a_2 Map<String, String> map);

    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.file.getStsToken")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> getStsToken(@c.j.b.b.c.a_2 Map<String, String> map);

    @o("NEED-ST:TRUE")
    @a_2("mtop.wandoujia.cp.server.client.reportInstallation")
    @c.j.b.b.b.b_2("1.0")
    z<MtopResponse> reportInstallation(@c.j.b.b.c.a_2 Map<String, String> map);

}
