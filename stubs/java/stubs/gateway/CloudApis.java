// Handlers of the local request gateway (stand-in for the MTOP server) for the cloud-game queue: each game has a
// few seats; starting a game takes a free seat (StartGameResult with a scheduleId) or a place in the game's line
// (queueInfo); the queue heartbeat tells the place (status 2) or that it is the user's turn (status 3, to confirm
// by starting again within the confirm time); the game heartbeat counts down the play time; ending the queue or the
// game frees the place or seat. The streaming itself is not stood in for. Seed: stubs/gateway/cloud.json.
package stubs.gateway;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class CloudApis {
    private static final int QUEUING = 2;
    private static final int YOUR_TURN = 3;
    private static final int CANCELLED = 4;

    private final Catalog catalog;
    private final JsonObject config;
    /** Each playing user's session: {gameId, scheduleId, startTime}. */
    private final Map<String, JsonObject> playing = new ConcurrentHashMap<>();
    /** The users waiting for each game, first in line first. */
    private final Map<Long, List<String>> queues = new ConcurrentHashMap<>();
    /** When each user's turn came. */
    private final Map<String, Long> turns = new ConcurrentHashMap<>();
    private final AtomicLong scheduleIds = new AtomicLong(90000);

    CloudApis(Gateway gateway, Catalog catalog) throws IOException {
        this.catalog = catalog;
        config = gateway.seed("cloud.json").getAsJsonObject();
    }

    /** cloudgame.queue.startGame and startGamePreEnv: a seat when one is free for the user, else a place in line. */
    synchronized Object start(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        long gameId = game(request);
        expire();
        if (playing.containsKey(user)) {
            throw new GatewayError("FAIL_BIZ_CG_GAME_ING", "你有一个云游戏正在进行中");
        }
        List<String> queue = queues.computeIfAbsent(gameId, id -> new ArrayList<>());
        if (!queue.contains(user)) {
            queue.add(user);
        }
        if (queue.indexOf(user) >= freeSeats(gameId)) {
            return Json.obj("gameId", gameId, "scheduleId", 0, "queueInfo", queueInfo(gameId, user));
        }
        queue.remove(user);
        turns.remove(user);
        long scheduleId = scheduleIds.incrementAndGet();
        playing.put(user, Json.obj("gameId", gameId, "scheduleId", scheduleId, "startTime", System.currentTimeMillis()));
        return Json.obj("cloudGameId", gameId, "gameId", gameId, "scheduleId", scheduleId,
                "token", UUID.randomUUID().toString(), "dpi", config.get("dpi"), "fps", config.get("fps"),
                "codeRate", config.get("codeRate"), "screenRotation", config.get("screenRotation"));
    }

    /** cloudgame.queue.heartbeat: the user's place in the game's line (QueueGameResult); status 4 when not in it. */
    synchronized Object queueHeartbeat(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        long gameId = game(request);
        expire();
        List<String> queue = queues.get(gameId);
        return queue != null && queue.contains(user) ? queueInfo(gameId, user) : Json.obj("queueStatus", CANCELLED);
    }

    /** cloudgame.queue.gameHeartbeat: the play time left (GameHeartBeat); the session ends when none is left. */
    synchronized Object gameHeartbeat(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        long gameId = game(request);
        JsonObject session = playing.get(user);
        if (session == null || Json.num(session, "gameId") != gameId) {
            throw new GatewayError("FAIL_BIZ_CG_GAME_NOT_RUNNING", "云游戏已结束");
        }
        long left = Math.max(0, playMillis() - (System.currentTimeMillis() - Json.num(session, "startTime")));
        if (left == 0) {
            playing.remove(user);
        }
        return Json.obj("gameId", gameId, "leftTime", left, "totalTime", playMillis());
    }

    /** cloudgame.queue.endQueue: leaves every line; result is whether the user was waiting. */
    synchronized Object endQueue(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        turns.remove(user);
        boolean left = false;
        for (List<String> queue : queues.values()) {
            left |= queue.remove(user);
        }
        return Json.result(left);
    }

    /** cloudgame.queue.endGame: ends the user's game; result is whether it was running. */
    synchronized Object endGame(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        long gameId = game(request);
        JsonObject session = playing.get(user);
        boolean running = session != null && Json.num(session, "gameId") == gameId;
        if (running) {
            playing.remove(user);
        }
        return Json.result(running);
    }

    private JsonObject queueInfo(long gameId, String user) {
        int place = queues.get(gameId).indexOf(user) - freeSeats(gameId);
        if (place < 0) {
            long since = turns.computeIfAbsent(user, u -> System.currentTimeMillis());
            long left = confirmMillis() - (System.currentTimeMillis() - since);
            return Json.obj("queueStatus", YOUR_TURN, "position", 0, "leftConfirmTime", left);
        }
        return Json.obj("queueStatus", QUEUING, "position", place + 1,
                "estimateWaitTime", (place + 1) * Json.num(config, "waitSecondsPerPlace") * 1000);
    }

    /** Ends the sessions whose play time is over and drops from the lines the users who did not confirm in time. */
    private void expire() {
        long now = System.currentTimeMillis();
        playing.values().removeIf(session -> now - Json.num(session, "startTime") >= playMillis());
        turns.entrySet().removeIf(turn -> {
            boolean late = now - turn.getValue() > confirmMillis();
            if (late) {
                queues.values().forEach(queue -> queue.remove(turn.getKey()));
            }
            return late;
        });
    }

    private int freeSeats(long gameId) {
        long taken = playing.values().stream().filter(session -> Json.num(session, "gameId") == gameId).count();
        return (int) Math.max(0, Json.num(config, "seats") - taken);
    }

    private long game(GatewayRequest request) throws GatewayError {
        return Json.num(catalog.game(request.longParam("gameId", 0)), "id");
    }

    private long playMillis() {
        return Json.num(config, "playMinutes") * 60000;
    }

    private long confirmMillis() {
        return Json.num(config, "confirmSeconds") * 1000;
    }
}
