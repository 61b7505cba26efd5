// Handlers of the local request gateway (stand-in for the MTOP server) for the games' chat groups: group info by
// group or game, joining (full group, entry question, review), join review, admins and their permission, removing
// and muting members, announcements, member titles, message recall, the group's side links, shortcuts and
// activities. The owner and admins may manage; members may recall. Seed: stubs/gateway/groups.json (GroupDetail
// fields plus owner, admins, members, validation and its answer, titles, sidebars, shortcuts, acts). Once linked to
// the IM server (Gateway.setImCalls), its store holds the seeded groups and every membership, mute, admin and
// announcement change made here, where the app's IM core reads them; the groups, owners, members and admins are then
// read back from it, so what the app changes through the IM core (adding members, admins, quitting, dismissing,
// groups it makes) holds here too.
package stubs.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class GroupApis {
    private static final int VALIDATION_APPLY_FORM = 2;
    private static final int VALIDATION_REVIEWED_QUESTION = 3;
    private static final int VALIDATION_QUESTION = 4;
    private static final int AUDIT_AGREE = 1;
    private static final int SPECIAL_TITLE = 2;
    private static final int IM_ROLE_ADMIN = 1;
    private static final int IM_MADE_MEMBER_LIMIT = 500;

    private final Gateway gateway;
    private final AccountApis accounts;
    private final List<JsonObject> groups;
    private final Map<Long, Set<String>> members = new ConcurrentHashMap<>();
    private final Map<Long, Set<String>> admins = new ConcurrentHashMap<>();
    /** Admin permissions, by "groupId:uid". */
    final Map<String, String> permissions = new ConcurrentHashMap<>();
    /** Muted members: "groupId:uid" -> until (ms). */
    final Map<String, Long> muted = new ConcurrentHashMap<>();
    private final Map<Long, List<JsonObject>> notices = new ConcurrentHashMap<>();
    /** Join requests waiting for review: applyId -> {groupId, uid, content}. */
    private final Map<Long, JsonObject> applies = new ConcurrentHashMap<>();
    /** Entry questions asked: additiveSn -> "groupId:uid". */
    private final Map<String, String> questions = new ConcurrentHashMap<>();
    /** Recalled message ids. */
    final Set<String> recalled = ConcurrentHashMap.newKeySet();
    /** Groups the app made through the IM server, as their gateway records (titles). */
    private final Map<Long, JsonObject> imMade = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private Gateway.ImCalls im;

    GroupApis(Gateway gateway, AccountApis accounts) throws IOException {
        this.gateway = gateway;
        this.accounts = accounts;
        groups = Json.objects(gateway.seed("groups.json"));
        for (JsonObject group : groups) {
            members.put(Json.num(group, "id"), uids(group.remove("members").getAsJsonArray()));
            admins.put(Json.num(group, "id"), uids(group.remove("admins").getAsJsonArray()));
            notices.put(Json.num(group, "id"), new CopyOnWriteArrayList<>());
        }
    }

    /** Creates the seeded groups, with their owner, admins and members, in the IM server's store and keeps it. */
    void linkIm(Gateway.ImCalls calls) throws GatewayError {
        im = calls;
        for (JsonObject group : groups) {
            long groupId = Json.num(group, "id");
            String owner = Json.str(group, "owner");
            List<Map<String, Object>> seeded = new ArrayList<>();
            for (String uid : members.get(groupId)) {
                seeded.add(Map.of("appUid", uid, "userExtensions", userExtensions(uid)));
            }
            im("group.create", owner, "groupId", groupId, "title", Json.str(group, "name"), "icon", Json.str(group, "icon"),
                    "type", Json.num(group, "type"), "members", seeded, "userExtensions", userExtensions(owner));
            im("groupMember.setRole", owner, "groupId", groupId, "members", new ArrayList<>(admins.get(groupId)), "role", IM_ROLE_ADMIN);
            // the seeded groups are there before anyone logs in: nobody is told of their making
            for (String uid : members.get(groupId)) {
                im("imMsg.listOfflineCmd", uid, "pageSize", 1000);
            }
        }
    }

    /** im.group.getGroupInfo: the group of groupId, or of game gameId (GroupIdBean and GroupDetail at once). */
    Object info(GatewayRequest request) throws GatewayError {
        return detail(group(request));
    }

    /**
     * im.group.join (JoinResult): a member gets status 1; a full group -1; a group with an entry question asks it
     * (status 2, additiveSn) until additive holds the answer; a group with an apply form or a reviewed question takes
     * the filled request for review (status 3); otherwise the user joins.
     */
    Object join(GatewayRequest request) throws GatewayError {
        String user = request.requireUser();
        JsonObject group = group(request);
        long groupId = Json.num(group, "id");
        Set<String> groupMembers = members(groupId);
        if (groupMembers.contains(user)) {
            return joinResult(true, 1, group);
        }
        if (groupMembers.size() >= Json.num(group, "memberLimit")) {
            return joinResult(false, -1, group);
        }
        JsonObject validation = group.getAsJsonObject("validation");
        if (validation != null) {
            JsonObject additive = request.objectParam("additive");
            String content = additive.has("exData") ? Json.str(additive.getAsJsonObject("exData"), "content") : null;
            boolean asked = (groupId + ":" + user).equals(questions.remove(String.valueOf(Json.str(additive, "additiveSn"))));
            long type = Json.num(validation, "type");
            if (asked && (type == VALIDATION_APPLY_FORM || type == VALIDATION_REVIEWED_QUESTION)) {
                long applyId = ids.incrementAndGet();
                applies.put(applyId, Json.obj("groupId", groupId, "uid", user, "content", content));
                tellManagers(group, applyId, user, content);
                return joinResult(false, 3, group);
            }
            if (!asked || type == VALIDATION_QUESTION && !Objects.equals(Json.str(group, "answer"), content)) {
                // a wrong answer keeps its question's additiveSn: the validation page answers again with the one it has
                String sn = asked ? Json.str(additive, "additiveSn") : UUID.randomUUID().toString();
                questions.put(sn, groupId + ":" + user);
                JsonObject result = joinResult(false, 2, group);
                result.add("validation", validation);
                result.addProperty("additiveSn", sn);
                return result;
            }
        }
        groupMembers.add(user);
        im("groupMember.join", user, "groupId", groupId, "userExtensions", userExtensions(user));
        return joinResult(true, 0, group);
    }

    /** Tells the owner and the admins of a join request to review, as an IM notification "custom_system_JoinGroupAudit". */
    private void tellManagers(JsonObject group, long applyId, String user, String content) throws GatewayError {
        JsonObject profile = accounts.publicProfile(user);
        JsonObject audit = Json.obj("applyId", applyId, "appUid", user, "appUname", profile.get("nickname"), "avatar", profile.get("avatar"),
                "groupId", Json.num(group, "id"), "groupName", group.get("name"), "subject", "入群申请", "mainText", content, "state", 0);
        Set<String> managers = new HashSet<>(admins(Json.num(group, "id")));
        managers.add(Json.str(group, "owner"));
        for (String manager : managers) {
            gateway.notifyIm(manager, "custom_system_JoinGroupAudit", audit);
        }
    }

    /** im.group.joinAudit: an admin agrees to (auditType 1) or rejects join request applyId. */
    Object auditJoin(GatewayRequest request) throws GatewayError {
        long groupId = Json.num(managed(request), "id");
        JsonObject apply = applies.get(request.longParam("applyId", 0));
        if (apply == null || Json.num(apply, "groupId") != groupId) {
            throw new GatewayError("FAIL_BIZ_APPLY_NOT_EXIST", "入群申请不存在或已处理");
        }
        applies.remove(request.longParam("applyId", 0));
        if (request.intParam("auditType", 0) == AUDIT_AGREE) {
            members(groupId).add(Json.str(apply, "uid"));
            im("groupMember.join", Json.str(apply, "uid"), "groupId", groupId, "userExtensions", userExtensions(Json.str(apply, "uid")));
        }
        return Json.result(true);
    }

    /** im.admin.add: the owner makes members adminIds admins. */
    Object addAdmins(GatewayRequest request) throws GatewayError {
        long groupId = Json.num(owned(request), "id");
        List<String> uids = request.listParam("adminIds");
        for (String uid : uids) {
            member(groupId, uid);
        }
        admins(groupId).addAll(uids);
        im("groupMember.setRole", request.userId, "groupId", groupId, "members", uids, "role", IM_ROLE_ADMIN);
        return Json.result(true);
    }

    /** im.admin.setPermission: the owner sets admin adminId's permission to permit. */
    Object setPermission(GatewayRequest request) throws GatewayError {
        long groupId = Json.num(owned(request), "id");
        String admin = request.require("adminId");
        if (!admins(groupId).contains(admin)) {
            throw new GatewayError("FAIL_BIZ_NOT_ADMIN", "该成员不是管理员");
        }
        permissions.put(groupId + ":" + admin, request.require("permit"));
        return Json.result(true);
    }

    /** im.group.removeMembers: uids (or uid) leave the group; only the owner removes admins, nobody the owner. */
    Object removeMembers(GatewayRequest request) throws GatewayError {
        JsonObject group = managed(request);
        long groupId = Json.num(group, "id");
        List<String> uids = targets(request);
        for (String uid : uids) {
            member(groupId, uid);
            if (uid.equals(Json.str(group, "owner")) || admins(groupId).contains(uid) && !isOwner(group, request.userId)) {
                throw new GatewayError("FAIL_BIZ_NO_PERMISSION", "没有权限移除该成员");
            }
        }
        members(groupId).removeAll(uids);
        admins(groupId).removeAll(uids);
        im("groupMember.removeMembers", request.userId, "groupId", groupId, "members", uids);
        return Json.result(true);
    }

    /** im.group.banMembers: mutes uids for duration minutes. */
    Object mute(GatewayRequest request) throws GatewayError {
        long groupId = Json.num(managed(request), "id");
        long until = System.currentTimeMillis() + request.longParam("duration", 0) * 60000;
        List<String> uids = targets(request);
        for (String uid : uids) {
            member(groupId, uid);
            muted.put(groupId + ":" + uid, until);
        }
        im("groupMember.banMembers", request.userId, "groupId", groupId, "members", uids, "duration", request.longParam("duration", 0) * 60);
        return Json.result(true);
    }

    /** im.group.dropBanMembers: unmutes uids. */
    Object unmute(GatewayRequest request) throws GatewayError {
        long groupId = Json.num(managed(request), "id");
        List<String> uids = targets(request);
        uids.forEach(uid -> muted.remove(groupId + ":" + uid));
        im("groupMember.dropBanningByMembers", request.userId, "groupId", groupId, "members", uids);
        return Json.result(true);
    }

    /** im.notice.create: a new announcement; result is its id (ResultIdBean). */
    Object createNotice(GatewayRequest request) throws GatewayError {
        long groupId = Json.num(managed(request), "id");
        String content = request.require("content");
        Object created = im("groupNotice.create", request.userId, "groupId", groupId, "content", content);
        long id = created != null ? Long.parseLong(String.valueOf(((Map<?, ?>) created).get("noticeId"))) : ids.incrementAndGet();
        notices.computeIfAbsent(groupId, key -> new CopyOnWriteArrayList<>()).add(Json.obj("id", id, "title", request.param("title"), "content", content,
                "creator", request.userId, "createTime", System.currentTimeMillis()));
        return Json.result(id);
    }

    /** im.notice.delete: result is whether announcement noticeId was there. */
    Object deleteNotice(GatewayRequest request) throws GatewayError {
        long groupId = Json.num(managed(request), "id");
        long id = request.longParam("noticeId", 0);
        boolean removed = notices.computeIfAbsent(groupId, key -> new CopyOnWriteArrayList<>()).removeIf(notice -> Json.num(notice, "id") == id);
        if (removed) {
            im("groupNotice.remove", request.userId, "groupId", groupId, "noticeId", String.valueOf(id));
        }
        return Json.result(removed);
    }

    /** title.list: the group's member titles of type (all types when absent), as {"titles": [...]}. */
    Object titles(GatewayRequest request) throws GatewayError {
        long type = request.longParam("type", 0);
        JsonArray titles = new JsonArray();
        for (JsonObject title : Json.objects(group(request).get("titles"))) {
            if (type == 0 || Json.num(title, "type") == type) {
                titles.add(title);
            }
        }
        return Json.obj("titles", titles);
    }

    /** title.modify: adds special title "title" at the next level. */
    Object createTitle(GatewayRequest request) throws GatewayError {
        JsonArray titles = managed(request).getAsJsonArray("titles");
        long level = Json.objects(titles).stream().filter(title -> Json.num(title, "type") == SPECIAL_TITLE).count() + 1;
        titles.add(Json.obj("id", ids.incrementAndGet(), "type", SPECIAL_TITLE, "level", level, "title", request.require("title")));
        return Json.result(true);
    }

    /** im.group.updateTitle: renames title titleId; result is whether it was found. */
    Object updateTitle(GatewayRequest request) throws GatewayError {
        JsonArray titles = managed(request).getAsJsonArray("titles");
        String name = request.require("title");
        long id = request.longParam("titleId", 0);
        boolean found = false;
        for (JsonObject title : Json.objects(titles)) {
            if (Json.num(title, "id") == id) {
                title.addProperty("title", name);
                found = true;
            }
        }
        return Json.result(found);
    }

    /** im.group.cancelGroupMsg: a member recalls message msgId; result is whether it was not recalled before. */
    Object recallGroupMessage(GatewayRequest request) throws GatewayError {
        member(Json.num(group(request), "id"), request.requireUser());
        return Json.result(recalled.add(request.require("msgId")));
    }

    /** im.msg.cancelSingleMsg: the user recalls single-chat message msgId; the IM server tells the other side. */
    Object recallSingleMessage(GatewayRequest request) throws GatewayError {
        im("imMsg.cancelMsg", request.requireUser(), "msgIds", List.of(request.require("msgId")), "operator", request.userId);
        return Json.result(recalled.add(request.require("msgId")));
    }

    /** im.group.getSidebars: the group's side links (ListData<CommonJumpLink>). */
    Object sidebars(GatewayRequest request) throws GatewayError {
        return Gateway.page(links(group(request), "sidebars"), 0, -1);
    }

    /** im.group.getShortcuts: the group's shortcut links, as {"content": [...]}. */
    Object shortcuts(GatewayRequest request) throws GatewayError {
        return Gateway.page(links(group(request), "shortcuts"), 0, -1);
    }

    /** activity.list: the activities of the group's game (GroupAct), with serverTime. */
    Object activities(GatewayRequest request) throws GatewayError {
        JsonObject page = Gateway.page(links(group(request), "acts"), 0, -1);
        page.addProperty("serverTime", System.currentTimeMillis());
        return page;
    }

    /** beta2.listNotices: the notice bubbles of the group's game tests (BubbleRoot), with serverTime. */
    Object notices(GatewayRequest request) throws GatewayError {
        JsonObject page = Gateway.page(links(group(request), "notices"), 0, -1);
        page.addProperty("serverTime", System.currentTimeMillis());
        return page;
    }

    /** The IM server's answer to cs/app/api for appUid with the given key-value parameters; null when not linked. */
    private Object im(String api, String appUid, Object... keyValues) {
        if (im == null) {
            return null;
        }
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return im.call(api, appUid, params);
    }

    /** A member's profile as the IM server keeps it with the member: {nickname, avatar, certifiedIcon, certifiedTitle}. */
    private String userExtensions(String uid) throws GatewayError {
        JsonObject profile = accounts.publicProfile(uid);
        JsonObject extensions = new JsonObject();
        for (String key : new String[]{"nickname", "avatar", "certifiedIcon", "certifiedTitle"}) {
            extensions.add(key, profile.get(key));
        }
        return extensions.toString();
    }

    private JsonObject detail(JsonObject group) throws GatewayError {
        long groupId = Json.num(group, "id");
        List<JsonObject> chiefs = new ArrayList<>();
        List<String> ranked = new ArrayList<>();
        ranked.add(Json.str(group, "owner"));
        ranked.addAll(admins(groupId));
        for (String uid : ranked) {
            JsonObject profile = accounts.publicProfile(uid);
            chiefs.add(Json.obj("icon", profile.get("avatar"), "name", profile.get("nickname"), "type", chiefs.isEmpty() ? 1 : 2));
        }
        return Json.obj("groupId", groupId, "id", groupId, "gameId", group.get("gameId"), "name", group.get("name"),
                "icon", group.get("icon"), "type", group.get("type"), "memberCount", members(groupId).size(),
                "memberLimit", group.get("memberLimit"), "chiefs", Json.array(chiefs), "extensions", group.get("extensions"));
    }

    private JsonObject joinResult(boolean success, int status, JsonObject group) throws GatewayError {
        return Json.obj("success", success, "status", status, "group", detail(group));
    }

    /**
     * The group of parameter groupId, or else of gameId (callers may name a game's group by the game's id). Once
     * linked, only a group the IM server has (a dismissed one is gone); groups the app made there count too.
     */
    private JsonObject group(GatewayRequest request) throws GatewayError {
        long id = request.longParam("groupId", 0);
        long gameId = request.longParam("gameId", 0);
        JsonObject found = null;
        for (JsonObject group : groups) {
            if (found == null && (id != 0 && Json.num(group, "id") == id || gameId != 0 && Json.num(group, "gameId") == gameId)) {
                found = group;
            }
        }
        for (JsonObject group : groups) {
            if (found == null && id != 0 && Json.num(group, "gameId") == id) {
                found = group;
            }
        }
        JsonObject imGroup = im == null || found == null && id == 0 ? null : imRead("group.get", "0", found != null ? Json.num(found, "id") : id);
        if (im != null && imGroup != null) {
            JsonObject seen = imGroup.getAsJsonObject("group");
            if (found == null) {
                found = imMade.computeIfAbsent(id, made -> Json.obj("id", made, "name", seen.get("title"), "icon", seen.get("icon"),
                        "type", seen.get("type"), "memberLimit", IM_MADE_MEMBER_LIMIT, "titles", new JsonArray()));
            }
            // its owner, name and icon as the IM server has them (the app renames there)
            found.add("owner", seen.get("ownerAppUid"));
            found.add("name", seen.get("title"));
            found.add("icon", seen.get("icon"));
            return found;
        }
        if (found == null || im != null) {
            throw new GatewayError("FAIL_BIZ_GROUP_NOT_EXIST", "群不存在");
        }
        return found;
    }

    /** The group's members: this gateway's own set, or once linked a copy of the IM server's (changes go there). */
    private Set<String> members(long groupId) {
        return im == null ? members.get(groupId) : imMembers(groupId, false);
    }

    /** The group's admins: this gateway's own set, or once linked a copy of the IM server's (changes go there). */
    private Set<String> admins(long groupId) {
        return im == null ? admins.get(groupId) : imMembers(groupId, true);
    }

    /** The members (or just the admins) of the IM server's group groupId, read as its owner. */
    private Set<String> imMembers(long groupId, boolean adminsOnly) {
        Set<String> uids = ConcurrentHashMap.newKeySet();
        JsonObject group = imRead("group.get", "0", groupId);
        JsonObject page = group == null ? null : imRead("groupMember.getMembers", Json.str(group.getAsJsonObject("group"), "ownerAppUid"), groupId);
        for (JsonObject member : page == null ? List.<JsonObject>of() : Json.objects(page.get("members"))) {
            if (!adminsOnly || Json.num(member, "role") == IM_ROLE_ADMIN) {
                uids.add(Json.str(member, "appUid"));
            }
        }
        return uids;
    }

    /** The IM server's answer to a read of group groupId, or null when it refuses (no such group). */
    private JsonObject imRead(String api, String appUid, long groupId) {
        try {
            JsonElement answer = JsonParser.parseString(String.valueOf(im(api, appUid, "groupId", groupId)));
            return answer.isJsonObject() ? answer.getAsJsonObject() : null;
        } catch (RuntimeException refused) {
            return null;
        }
    }

    /** The group, when the user is its owner or an admin. */
    private JsonObject managed(GatewayRequest request) throws GatewayError {
        JsonObject group = group(request);
        String user = request.requireUser();
        if (!isOwner(group, user) && !admins(Json.num(group, "id")).contains(user)) {
            throw new GatewayError("FAIL_BIZ_NO_PERMISSION", "没有管理权限");
        }
        return group;
    }

    private JsonObject owned(GatewayRequest request) throws GatewayError {
        JsonObject group = group(request);
        if (!isOwner(group, request.requireUser())) {
            throw new GatewayError("FAIL_BIZ_NO_PERMISSION", "只有群主可以操作");
        }
        return group;
    }

    private void member(long groupId, String uid) throws GatewayError {
        if (!members(groupId).contains(uid)) {
            throw new GatewayError("FAIL_BIZ_NOT_GROUP_MEMBER", "不是群成员: " + uid);
        }
    }

    private static boolean isOwner(JsonObject group, String user) {
        return Json.str(group, "owner").equals(user);
    }

    /** The members a call is about: the list uids, or the one uid. */
    private static List<String> targets(GatewayRequest request) throws GatewayError {
        List<String> uids = request.listParam("uids");
        if (uids.isEmpty()) {
            uids.add(request.require("uid"));
        }
        return uids;
    }

    private static JsonArray links(JsonObject group, String key) {
        return group.has(key) ? group.getAsJsonArray(key) : new JsonArray();
    }

    private static Set<String> uids(JsonArray array) {
        Set<String> uids = ConcurrentHashMap.newKeySet();
        array.forEach(uid -> uids.add(uid.getAsString()));
        return uids;
    }
}
