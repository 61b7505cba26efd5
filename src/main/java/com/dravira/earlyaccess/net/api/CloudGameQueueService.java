package com.dravira.earlyaccess.net.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.annotation.request.NeedLogin;

import io.reactivex.z;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Every call here is marked as needing login. Each takes a plain Map, so any Map implementation
 * may be passed, unlike the HashMap parameters elsewhere.
 */
public interface CloudGameQueueService {

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.cloudgame.queue.endQueue")
    z<MtopResponse> endQueue(@Body Map<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.cloudgame.queue.startGamePreEnv")
    z<MtopResponse> startGamePreEnv(@Body Map<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.cloudgame.queue.startGame")
    z<MtopResponse> startGame(@Body Map<String, String> params);

    /**
     * The game heartbeat and the queue heartbeat below are two distinct API names, not aliases of
     * each other.
     */
    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.cloudgame.queue.gameHeartbeat")
    z<MtopResponse> sendGameHeartbeat(@Body Map<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.cloudgame.queue.heartbeat")
    z<MtopResponse> sendHeartbeat(@Body Map<String, String> params);

    @NeedLogin("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.cloudgame.queue.endGame")
    z<MtopResponse> endGame(@Body Map<String, String> params);
}
