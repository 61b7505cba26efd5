// Part of the local IM server (stand-in for the IM service behind cs/app/* and the long connection): its state, kept
// in memory, and the rules of each call.
package stubs.imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Messages, conversations, groups, members, notices and the pushes missed while offline. A
 * message is kept once per conversation (single chats under both users); each reader sees it with
 * "targetId" set to the other party (single) or the group id. All methods hold the store's lock.
 */
final class ImStore {
    static final int SINGLE = 1;
    static final int GROUP = 2;
    /** A notification (friend request, join review, ...) from a system account to one user. */
    static final int NOTIFICATION = 3;
    static final int ROLE_MEMBER = 0;
    static final int ROLE_ADMIN = 1;
    static final int ROLE_OWNER = 2;
    /** The event each change of a group's own settings is told under (the names the app reads). */
    private static final Map<String, String> GROUP_EVENTS = Map.of("group.setTitle", "GROUP_SET_TITLE",
            "group.setIcon", "GROUP_SET_ICON", "group.banAll", "GROUP_BALL_ALL", "group.dropBaningForAll", "GROUP_DROP_BANING",
            "group.setExtensions", "GROUP_SET_EXTENSIONS", "group.removeExtensions", "GROUP_REMOVE_EXTENSIONS");

    /**
     * Delivers a push to the user's logged-in sessions but the one given; false when none got it.
     */
    interface Pusher {
        boolean push(String appUid, String dataType, JSONObject data, Object exceptSession);
    }

    private Pusher pusher;
    private long clock;
    private long nextGroupId = 10001;
    private long nextNoticeId = 1;
    private final Map<String, List<JSONObject>> messages = new HashMap<>();
    private final Map<String, String> messageKeys = new HashMap<>();
    private final Map<String, JSONObject> traceIds = new HashMap<>();
    private final Map<String, Map<String, JSONObject>> conversations = new HashMap<>();
    private final Map<Long, JSONObject> groups = new LinkedHashMap<>();
    private final Map<Long, Map<String, JSONObject>> members = new HashMap<>();
    private final Map<Long, List<JSONObject>> notices = new HashMap<>();
    private final Map<String, List<JSONObject>> offlineMessages = new HashMap<>();
    private final Map<String, List<JSONObject>> offlineCommands = new HashMap<>();
    private final Map<String, Set<String>> hiddenMessages = new HashMap<>();
    private final Set<String> watching = new HashSet<>();
    private final List<JSONObject> logs = new ArrayList<>();

    synchronized void setPusher(Pusher pusher) {
        this.pusher = pusher;
    }

    /**
     * Server time in ms, strictly rising, so "changed since" queries never miss a change.
     */
    private long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    // ---------- messages ----------

    /**
     * Stores a message sent over the channel by sender (from session origin), giving it its
     * messageId, seqNo and sendTime, and relays it to the conversation's other members and the
     * sender's other sessions. A traceId seen before is a resend: the stored message comes back
     * and nothing is relayed again.
     */
    synchronized JSONObject sendMessage(String sender, JSONObject message, Object origin) {
        int chatType = message.getIntValue("chatType");
        String targetId = message.getString("targetId");
        String traceId = message.getString("traceId");
        if ((chatType != SINGLE && chatType != GROUP && chatType != NOTIFICATION) || isEmpty(targetId) || isEmpty(traceId)) {
            throw new ApiError(400, "message needs chatType, targetId and traceId");
        }
        if (traceIds.containsKey(sender + "/" + traceId)) {
            return traceIds.get(sender + "/" + traceId);
        }
        List<String> readers;
        if (chatType == GROUP) {
            JSONObject member = member(groupId(targetId), sender);
            if (member.getIntValue("banned") == 1 || group(groupId(targetId)).getIntValue("banAll") == 1
                    && member.getIntValue("role") == ROLE_MEMBER) {
                throw new ApiError(403, "banned in group " + targetId);
            }
            readers = new ArrayList<>(members.get(groupId(targetId)).keySet());
        } else {
            readers = sender.equals(targetId) ? Collections.singletonList(sender) : Arrays.asList(sender, targetId);
        }
        String key = storeKey(chatType, sender, targetId);
        List<JSONObject> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        JSONObject stored = copy(message);
        String messageId = UUID.randomUUID().toString().replace("-", "");
        stored.put("messageId", messageId);
        stored.put("appUid", sender);
        stored.put("sendTime", tick());
        stored.put("seqNo", list.size() + 1);
        stored.put("cancel", 0);
        stored.put(chatType == GROUP ? "groupId" : "toAppUid", chatType == GROUP ? groupId(targetId) : targetId);
        list.add(stored);
        messageKeys.put(messageId, key);
        traceIds.put(sender + "/" + traceId, stored);
        for (String reader : readers) {
            JSONObject view = view(stored, reader);
            JSONObject conversation = conversation(reader, chatType, view.getString("targetId"));
            conversation.put("lastMsgId", messageId);
            conversation.put("status", 0);
            conversation.put("modifyTime", stored.getLongValue("sendTime"));
            if (reader.equals(sender)) {
                if (pusher != null) {
                    pusher.push(reader, "msg", view, origin);
                }
            } else {
                conversation.put("unReadCount", conversation.getIntValue("unReadCount") + 1);
                deliver(reader, "msg", view);
            }
        }
        return stored;
    }

