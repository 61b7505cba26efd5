package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.client.annotation.option.Header;
import app.mtop.client.annotation.option.HttpMethod;

import io.reactivex.Observable;

import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 表情相关api
 */
public interface EmoticonApi {

    /**
     * 列出用户所有表情
     */
    @ApiName("mtop.wandoujia.cp.server.emoticon.getUserEmoticons")
    @ApiVersion("1.0")
    @Header("NEED-ST:TRUE")
    Observable<MtopResponse> getUserEmoticons(@Body Map<String, String> params);

    /**
     * 列出表情包
     */
    @ApiName("mtop.wandoujia.cp.server.emoticon.listPackage")
    @ApiVersion("1.0")
    @Header("NEED-ST:TRUE")
    Observable<MtopResponse> listPackages(@Body Map<String, String> params);

    /**
     * 根据表情包ID返回表情包内所有表情数据
     */
    @ApiName("mtop.wandoujia.cp.server.emoticon.listByPackageId")
    @ApiVersion("1.0")
    @Header("NEED-ST:TRUE")
    Observable<MtopResponse> listPackageEmoticons(@Body Map<String, String> params);

    /**
     * 收藏表情
     */
    @ApiName("mtop.wandoujia.cp.server.emoticon.collect")
    @ApiVersion("1.0")
    @Header("NEED-ST:TRUE")
    Observable<MtopResponse> collectEmoticon(@Body Map<String, String> params);

    /**
     * 表情入库
     */
    @HttpMethod(MethodEnum.POST)
    @ApiName("mtop.wandoujia.cp.server.emoticon.upload")
    @ApiVersion("1.0")
    @Header("NEED-ST:TRUE")
    Observable<MtopResponse> uploadEmoticon(@Body Map<String, String> params);

    /**
     * 删表情
     */
    @ApiName("mtop.wandoujia.cp.server.emoticon.delete")
    @ApiVersion("1.0")
    @Header("NEED-ST:TRUE")
    Observable<MtopResponse> deleteEmoticon(@Body Map<String, String> params);

    /**
     * 置顶
     */
    @ApiName("mtop.wandoujia.cp.server.emoticon.stick")
    @ApiVersion("1.0")
    @Header("NEED-ST:TRUE")
    Observable<MtopResponse> stickEmoticon(@Body Map<String, String> params);
}
