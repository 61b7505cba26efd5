// Handlers of the local request gateway (stand-in for the MTOP server) for friends: the relation to a user, the
// friend list (ListData<UserInfo>), friend requests (told to the other user as an IM notification
// "custom_system_FriendAudit" when the IM server is linked) and their answer, ending a friendship, blocking and unblocking.
// Seed: stubs/gateway/friends.json ({"friends": [[uid, uid], ...], "blocks": [[uid, blocked uid], ...]}).
package stubs.gateway;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class FriendApis {
    private static final int FRIEND_LIMIT = 500;
    private static final int AGREE = 1;

    private final Gateway gateway;
    private final AccountApis accounts;
    private final Map<String, Set<String>> friends = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> blocks = new ConcurrentHashMap<>();
    /** Requests not answered yet: applyId -> {from, to, content, sourceType, sourceId}. */
    final Map<Long, JsonObject> applies = new ConcurrentHashMap<>();
    private final AtomicLong applyIds = new AtomicLong(7000);

    FriendApis(Gateway gateway, AccountApis accounts) throws IOException {
        this.gateway = gateway;
        this.accounts = accounts;
        JsonObject seed = gateway.seed("friends.json").getAsJsonObject();
        seed.getAsJsonArray("friends").forEach(pair -> befriend(uid(pair, 0), uid(pair, 1)));
        seed.getAsJsonArray("blocks").forEach(pair -> set(blocks, uid(pair, 0)).add(uid(pair, 1)));
    }

    /** friend.getRelation: whether userId is a friend of the user and whether the user blocks them (RelationBean). */
    Object relation(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        String other = request.require("userId");
        return Json.obj("friend", set(friends, user).contains(other), "blocked", set(blocks, user).contains(other));
    }

    /** friend.getFriends: the user's friends, one page of pageSize from offset. */
    Object friends(GatewayRequest request) throws GatewayError {
        List<JsonObject> list = new ArrayList<>();
        for (String uid : set(friends, request.requireUser())) {
            list.add(accounts.publicProfile(uid));
        }
        list.sort((a, b) -> Long.compare(Json.num(a, "uid"), Json.num(b, "uid")));
        return Gateway.page(Json.array(list), request.intParam("offset", 0), request.intParam("pageSize", 20));
    }

    /** friend.apply: a request to toUid (or friendUid) that they answer with friend.audit. */
    Object apply(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        String to = request.param("toUid") != null ? request.param("toUid") : request.require("friendUid");
        accounts.publicProfile(to);
        if (to.equals(user)) {
            throw GatewayError.invalid("toUid");
        }
        if (set(friends, user).contains(to)) {
            throw new GatewayError("FAIL_BIZ_FRIEND_ALREADY_EXIST", "你们已经是好友了");
        }
        if (set(blocks, to).contains(user)) {
            throw new GatewayError("FAIL_BIZ_FRIEND_REFUSED", "对方拒绝接收你的好友申请");
        }
        if (set(friends, user).size() >= FRIEND_LIMIT) {
            throw new GatewayError("FAIL_BIZ_FRIEND_OUT_OF_QUOTA", "好友数量已达上限");
        }
        long applyId = applyIds.incrementAndGet();
        applies.put(applyId, Json.obj("from", user, "to", to, "content", request.param("applyContent"),
                "sourceType", request.param("sourceType"), "sourceId", request.param("sourceId")));
        JsonObject profile = accounts.publicProfile(user);
        gateway.notifyIm(to, "custom_system_FriendAudit", Json.obj("applyId", applyId, "appUid", Long.parseLong(user),
                "appUname", profile.get("nickname"), "avatar", profile.get("avatar"), "sourceText", request.param("applyContent"),
                "subject", "好友申请", "state", 0));
        return Json.result(true);
    }

    /** friend.audit: the user agrees to (state 1) or rejects request applyId from uid. */
    Object audit(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        long applyId = request.longParam("applyId", 0);
        JsonObject apply = applies.get(applyId);
        if (apply == null || !user.equals(Json.str(apply, "to")) || !Json.str(apply, "from").equals(request.require("uid"))) {
            throw new GatewayError("FAIL_BIZ_APPLY_NOT_EXIST", "好友申请不存在或已处理");
        }
        applies.remove(applyId);
        if (request.intParam("state", 0) == AGREE) {
            befriend(user, Json.str(apply, "from"));
        }
        return Json.result(true);
    }

    /** friend.remove: ends the friendship with friendUid. */
    Object remove(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        String other = request.require("friendUid");
        if (!set(friends, user).remove(other)) {
            throw new GatewayError("FAIL_BIZ_NOT_FRIEND", "你们还不是好友");
        }
        set(friends, other).remove(user);
        return Json.result(true);
    }

    /** relation.block: the user blocks blockUserId. */
    Object block(GatewayRequest request) throws GatewayError {
        set(blocks, request.requireUser()).add(accountOf(request, "blockUserId"));
        return Json.result(true);
    }

    /** relation.unblock: lifts the block on blockUserId; a friend that is not blocked is told apart. */
    Object unblock(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        String other = accountOf(request, "blockUserId");
        if (!set(blocks, user).remove(other) && set(friends, user).contains(other)) {
            throw new GatewayError("FAIL_BIZ_YOU_ARE_FRIEND", "你们已经是好友了");
        }
        return Json.result(true);
    }

    private String accountOf(GatewayRequest request, String key) throws GatewayError {
        String uid = request.require(key);
        accounts.publicProfile(uid);
        return uid;
    }

    private void befriend(String a, String b) {
        set(friends, a).add(b);
        set(friends, b).add(a);
    }

    private static Set<String> set(Map<String, Set<String>> sets, String uid) {
        return sets.computeIfAbsent(uid, u -> ConcurrentHashMap.newKeySet());
    }

    private static String uid(JsonElement pair, int index) {
        return pair.getAsJsonArray().get(index).getAsString();
    }
}
