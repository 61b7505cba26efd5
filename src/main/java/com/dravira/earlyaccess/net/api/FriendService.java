package com.dravira.earlyaccess.net.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.annotation.request.NeedLogin;

import io.reactivex.z;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Every call is marked as needing login. Friend calls use the friend prefix, while the blocking
 * calls use the separate relation prefix.
 */
public interface FriendService {

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.friend.remove")
    z<MtopResponse> removeFriend(@Body HashMap<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.friend.getRelation")
    z<MtopResponse> getRelation(@Body HashMap<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.friend.getFriends")
    z<MtopResponse> getFriends(@Body HashMap<String, String> params);

    /**
     * Audit is the only call here at version 2.0. The version is sent together with the API name.
     */
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("2.0")
    @ApiName("mtop.wandoujia.cp.server.friend.audit")
    z<MtopResponse> auditFriend(@Body HashMap<String, String> params);

    /**
     * isBlocked, unblock and block share the relation prefix, not friend, so renaming the friend
     * prefix does not reach them.
     */
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.relation.isBlocked")
    z<MtopResponse> isBlocked(@Body HashMap<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.relation.unblock")
    z<MtopResponse> unblock(@Body HashMap<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.relation.block")
    z<MtopResponse> block(@Body HashMap<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.friend.apply")
    z<MtopResponse> applyFriend(@Body HashMap<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.friend.isFriend")
    z<MtopResponse> isFriend(@Body HashMap<String, String> params);
}