    private void deliver(String appUid, String dataType, JSONObject data) {
        if (pusher == null || !pusher.push(appUid, dataType, data, null)) {
            undelivered(appUid, dataType, data);
        }
    }

    /**
     * Keeps a push the user did not get (offline, or its session ended before the ack) for
     * imMsg.listOfflineMsg ("msg") or imMsg.listOfflineCmd (commands).
     */
    synchronized void undelivered(String appUid, String dataType, JSONObject data) {
        if ("msg".equals(dataType)) {
            listOf(offlineMessages, appUid).add(data);
        } else {
            listOf(offlineCommands, appUid).add(offlineCommand(appUid, dataType, data));
        }
    }

    private JSONObject offlineCommand(String appUid, String dataType, JSONObject data) {
        JSONObject command = new JSONObject();
        command.put("appUid", appUid);
        command.put("dataType", dataType);
        command.put("data", data.toJSONString());
        command.put("msgId", UUID.randomUUID().toString().replace("-", ""));
        command.put("sendTime", tick());
        return command;
    }

    /**
     * The message as reader sees it.
     */
    private static JSONObject view(JSONObject stored, String reader) {
        JSONObject view = copy(stored);
        if (stored.getIntValue("chatType") != GROUP) {
            view.put("targetId", reader.equals(stored.getString("appUid")) ? stored.getString("toAppUid") : stored.getString("appUid"));
        } else {
            view.put("targetId", String.valueOf(stored.getLongValue("groupId")));
        }
        return view;
    }

    private static String storeKey(int chatType, String appUid, String targetId) {
        if (chatType == GROUP) {
            return "2:" + targetId;
        }
        return appUid.compareTo(targetId) < 0 ? "1:" + appUid + "|" + targetId : "1:" + targetId + "|" + appUid;
    }

    /**
     * The conversation's messages reader may see, oldest first.
     */
    private List<JSONObject> visible(String reader, int chatType, String targetId) {
        if (chatType == GROUP && !members.containsKey(groupId(targetId))) {
            throw new ApiError(404, "no group " + targetId);
        }
        if (chatType == GROUP && !members.get(groupId(targetId)).containsKey(reader) && !watching.contains(reader + "@" + targetId)) {
            throw new ApiError(403, reader + " is not in group " + targetId);
        }
        List<JSONObject> all = messages.get(storeKey(chatType, reader, targetId));
        List<JSONObject> result = new ArrayList<>();
        Set<String> hidden = hiddenMessages.get(reader);
        if (all != null) {
            for (JSONObject message : all) {
                if (hidden == null || !hidden.contains(message.getString("messageId"))) {
                    result.add(view(message, reader));
                }
            }
        }
        return result;
    }

