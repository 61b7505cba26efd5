/*
 * Declares the cloud-game queue calls: ending the queue, starting the pre-environment and the
 * game, two heartbeats, and ending the game. All six use version 1.0, carry the NEED-ST:TRUE
 * header and take any Map as the body. No request method is set, so each call uses the client's
 * default.
 */
package com.dravira.earlyaccess.net.api;

import app.mtop.annotation.method.ApiName;
import app.mtop.annotation.method.ApiVersion;
import app.mtop.annotation.param.Body;
import app.mtop.client.annotation.option.Header;

import io.reactivex.Observable;

import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public interface CloudGameQueueService {

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.cloudgame.queue.endQueue")
    Observable<MtopResponse> endQueue(@Body Map<String, String> params);

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.cloudgame.queue.startGamePreEnv")
    Observable<MtopResponse> startGamePreEnv(@Body Map<String, String> params);

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.cloudgame.queue.startGame")
    Observable<MtopResponse> startGame(@Body Map<String, String> params);

    /**
     * Its API name is queue.gameHeartbeat, a separate endpoint from the queue.heartbeat one used
     * by sendHeartbeat below.
     */
    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.cloudgame.queue.gameHeartbeat")
    Observable<MtopResponse> sendGameHeartbeat(@Body Map<String, String> params);

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.cloudgame.queue.heartbeat")
    Observable<MtopResponse> sendHeartbeat(@Body Map<String, String> params);

    @Header("NEED-ST:TRUE")
    @ApiVersion("1.0")
    @ApiName("mtop.wandoujia.cp.server.cloudgame.queue.endGame")
    Observable<MtopResponse> endGame(@Body Map<String, String> params);
}
