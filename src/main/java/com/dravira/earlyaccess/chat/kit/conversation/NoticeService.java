/*
 * Declares the remote call that lists notices: the map becomes the request body, the NEED-ST
 * header is sent with it, and the raw response arrives through an Observable.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import app.mtop.client.annotation.option.Header;
import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;

import io.reactivex.Observable;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public interface NoticeService {

    @ApiName("mtop.wandoujia.cp.server.beta2.listNotices")
    @ApiVersion("1.0")
    @Header("NEED-ST:TRUE")
    Observable<MtopResponse> listNotices(@Body Map<String, String> map);


}
