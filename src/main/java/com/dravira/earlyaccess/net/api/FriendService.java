/*
 * Declares the friend and relation calls: applying, auditing, removing and checking friends,
 * reading the relation, and blocking or unblocking. All nine carry the NEED-ST:TRUE header and
 * take a HashMap body. None sets a request method, so the client default applies.
 */
package com.dravira.earlyaccess.net.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.client.annotation.option.Header;

import io.reactivex.Observable;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;

public interface FriendService {

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.friend.remove")
    Observable<MtopResponse> removeFriend(@Body HashMap<String, String> params);

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.friend.getRelation")
    Observable<MtopResponse> getRelation(@Body HashMap<String, String> params);

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.friend.getFriends")
    Observable<MtopResponse> getFriends(@Body HashMap<String, String> params);

    /**
     * This is the only call here at version 2.0; the others are at 1.0.
     */
    @Header("NEED-ST:TRUE")
    @ApiVersion("2.0")
    @ApiName("mtop.wandoujia.cp.server.friend.audit")
    Observable<MtopResponse> auditFriend(@Body HashMap<String, String> params);

    /**
     * This and the next two calls use the relation namespace rather than friend, even though they
     * sit in the same interface.
     */
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.relation.isBlocked")
    Observable<MtopResponse> isBlocked(@Body HashMap<String, String> params);

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.relation.unblock")
    Observable<MtopResponse> unblock(@Body HashMap<String, String> params);

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.relation.block")
    Observable<MtopResponse> block(@Body HashMap<String, String> params);

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.friend.apply")
    Observable<MtopResponse> applyFriend(@Body HashMap<String, String> params);

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.friend.isFriend")
    Observable<MtopResponse> isFriend(@Body HashMap<String, String> params);
}