    private static int indexOf(List<JSONObject> list, String msgId) {
        for (int i = 0; !isEmpty(msgId) && i < list.size(); i++) {
            if (msgId.equals(list.get(i).getString("messageId"))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One page of side (oldest first): its newest size entries, or its oldest; hasNext tells that
     * more remain beyond the page.
     */
    private static JSONObject page(List<JSONObject> side, int size, boolean newest) {
        size = size > 0 ? size : 20;
        int from = newest ? Math.max(0, side.size() - size) : 0;
        int to = newest ? side.size() : Math.min(side.size(), size);
        JSONObject page = new JSONObject();
        page.put("page", 1);
        page.put("size", size);
        page.put("total", side.size());
        page.put("hasNext", side.size() > size);
        JSONObject result = new JSONObject();
        result.put("list", new JSONArray(new ArrayList<Object>(side.subList(from, to))));
        result.put("page", page);
        return result;
    }

    /**
     * rollType 1: the messages before the anchor (newest of them), 2: those after it (oldest of
     * them); without an anchor, the latest messages. withAnchor puts the anchor itself in.
     */
    private static JSONObject history(List<JSONObject> all, int rollType, String anchorId, int size, int skip, boolean withAnchor) {
        int anchor = indexOf(all, anchorId);
        if (anchor < 0) {
            return page(all.subList(0, Math.max(0, all.size() - skip)), size, true);
        }
        if (rollType == 2) {
            int from = Math.min(all.size(), anchor + (withAnchor ? 0 : 1) + skip);
            return page(all.subList(from, all.size()), size, false);
        }
        int to = Math.max(0, anchor + (withAnchor ? 1 : 0) - skip);
        return page(all.subList(0, to), size, true);
    }

    // ---------- conversations ----------

    private JSONObject conversation(String appUid, int chatType, String targetId) {
        Map<String, JSONObject> own = conversations.get(appUid);
        if (own == null) {
            own = new LinkedHashMap<>();
            conversations.put(appUid, own);
        }
        JSONObject conversation = own.get(chatType + ":" + targetId);
        if (conversation == null) {
            conversation = newConversation(appUid, chatType, targetId);
            own.put(chatType + ":" + targetId, conversation);
        }
        return conversation;
    }

    private JSONObject newConversation(String appUid, int chatType, String targetId) {
        JSONObject conversation = new JSONObject();
        conversation.put("appUid", appUid);
        conversation.put("chatType", chatType);
        conversation.put("targetId", targetId);
        conversation.put("unReadCount", 0);
        conversation.put("dnd", 0);
        conversation.put("position", 0);
        conversation.put("status", 0);
        conversation.put("createTime", tick());
        conversation.put("modifyTime", conversation.getLongValue("createTime"));
        return conversation;
    }

    /**
     * A conversation as ConversationDO: with its last message and its unread messages (at least
     * the last one, at most 20) in messageList.
     */
    private JSONObject describe(String appUid, JSONObject conversation) {
        JSONObject result = copy(conversation);
        result.remove("lastMsgId");
        String lastMsgId = conversation.getString("lastMsgId");
        try {
            List<JSONObject> all = visible(appUid, conversation.getIntValue("chatType"), conversation.getString("targetId"));
            int last = indexOf(all, lastMsgId);
            if (last >= 0) {
                result.put("lastMsg", all.get(last));
                int count = Math.min(20, Math.max(1, conversation.getIntValue("unReadCount")));
                result.put("messageList", new JSONArray(new ArrayList<Object>(all.subList(Math.max(0, last + 1 - count), last + 1))));
            }
        } catch (ApiError e) {
            // a group the user left or that is gone: listed without its messages
        }
        return result;
    }

    private JSONObject conversationList(String appUid, List<JSONObject> list) {
        JSONArray described = new JSONArray();
        for (JSONObject conversation : list) {
            described.add(describe(appUid, conversation));
        }
        JSONObject result = new JSONObject();
        result.put("timestamp", tick());
        result.put("list", described);
        return result;
    }

    // ---------- groups ----------

    private static long groupId(Object value) {
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad groupId " + value);
        }
    }

    private JSONObject group(long groupId) {
        JSONObject group = groups.get(groupId);
        if (group == null) {
            throw new ApiError(404, "no group " + groupId);
        }
        group.put("memberCount", members.get(groupId).size());
        return group;
    }

    private JSONObject member(long groupId, String appUid) {
        group(groupId);
        JSONObject member = members.get(groupId).get(appUid);
        if (member == null) {
            throw new ApiError(403, appUid + " is not in group " + groupId);
        }
        return member;
    }

    private JSONObject admin(long groupId, String appUid) {
        JSONObject member = member(groupId, appUid);
        if (member.getIntValue("role") < ROLE_ADMIN) {
            throw new ApiError(403, appUid + " does not manage group " + groupId);
        }
        return member;
    }

    private void addMember(long groupId, Object param, int role) {
        JSONObject given = param instanceof JSONObject ? (JSONObject) param : null;
        String appUid = given != null ? given.getString("appUid") : String.valueOf(param);
        if (isEmpty(appUid) || members.get(groupId).containsKey(appUid)) {
            return;
        }
        JSONObject member = new JSONObject();
        member.put("groupId", groupId);
        member.put("appUid", appUid);
        member.put("nick", given != null ? given.getString("nick") : null);
        member.put("userExtensions", given != null && given.getString("userExtensions") != null ? given.getString("userExtensions") : knownExtensions(appUid));
        member.put("role", role);
        member.put("banned", 0);
        member.put("joinTime", tick());
        members.get(groupId).put(appUid, member);
    }

    /**
     * The profile ("userExtensions") the user brought into a group before (the gateway's joins and seeded groups carry
     * it), for members the app adds by uid alone.
     */
    private String knownExtensions(String appUid) {
        for (Map<String, JSONObject> group : members.values()) {
            JSONObject member = group.get(appUid);
            if (member != null && member.getString("userExtensions") != null) {
                return member.getString("userExtensions");
            }
        }
        return null;
    }

    /**
     * Tells the group's members (and those just removed) that it changed, with
     * "cmd_group_info_update" {"eventType", "groupId", "group", "members"}; the members of a
     * "MEMBER_..." event are those it names (added, removed or changed), as the app reads them.
     */
    private void notifyGroup(long groupId, String eventType, Iterable<String> alsoTell) {
        JSONObject event = new JSONObject();
        event.put("eventType", eventType);
        event.put("groupId", groupId);
        event.put("group", groups.containsKey(groupId) ? group(groupId) : null);
        Set<String> readers = new HashSet<>();
        if (members.containsKey(groupId)) {
            event.put("members", new JSONArray(new ArrayList<Object>(members.get(groupId).values())));
            readers.addAll(members.get(groupId).keySet());
        }
        JSONArray named = new JSONArray();
        for (String appUid : alsoTell) {
            readers.add(appUid);
            named.add(members.containsKey(groupId) && members.get(groupId).containsKey(appUid) ? members.get(groupId).get(appUid) : one("appUid", appUid));
        }
        if (eventType.startsWith("MEMBER_")) {
            event.put("members", named);
        }
        for (String reader : readers) {
            deliver(reader, "cmd_group_info_update", event);
        }
    }

    private JSONObject groupList(Iterable<JSONObject> list) {
        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        for (JSONObject group : list) {
            array.add(group(group.getLongValue("groupId")));
        }
        result.put("groups", array);
        return result;
    }

    /** The caller as a member, with the profile ("userExtensions") the call carries, if any. */
    private static JSONObject self(String appUid, JSONObject p) {
        JSONObject member = one("appUid", appUid);
        member.put("userExtensions", p.getString("userExtensions"));
        return member;
    }

    private static JSONObject one(String key, Object value) {
        JSONObject result = new JSONObject();
        result.put(key, value);
        return result;
    }

    // ---------- calls ----------

    /**
     * Answers cs/app/<api> for the user appUid; returns the reply's "data".
     */
    synchronized Object call(String api, String appUid, JSONObject p) {
        int chatType = p.getIntValue("chatType");
        String targetId = p.getString("targetId");
        switch (api) {
            case "conversation.getAllConversation": {
                long since = p.getLongValue("timestamp");
                boolean withDeleted = p.getIntValue("includeDeletedConv") == 1;
                List<JSONObject> list = new ArrayList<>();
                Map<String, JSONObject> own = conversations.get(appUid);
                for (JSONObject conversation : own != null ? own.values() : Collections.<JSONObject>emptyList()) {
                    if (conversation.getLongValue("modifyTime") > since && (withDeleted || conversation.getIntValue("status") == 0)) {
                        list.add(conversation);
                    }
                }
                return conversationList(appUid, list);
            }
            case "conversation.getConversationByTarget": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject identity : items(p, "list")) {
                    Map<String, JSONObject> own = conversations.get(appUid);
                    String key = identity.getIntValue("chatType") + ":" + identity.getString("targetId");
                    list.add(own != null && own.containsKey(key) ? own.get(key)
                            : newConversation(appUid, identity.getIntValue("chatType"), identity.getString("targetId")));
                }
                return conversationList(appUid, list);
            }
            case "conversation.update":
                for (JSONObject change : items(p, "list")) {
                    JSONObject conversation = conversation(appUid, change.getIntValue("chatType"), change.getString("targetId"));
                    for (String field : new String[]{"dnd", "position", "extension"}) {
                        if (change.containsKey(field)) {
                            conversation.put(field, change.get(field));
                        }
                    }
                    conversation.put("modifyTime", tick());
                }
                return null;
            case "conversation.updateUnreadCount": {
                JSONObject conversation = conversation(appUid, chatType, targetId);
                conversation.put("unReadCount", 0);
                conversation.put("modifyTime", tick());
                return null;
            }
            case "conversation.delete":
                for (JSONObject identity : items(p, "list")) {
                    JSONObject conversation = conversation(appUid, identity.getIntValue("chatType"), identity.getString("targetId"));
                    conversation.put("status", 1);
                    conversation.put("unReadCount", 0);
                    conversation.put("modifyTime", tick());
                }
                return null;
            case "conversation.deleteMsg":
                for (Object msgId : array(p, "list")) {
                    hidden(appUid).add(String.valueOf(msgId));
                }
                return null;
            case "imMsg.listHistory":
                return history(visible(appUid, chatType, targetId), p.getIntValue("rollType"), p.getString("lastReadMsgId"),
                        p.getIntValue("pageSize"), 0, false);
            case "imMsg.listMsgByAnchor": {
                List<JSONObject> all = visible(appUid, chatType, targetId);
                int skip = p.getIntValue("offset") + Math.max(0, p.getIntValue("pagePosition") - 1) * p.getIntValue("pageSize");
                JSONObject result = history(all, p.getIntValue("rollType"), p.getString("lastReadMsgId"), p.getIntValue("pageSize"), skip, true);
                result.put("anchorPosition", indexOf(result.getJSONArray("list").toJavaList(JSONObject.class), p.getString("lastReadMsgId")));
                return result;
            }
            case "imMsg.listAnchorMsg": {
                // the anchor with up to num messages before it (rollType 1), after it (2), or both
                List<JSONObject> all = visible(appUid, chatType, targetId);
                int rollType = p.getIntValue("rollType");
                int num = p.getIntValue("num");
                String anchorId = p.getString("lastReadMsgId");
                JSONObject before = history(all, 1, anchorId, num, 0, true);
                if (rollType == 1 || indexOf(all, anchorId) < 0) {
                    return before;
                }
                JSONObject after = history(all, 2, anchorId, rollType == 2 ? num : num + 1, 0, true);
                if (rollType != 2) {
                    JSONArray list = before.getJSONArray("list");
                    list.remove(list.size() - 1);
                    list.addAll(after.getJSONArray("list"));
                    after.put("list", list);
                }
                return after;
            }
            case "imMsg.listOfflineMsg":
            case "imMsg.listOfflineCmd": {
                List<JSONObject> pending = listOf("imMsg.listOfflineMsg".equals(api) ? offlineMessages : offlineCommands, appUid);
                JSONObject result = page(pending, p.getIntValue("pageSize"), false);
                pending.subList(0, result.getJSONArray("list").size()).clear();
                return result;
            }
            case "imMsg.getMsgCount": {
                List<JSONObject> all = visible(appUid, chatType, targetId);
                long count = 0;
                for (JSONObject message : all.subList(indexOf(all, p.getString("lastReadMsgId")) + 1, all.size())) {
                    count += appUid.equals(message.getString("appUid")) ? 0 : 1;
                }
                JSONObject result = one("count", count);
                result.put("isCache", false);
                return result;
            }
            case "imMsg.cancelMsg":
                return recall(appUid, chatType, p);
            case "imMsg.listAtMsg": {
                // group messages after timestamp whose data names appUid in "atUids"
                JSONArray list = new JSONArray();
                for (JSONObject message : visible(appUid, GROUP, p.getString("groupId"))) {
                    JSONObject data = JSON.parseObject(message.getString("data"));
                    JSONArray atUids = data != null ? data.getJSONArray("atUids") : null;
                    if (message.getLongValue("sendTime") > p.getLongValue("timestamp") && atUids != null && atUids.contains(appUid)) {
                        list.add(message);
                    }
                }
                return one("list", list);
            }
            case "imMsg.listReferMsg": {
                // the replies of a topic: messages whose data has "rootMsgId" = msgId
                String rootId = p.getString("msgId");
                String key = messageKeys.get(rootId);
                if (key == null) {
                    throw new ApiError(404, "no message " + rootId);
                }
                JSONObject root = messages.get(key).get(indexOf(messages.get(key), rootId));
                List<JSONObject> replies = new ArrayList<>();
                for (JSONObject message : visible(appUid, root.getIntValue("chatType"), view(root, appUid).getString("targetId"))) {
                    JSONObject data = JSON.parseObject(message.getString("data"));
                    if (data != null && rootId.equals(data.getString("rootMsgId"))) {
                        replies.add(message);
                    }
                }
                int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 20;
                int skip = Math.max(0, p.getIntValue("page") - 1) * size;
                JSONObject result = page(replies.subList(Math.min(skip, replies.size()), replies.size()), size, false);
                result.getJSONObject("page").put("page", skip / size + 1);
                result.getJSONObject("page").put("total", replies.size());
                result.put("rootMessage", view(root, appUid));
                return result;
            }
            case "imMsg.updateAttribute":
                updateAttribute(appUid, p);
                return null;
            case "imMsg.joinWatching":
                watching.add(appUid + "@" + targetId);
                return null;
            case "imMsg.quitWatching":
                watching.remove(appUid + "@" + targetId);
                return null;
            case "group.create": {
                // a given groupId keeps the id the gateway's seeded groups have
                long groupId = p.containsKey("groupId") ? groupId(p.get("groupId")) : nextGroupId++;
                JSONObject group = new JSONObject();
                group.put("groupId", groupId);
                group.put("title", p.getString("title"));
                group.put("icon", p.getString("icon"));
                group.put("type", p.getIntValue("type"));
                group.put("ownerAppUid", appUid);
                group.put("banAll", 0);
                group.put("extensions", new JSONObject());
                group.put("createTime", tick());
                groups.put(groupId, group);
                members.put(groupId, new LinkedHashMap<String, JSONObject>());
                notices.put(groupId, new ArrayList<JSONObject>());
                addMember(groupId, self(appUid, p), ROLE_OWNER);
                for (Object member : array(p, "members")) {
                    addMember(groupId, member, ROLE_MEMBER);
                }
                notifyGroup(groupId, "GROUP_CREATE", Collections.<String>emptyList());
                return one("groupId", groupId);
            }
            case "group.get":
                return one("group", group(groupId(p.get("groupId"))));
            case "group.getUserGroupList": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject group : groups.values()) {
                    if (members.get(group.getLongValue("groupId")).containsKey(appUid)) {
                        list.add(group);
                    }
                }
                return groupList(list);
            }
            case "group.search": {
                String keyword = String.valueOf(p.getString("keyword"));
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject group : groups.values()) {
                    if (String.valueOf(group.getString("title")).contains(keyword) || group.getString("groupId").equals(keyword)) {
                        list.add(group);
                    }
                }
                return groupList(list);
            }
            case "group.dismiss": {
                long groupId = groupId(p.get("groupId"));
                if (member(groupId, appUid).getIntValue("role") != ROLE_OWNER) {
                    throw new ApiError(403, "only the owner dismisses group " + groupId);
                }
                Set<String> former = new HashSet<>(members.get(groupId).keySet());
                groups.remove(groupId);
                members.remove(groupId);
                notifyGroup(groupId, "GROUP_DISMISS", former);
                return null;
            }
            case "group.setTitle":
            case "group.setIcon":
            case "group.banAll":
            case "group.dropBaningForAll":
            case "group.setExtensions":
            case "group.removeExtensions": {
                long groupId = groupId(p.get("groupId"));
                admin(groupId, appUid);
                JSONObject group = group(groupId);
                if (api.endsWith("setTitle")) {
                    group.put("title", p.getString("title"));
                } else if (api.endsWith("setIcon")) {
                    group.put("icon", p.getString("icon"));
                } else if (api.endsWith("Extensions")) {
                    JSONObject extensions = group.getJSONObject("extensions");
                    if (api.endsWith("setExtensions")) {
                        extensions.putAll(p.getJSONObject("extensions"));
                    } else {
                        for (Object key : array(p, "extensions")) {
                            extensions.remove(String.valueOf(key));
                        }
                    }
                } else {
                    group.put("banAll", api.endsWith("banAll") ? 1 : 0);
                }
                notifyGroup(groupId, GROUP_EVENTS.get(api), Collections.<String>emptyList());
                return null;
            }
            case "groupMember.addMembers":
            case "groupMember.join": {
                long groupId = groupId(p.get("groupId"));
                group(groupId);
                int before = members.get(groupId).size();
                if (api.endsWith("join")) {
                    addMember(groupId, self(appUid, p), ROLE_MEMBER);
                } else {
                    member(groupId, appUid);
                    for (Object member : array(p, "members")) {
                        addMember(groupId, member, ROLE_MEMBER);
                    }
                }
                notifyGroup(groupId, "MEMBER_ADD", new ArrayList<>(members.get(groupId).keySet()).subList(before, members.get(groupId).size()));
                return null;
            }
            case "groupMember.getMembers":
            case "groupMember.getBannedMembers": {
                long groupId = groupId(p.get("groupId"));
                member(groupId, appUid);
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject member : members.get(groupId).values()) {
                    if (api.endsWith("getMembers") || member.getIntValue("banned") == 1) {
                        list.add(member);
                    }
                }
                int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : Math.max(1, list.size());
                int from = Math.min(list.size(), Math.max(0, p.getIntValue("page") - 1) * size);
                JSONObject result = one("members", new JSONArray(new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + size)))));
                result.put("hasNext", from + size < list.size());
                return result;
            }
            case "groupMember.getMember": {
                long groupId = groupId(p.get("groupId"));
                member(groupId, appUid);
                return one("member", member(groupId, p.getString("appUid")));
            }
            case "groupMember.syncGroupMember": {
                long groupId = groupId(p.get("groupId"));
                member(groupId, appUid);
                JSONArray changed = new JSONArray();
                for (JSONObject member : members.get(groupId).values()) {
                    if (member.getLongValue("joinTime") > p.getLongValue("lastSyncGroupMemberTime")) {
                        changed.add(member);
                    }
                }
                JSONObject result = one("groupMemberList", changed);
                result.put("removeMemberList", new JSONArray());
                result.put("hasNext", false);
                result.put("serverTime", tick());
                return result;
            }
            case "groupMember.quit":
            case "groupMember.removeMembers": {
                long groupId = groupId(p.get("groupId"));
                List<String> leaving = new ArrayList<>();
                if (api.endsWith("quit")) {
                    member(groupId, appUid);
                    leaving.add(appUid);
                } else {
                    admin(groupId, appUid);
                    for (Object member : array(p, "members")) {
                        leaving.add(String.valueOf(member));
                    }
                }
                for (String member : leaving) {
                    if (members.get(groupId).containsKey(member) && members.get(groupId).get(member).getIntValue("role") == ROLE_OWNER) {
                        throw new ApiError(403, "the owner cannot leave group " + groupId);
                    }
                }
                members.get(groupId).keySet().removeAll(leaving);
                notifyGroup(groupId, "MEMBER_REMOVE", leaving);
                return null;
            }
            case "groupMember.setNick": {
                long groupId = groupId(p.get("groupId"));
                member(groupId, appUid).put("nick", p.getString("nick"));
                notifyGroup(groupId, "MEMBER_SET_NICK", Collections.singletonList(appUid));
                return null;
            }
            case "groupMember.setRole":
            case "groupMember.banMembers":
            case "groupMember.dropBanningByMembers": {
                long groupId = groupId(p.get("groupId"));
                if (api.endsWith("setRole") && member(groupId, appUid).getIntValue("role") != ROLE_OWNER) {
                    throw new ApiError(403, "only the owner sets roles in group " + groupId);
                }
                admin(groupId, appUid);
                List<String> changed = new ArrayList<>();
                for (Object uid : array(p, "members")) {
                    JSONObject member = member(groupId, String.valueOf(uid));
                    changed.add(String.valueOf(uid));
                    if (api.endsWith("setRole")) {
                        member.put("role", Math.min(ROLE_ADMIN, p.getIntValue("role")));
                    } else {
                        member.put("banned", api.endsWith("banMembers") ? 1 : 0);
                        member.put("banEndTime", api.endsWith("banMembers") ? tick() + p.getLongValue("duration") * 1000 : 0);
                    }
                }
                notifyGroup(groupId, api.endsWith("setRole") ? "MEMBER_SET_ROLE" : "MEMBER_BAN", changed);
                return null;
            }
            case "groupNotice.create":
            case "groupNotice.update": {
                long groupId = groupId(p.get("groupId"));
                admin(groupId, appUid);
                JSONObject notice = api.endsWith("create") ? new JSONObject() : notice(groupId, p.getString("noticeId"));
                if (api.endsWith("create")) {
                    notice.put("noticeId", String.valueOf(nextNoticeId++));
                    notice.put("groupId", groupId);
                    notice.put("appUid", appUid);
                    notice.put("createTime", tick());
                    notices.get(groupId).add(0, notice);
                }
                notice.put("content", p.getString("content"));
                notice.put("ext", p.getString("ext"));
                notice.put("modifyTime", tick());
                notifyGroup(groupId, api.endsWith("create") ? "NOTICE_ADD" : "NOTICE_UPDATE", Collections.<String>emptyList());
                return one("noticeId", notice.getString("noticeId"));
            }
            case "groupNotice.getGroupNoticeList": {
                long groupId = groupId(p.get("groupId"));
                member(groupId, appUid);
                return one("notices", new JSONArray(new ArrayList<Object>(notices.get(groupId))));
            }
            case "groupNotice.remove": {
                long groupId = groupId(p.get("groupId"));
                admin(groupId, appUid);
                notices.get(groupId).remove(notice(groupId, p.getString("noticeId")));
                notifyGroup(groupId, "NOTICE_REMOVE", Collections.<String>emptyList());
                return null;
            }
            case "log.addOffTimeLog":
            case "log.addRealTimeLog":
            case "log.addTechOffTimeLog":
            case "log.addTechRealTimeLog":
                for (Object log : array(p, "logs")) {
                    logs.add(log instanceof JSONObject ? (JSONObject) log : one("log", log));
                }
                return one("count", logs.size());
            default:
                throw new ApiError(404, "no api " + api);
        }
    }

    private JSONObject notice(long groupId, String noticeId) {
        for (JSONObject notice : notices.get(groupId)) {
            if (notice.getString("noticeId").equals(noticeId)) {
                return notice;
            }
        }
        throw new ApiError(404, "no notice " + noticeId);
    }

    /**
     * Marks the messages recalled (the sender, or a group admin, may) and pushes "cmd_back_msg"
     * to the others who see them.
     */
    private JSONObject recall(String appUid, int chatType, JSONObject p) {
        JSONArray commands = new JSONArray();
        for (Object id : array(p, "msgIds")) {
            String msgId = String.valueOf(id);
            String key = messageKeys.get(msgId);
            if (key == null) {
                throw new ApiError(404, "no message " + msgId);
            }
            JSONObject message = messages.get(key).get(indexOf(messages.get(key), msgId));
            boolean group = message.getIntValue("chatType") == GROUP;
            if (!appUid.equals(message.getString("appUid")) && !(group && admin(message.getLongValue("groupId"), appUid) != null)) {
                throw new ApiError(403, appUid + " cannot recall " + msgId);
            }
            message.put("cancel", 1);
            List<String> readers = group ? new ArrayList<>(members.get(message.getLongValue("groupId")).keySet())
                    : Arrays.asList(message.getString("appUid"), message.getString("toAppUid"));
            for (String reader : readers) {
                JSONObject command = new JSONObject();
                command.put("msgId", msgId);
                command.put("chatType", message.getIntValue("chatType"));
                command.put("operator", p.getString("operator"));
                command.put("du", p.getIntValue("disableUnread"));
                command.put("dl", p.getIntValue("disableLastMsg"));
                command.put("data", view(message, reader));
                if (reader.equals(appUid)) {
                    commands.add(command);
                } else {
                    deliver(reader, "cmd_back_msg", command);
                }
            }
        }
        return one("list", commands);
    }

    /**
     * Adds (type 1) or removes (type 0) the caller under an attribute of the message's data
     * ("attributes": [{"attributeId", "attributeName", "attitudeIcon", "appUids": [{"appUid", "time"}]}]).
     */
    private void updateAttribute(String appUid, JSONObject p) {
        String msgId = p.getString("msgId");
        String key = messageKeys.get(msgId);
        if (key == null) {
            throw new ApiError(404, "no message " + msgId);
        }
        JSONObject message = messages.get(key).get(indexOf(messages.get(key), msgId));
        JSONObject data = message.getString("data") != null ? JSON.parseObject(message.getString("data")) : new JSONObject();
        JSONObject wanted = p.getJSONObject("attribute");
        JSONArray attributes = data.getJSONArray("attributes") != null ? data.getJSONArray("attributes") : new JSONArray();
        JSONObject attribute = null;
        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.getJSONObject(i).getString("attributeId").equals(wanted.getString("attributeId"))) {
                attribute = attributes.getJSONObject(i);
            }
        }
        if (attribute == null) {
            attribute = copy(wanted);
            attribute.put("appUids", new JSONArray());
            attributes.add(attribute);
        }
        JSONArray uids = attribute.getJSONArray("appUids");
        for (Iterator<Object> it = uids.iterator(); it.hasNext(); ) {
            if (appUid.equals(((JSONObject) it.next()).getString("appUid"))) {
                it.remove();
            }
        }
        if (p.getIntValue("type") == 1) {
            JSONObject entry = one("appUid", appUid);
            entry.put("time", tick());
            uids.add(entry);
        }
        data.put("attributes", attributes);
        message.put("data", data.toJSONString());
    }

    // ---------- helpers ----------

    private static List<JSONObject> items(JSONObject p, String key) {
        return array(p, key).toJavaList(JSONObject.class);
    }

    private static JSONArray array(JSONObject p, String key) {
        JSONArray array = p.getJSONArray(key);
        return array != null ? array : new JSONArray();
    }

    private static List<JSONObject> listOf(Map<String, List<JSONObject>> map, String key) {
        List<JSONObject> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }

    private Set<String> hidden(String appUid) {
        Set<String> hidden = hiddenMessages.get(appUid);
        if (hidden == null) {
            hidden = new HashSet<>();
            hiddenMessages.put(appUid, hidden);
        }
        return hidden;
    }

    private static JSONObject copy(JSONObject object) {
        return new JSONObject(new LinkedHashMap<>(object));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
