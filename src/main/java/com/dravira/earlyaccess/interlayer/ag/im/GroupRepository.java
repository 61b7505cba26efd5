/*
 * Implements GroupService on top of the IM SDK group manager, adding an in-memory LRU layer for
 * group info and members and a database layer for group info. Fetch methods convert SDK models
 * with ModelConverter, store the results in the caches and then answer the caller. Mutation
 * methods forward to the SDK or to an HTTP endpoint and map the response to the callback; some
 * also refresh the caches. Listener methods wrap app listeners in SDK listeners and keep each pair
 * in a map, so that the matching remove call can unregister the same wrapper. Announcement loading
 * is delegated to AnnouncementLoader.
 */
package com.dravira.earlyaccess.interlayer.ag.im;

import android.text.TextUtils;
import android.util.LruCache;

import cn.gardero.im.group.CreateGroupResult;
import cn.gardero.im.group.SimpleGroupListener;
import cn.gardero.im.model.GroupAnnouncement;
import cn.gardero.im.model.MemberParam;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.ModifyGroupInfoType;
import com.dravira.earlyaccess.chat.kit.group.announcement.AnnouncementBean;
import com.dravira.earlyaccess.chat.kit.group.announcement.AnnouncementCache;
import com.dravira.earlyaccess.chat.listener.GroupAnnouncementListener;
import com.dravira.earlyaccess.chat.listener.GroupListListener;
import com.dravira.earlyaccess.chat.listener.GroupMembersListener;
import com.dravira.earlyaccess.chat.listener.ProgressCallback;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.service.GroupService;
import com.dravira.earlyaccess.interlayer.ag.AgimLog;
import com.dravira.earlyaccess.interlayer.im.model.ModelConverter;
import com.dravira.earlyaccess.module.database.DatabaseHolder;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.logging.rx.SimpleObserver;

import io.reactivex.schedulers.Schedulers;

import im.sdk.config.ModuleInfo;
import imsdk.lib.core.client.ChatManager;
import cn.gardero.netadapter.HttpClient;
import cn.gardero.netadapter.RequestCallback;
import im.kit.callback.ResultCallback;
import cn.gardero.netadapter.ApiRequest;
import cn.gardero.netadapter.ApiResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 添加了缓存的群数据服务实现
 */
public class GroupRepository implements GroupService {
    /**
     * Holds up to 100 GroupInfo entries keyed by numeric group id. It is filled by fetchGroupInfo,
     * group events, addMembersToGroup and updateGroupInfoFields, and cleared per group by
     * modifyGroupInfo.
     */
    private LruCache<Long, GroupInfo> groupInfoCache = new LruCache<>(100);
    /**
     * Holds up to 1024 members keyed by GroupMember.buildKey. It is read by getGroupMember and
     * fetchGroupMemberCached, and an entry is evicted when a member event names that member.
     */
    private LruCache<String, GroupMember> memberCache = new LruCache<>(1024);

    /**
     * Maps each app listener to the SDK wrapper registered for it, so the remove methods can
     * unregister the same object. fetchGroupInfo and the update methods also iterate these keys to
     * broadcast changes.
     */
    private Map<GroupListListener, SimpleGroupListener> infoListeners = new HashMap<>();
    private Map<GroupMembersListener, SimpleGroupListener> memberListeners = new HashMap<>();
    private Map<GroupAnnouncementListener, SimpleGroupListener> announcementListeners = new HashMap<>();

    @Override
    public void fetchGroupMembers(long groupId, boolean forceRefresh, ResultCallback<List<GroupMember>> callback) {
        // Used only to log how long the full paged load took.
        final long startTime = System.currentTimeMillis();
        // A forced refresh walks the member list page by page, starting at page 1 with 100 members
        // per page, instead of using the single getGroupMembers call below.
        if (forceRefresh) {
            // Accumulates members across pages. The same anonymous callback object is reused for
            // every page, so this list is its shared state.
            List<GroupMember> allMembers = new ArrayList<>();
            ChatManager.getInstance().getGroupManager()
                    .getGroupMembersPage(groupId, 1,
                            100, new ResultCallback<List<cn.gardero.im.model.GroupMember>>() {
                                @Override
                                public void onSuccess(List<cn.gardero.im.model.GroupMember> pageMembers) {
                                    List<GroupMember> groupMembers = ModelConverter.convertGroupMembersByTarget(groupId, pageMembers);
                                    cacheMembers(groupId, groupMembers);
                                    allMembers.addAll(groupMembers);
                                    // A short page ends the walk. The next page number is
                                    // allMembers.size() / 100 + 1. For example, 230 members give
                                    // pages of 100, 100 and 30, and the third page (asked after
                                    // 200 members) is short, so all 230 are delivered. With
                                    // exactly 200 members, an empty third page ends the loop.
                                    if (groupMembers.size() < 100) {
                                        AgimLog.info("onSuccess() called with: groupMembers = [" + (System.currentTimeMillis() - startTime) + "]");
                                        callback.onSuccess(allMembers);
                                    } else {
                                        // 本页已满，继续拉取下一页
                                        ChatManager.getInstance().getGroupManager()
                                                .getGroupMembersPage(groupId, allMembers.size() / 100 + 1,
                                                        100, this);
                                    }

                                }

                                @Override
                                public void onFailure(String code, String message) {
                                    // A failure after at least one page reports the members
                                    // gathered so far as success. Only a failure on the first page
                                    // reaches callback.onFailure.
                                    if (allMembers.size() > 0) {
                                        callback.onSuccess(allMembers);
                                    } else {
                                        callback.onFailure(code, message);
                                    }

                                }
                            });
            return;
        }
        // Without forceRefresh, this makes one getGroupMembers call with refresh false. The
        // results are cached the same way before the caller gets them.
        ChatManager.getInstance().getGroupManager().getGroupMembers(groupId, forceRefresh, new ResultCallback<List<cn.gardero.im.model.GroupMember>>() {
            @Override
            public void onSuccess(List<cn.gardero.im.model.GroupMember> groupMembers) {
                List<GroupMember> members = ModelConverter.convertGroupMembersByTarget(groupId, groupMembers);
                cacheMembers(groupId, members);
                callback.onSuccess(members);
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void queryGroupMembers(long groupId, boolean refresh, ResultCallback<List<GroupMember>> callback) {
        // Unlike fetchGroupMembers, the results are converted but not put in memberCache.
        ChatManager.getInstance().getGroupManager().getGroupMembers(groupId, refresh, new ResultCallback<List<cn.gardero.im.model.GroupMember>>() {
            @Override
            public void onSuccess(List<cn.gardero.im.model.GroupMember> groupMembers) {
                callback.onSuccess(ModelConverter.convertGroupMembersByTarget(groupId, groupMembers));
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void fetchMutedMembers(long groupId, boolean refresh, ResultCallback<List<GroupMember>> callback) {
        // Muted members are converted but not cached.
        ChatManager.getInstance().getGroupManager().getGroupMuteMembers(groupId, refresh, new ResultCallback<List<cn.gardero.im.model.GroupMember>>() {
            @Override
            public void onSuccess(List<cn.gardero.im.model.GroupMember> groupMembers) {
                callback.onSuccess(ModelConverter.convertGroupMembersByTarget(groupId, groupMembers));
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void modifyGroupAlias(String groupId, String alias, RequestCallback callback) {
        // The string id must parse as a long, or Long.parseLong throws NumberFormatException. The
        // caller's RequestCallback is handed to the SDK as it is.
        ChatManager.getInstance().getGroupManager().modifyGroupAlias(Long.parseLong(groupId), alias, callback);
    }

    @Override
    public void fetchGroupMember(String groupId, String userId, boolean refresh, ResultCallback<GroupMember> callback) {
        ChatManager.getInstance().getGroupManager().getGroupMember(Long.parseLong(groupId), userId, refresh, new ResultCallback<cn.gardero.im.model.GroupMember>() {
            @Override
            public void onSuccess(cn.gardero.im.model.GroupMember groupMember) {
                // A missing member, an empty memberId, or a member with neither alias nor
                // userExtensions is reported as success with null, not as failure, and nothing is
                // cached.
                if (groupMember == null || TextUtils.isEmpty(groupMember.memberId) ||
                        (TextUtils.isEmpty(groupMember.alias)
                                && TextUtils.isEmpty(groupMember.userExtensions))) {
                    callback.onSuccess(null);
                } else {
                    GroupMember member = ModelConverter.convertGroupMember(groupId, groupMember);
                    member.groupId = groupId;
                    cacheMember(member);
                    callback.onSuccess(member);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void fetchGroupMemberCached(String groupId, String userId, ResultCallback<GroupMember> callback) {
        // Lookups go through up to three tiers: memberCache, then the SDK without refresh, then
        // the SDK with refresh.
        GroupMember groupMember = memberCache.get(GroupMember.buildKey(userId, groupId));
        // A cached entry counts only if it has a non-zero createTime and a nickname or an alias;
        // otherwise it is treated as a miss.
        if (groupMember == null
                || groupMember.createTime == 0
                || (TextUtils.isEmpty(groupMember.nickname) && TextUtils.isEmpty(groupMember.alias))) {
            ChatManager.getInstance().getGroupManager().getGroupMember(Long.parseLong(groupId), userId, false, new ResultCallback<cn.gardero.im.model.GroupMember>() {
                @Override
                public void onSuccess(cn.gardero.im.model.GroupMember groupMember) {
                    // The non-refresh SDK answer is accepted only when it has a createTime, a
                    // memberId and an alias or userExtensions. Anything less triggers a forced
                    // fetch.
                    if (groupMember == null
                            || groupMember.createTime == 0
                            || TextUtils.isEmpty(groupMember.memberId)
                            || (TextUtils.isEmpty(groupMember.alias) && TextUtils.isEmpty(groupMember.userExtensions))) {
                        ChatManager.getInstance().getGroupManager().getGroupMember(Long.parseLong(groupId), userId, true, new ResultCallback<cn.gardero.im.model.GroupMember>() {
                            @Override
                            public void onSuccess(cn.gardero.im.model.GroupMember groupMember) {
                                // The forced result is converted and cached without further
                                // checks; cacheMember ignores a null.
                                GroupMember member = ModelConverter.convertGroupMember(groupId, groupMember);
                                cacheMember(member);
                                callback.onSuccess(member);
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                callback.onFailure(code, message);
                            }
                        });
                    } else {
                        GroupMember member = ModelConverter.convertGroupMember(groupId, groupMember);
                        cacheMember(member);
                        callback.onSuccess(member);
                    }
                }

                @Override
                public void onFailure(String code, String message) {
                    callback.onFailure(code, message);
                }
            });

        } else {
            // A cache hit answers synchronously on the caller's thread, before this method
            // returns.
            callback.onSuccess(groupMember);
        }

    }

    @Override
    public GroupMember getGroupMember(String groupId, String userId) {

        // Reads memory only: it returns null on a cache miss and starts no fetch.
        return memberCache.get(GroupMember.buildKey(userId, groupId));
    }

    @Override
    public void addGroupManagers(String groupId, List<String> userIds, ProgressCallback callback) {
        // Grants the BIZ_ADMIN role to every listed user in one request. On failure only the error
        // message is passed on.
        ChatManager.getInstance().getGroupManager().setGroupManager(Long.parseLong(groupId), GroupMember.GroupMemberType.BIZ_ADMIN.value(), userIds, new RequestCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(response.getError().message);
                }
            }
        });
    }

    @Override
    public void fetchGroupInfo(long groupId, boolean refresh, ResultCallback<GroupInfo> result) {
        // Without refresh, a hit from memory or the database answers synchronously. getGroupInfo
        // passes withRefresh true, so a miss in both layers there also starts
        // fetchGroupInfo(groupId, true, null) before this call goes to the SDK.
        if (!refresh) {
            GroupInfo cached = getGroupInfo(groupId);
            if (cached != null) {
                result.onSuccess(cached);
                return;
            }
        }
        ChatManager.getInstance().getGroupManager().getGroupInfo(groupId, refresh, new ResultCallback<cn.gardero.im.model.GroupInfo>() {
            @Override
            public void onSuccess(cn.gardero.im.model.GroupInfo group) {
                GroupInfo groupInfo = ModelConverter.convertGroupInfo(group);
                // A fetched group refreshes memory, is written to the database in the background,
                // and is broadcast to every registered GroupListListener with its target as the
                // first argument.
                groupInfoCache.put(groupId, groupInfo);
                saveGroupInfos(Collections.singletonList(groupInfo));
                for (GroupListListener listener :
                        infoListeners.keySet()) {
                    listener.onGroupList(groupInfo.target, Collections.singletonList(groupInfo));
                }
                // result may be null, as when getGroupInfoCached starts a refresh, so both
                // branches check it.
                if (result != null) {
                    result.onSuccess(groupInfo);
                }

            }

            @Override
            public void onFailure(String code, String message) {
                if (result != null) {
                    result.onFailure(code, message);
                }

            }
        });

    }

    @Override
    public GroupInfo getGroupInfo(long groupId) {
        // Passes withRefresh true, so a miss in both memory and the database starts a background
        // fetch.
        return getGroupInfoCached(groupId, true);
    }

    @Override
    public void dismissGroup(String groupId, ProgressCallback callback) {
        // Long.valueOf throws NumberFormatException on a non-numeric id.
        ChatManager.getInstance().getGroupManager().dismissGroup(Long.valueOf(groupId), new RequestCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(response.getError().message);
                }
            }
        });
    }

    @Override
    public GroupInfo getGroupInfoCached(long groupId, boolean withRefresh) {
        // The lookup order is memory, then the database, then optionally a server fetch.
        GroupInfo groupInfo = groupInfoCache.get(groupId);
        if (groupInfo != null) {
            return groupInfo;
        }
        GroupInfo storedInfo = DatabaseHolder.getInstance()
                .getGroupInfoDao()
                .getByGroupId(String.valueOf(groupId));
        // A database row has its extra fields parsed before it is returned; it is not put in
        // groupInfoCache here.
        if (storedInfo != null) {
            ModelConverter.parseGroupInfoExtra(storedInfo);
        }
        // The fetch runs only when the database has nothing, and it is asynchronous: this call
        // still returns null, and a later call finds the fetched group in memory.
        if (withRefresh && storedInfo == null) {
            fetchGroupInfo(groupId, true, null);
        }
        return storedInfo;
    }

    @Override
    public void addGroupEventListener(GroupListListener listener) {
        // A new wrapper is created for each registration.
        SimpleGroupListener simpleGroupListener = new SimpleGroupListener() {
            @Override
            public void onGroupInfoUpdate(String operator, String eventType, List<cn.gardero.im.model.GroupInfo> infos) {
                // Nickname-change events are ignored: they neither update the caches nor reach the
                // listener.
                if (isSetNickEvent(eventType)) {
                    return;
                }
                List<GroupInfo> groupInfos = ModelConverter.convertGroupInfoList(infos);
                // Converted groups refresh memory and the database. The listener is called even
                // when the converted list is empty.
                if (ListUtils.isNotEmpty(groupInfos)) {
                    for (GroupInfo info : groupInfos) {
                        groupInfoCache.put(Long.valueOf(info.target), info);
                    }
                    saveGroupInfos(groupInfos);
                }
                listener.onGroupList(eventType, groupInfos);
            }

            private boolean isSetNickEvent(String eventType) {
                return "MEMBER_SET_NICK".equals(eventType);
            }
        };
        ChatManager.getInstance().getGroupManager().addListener(simpleGroupListener);
        infoListeners.put(listener, simpleGroupListener);
    }

    @Override
    public void getGroupMembersPage(long groupId, int page, int pageSize, ResultCallback<List<GroupMember>> result) {
        long start = System.currentTimeMillis();
        ChatManager.getInstance().getGroupManager().getGroupMembersPage(groupId, page, pageSize, new ResultCallback<List<cn.gardero.im.model.GroupMember>>() {
            @Override
            public void onSuccess(List<cn.gardero.im.model.GroupMember> groupMembers) {
                // Fetches a single page; the converted members are cached with the group id, as in
                // fetchGroupMembers.
                List<GroupMember> members = ModelConverter.convertGroupMembersByTarget(groupId, groupMembers);
                cacheMembers(groupId, members);
                result.onSuccess(members);
            }

            @Override
            public void onFailure(String code, String message) {
                result.onFailure(code, message);
            }
        });
    }

    @Override
    public void addGroupAnnouncementListener(GroupAnnouncementListener listener) {
        SimpleGroupListener simpleGroupListener = new SimpleGroupListener() {
            @Override
            public void onGroupAnnouncementUpdate(String operator, String eventType, long groupId, GroupAnnouncement group) {
                // The listener hears every event, including one with a null announcement, before
                // the cache is touched.
                listener.onAnnouncement(groupId, group);
                if (group == null) {
                    return;
                }
                // NOTICE_ADD stores the announcement as Gson JSON under the group id.
                // NOTICE_REMOVE clears the cached announcement only when its noticeId matches the
                // removed one, so removing a different notice leaves the cached one in place.
                if (eventType.equals("NOTICE_ADD")) {
                    AnnouncementCache.getAnnouncementCache().saveAnnouncement(String.valueOf(groupId), new Gson().toJson(group));
                } else if (eventType.equals("NOTICE_REMOVE")) {
                    GroupAnnouncement cache = AnnouncementCache.loadAnnouncement(String.valueOf(groupId));
                    if (cache != null && cache.noticeId.equals(group.noticeId)) {
                        AnnouncementCache.getAnnouncementCache().removeAnnouncement(String.valueOf(groupId));
                    }
                }
            }
        };
        ChatManager.getInstance().getGroupManager().addListener(simpleGroupListener);
        announcementListeners.put(listener, simpleGroupListener);
    }

    @Override
    public void addGroupMembersListener(GroupMembersListener listener) {
        SimpleGroupListener simpleGroupListener = new SimpleGroupListener() {
            @Override
            public void onGroupMembersUpdate(String operator, String eventType, long groupId, List<cn.gardero.im.model.GroupMember> members) {
                // Each member named in an event is evicted from memberCache, so
                // fetchGroupMemberCached fetches it again next time.
                List<GroupMember> groupMembers = ModelConverter.convertGroupMembersByTarget(groupId, members);
                if (ListUtils.isNotEmpty(groupMembers)) {
                    for (GroupMember member : groupMembers
                    ) {
                        member.groupId = String.valueOf(groupId);
                        memberCache.remove(member.buildKey());
                    }
                }
                listener.onGroupMembers(eventType, String.valueOf(groupId), groupMembers);

                // When ChatFacade.getUserId2() matches an added member's memberId, this subscribes
                // to fetching conversation info for the group. Only errors are handled, by
                // logging.
                if ("MEMBER_ADD".equals(eventType)) {
                    for (GroupMember member : groupMembers
                    ) {
                        if (ChatFacade.getUserId2().equals(member.memberId)) {
                            ChatFacade.getConversationService()
                                    .fetchConversationInfo(new Conversation(Conversation.ConversationType.Group, String.valueOf(groupId)))
                                    .subscribe(new SimpleObserver<ConversationInfo>() {
                                        @Override
                                        public void onError(Throwable e) {
                                            AgimLog.logException("create Group Conversation", e, new Object[0]);
                                        }
                                    });
                        }
                    }
                }
            }
        };
        ChatManager.getInstance().getGroupManager().addListener(simpleGroupListener);
        memberListeners.put(listener, simpleGroupListener);
    }

    /**
     * Sets groupId on each member before cacheMember builds the key with member.buildKey().
     */
    private void cacheMembers(long groupId, List<GroupMember> members) {
        for (GroupMember member : members) {
            member.groupId = String.valueOf(groupId);
            cacheMember(member);
        }
    }

    private void cacheMember(GroupMember member) {
        // Null members are skipped.
        if (member != null) {
            memberCache.put(member.buildKey(), member);
        }
    }


    @Override
    public void modifyGroupInfo(String groupId, ModifyGroupInfoType modifyGroupInfoType, String value, ProgressCallback progressCallback) {
        // The app enum maps to the SDK enum by position. getValue() must equal the index of the
        // matching constant in cn.gardero.im.group.ModifyGroupInfoType.values(); otherwise another
        // field is changed or ArrayIndexOutOfBoundsException is thrown.
        ChatManager.getInstance().getGroupManager().modifyGroupInfo(Long.valueOf(groupId), cn.gardero.im.group.ModifyGroupInfoType.values()[modifyGroupInfoType.getValue()], value, new RequestCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    // On success the memory entry is dropped, so the next getGroupInfoCached reads
                    // the database row.
                    groupInfoCache.remove(Long.valueOf(groupId));
                    // Only mute, name and portrait changes are written to the database; other
                    // types only lose the memory entry.
                    switch (modifyGroupInfoType) {
                        case Modify_Group_Mute:
                            DatabaseHolder.getInstance()
                                    .getGroupInfoDao().updateMute(groupId, value);
                            break;
                        case Modify_Group_Name:
                            DatabaseHolder.getInstance()
                                    .getGroupInfoDao().updateName(groupId, value);
                            break;
                        case Modify_Group_Portrait:
                            DatabaseHolder.getInstance()
                                    .getGroupInfoDao().updatePortrait(groupId, value);
                            break;
                    }
                    progressCallback.onSuccess();
                } else {
                    progressCallback.onFailure(response.getError().message);
                }
            }
        });
    }

    @Override
    public void muteGroupMember(String groupId, String userId, ProgressCallback callback) {
        // Bans one user with add true and state 0; updateMembersStatus exposes the same SDK call
        // with values chosen by the caller.
        ChatManager.getInstance().getGroupManager().banGroupMembers(Long.parseLong(groupId), true, Collections.singletonList(userId), 0, new RequestCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(response.getError().message);
                }
            }
        });
    }

    @Override
    public void transferGroupOwner(String groupId, List<String> members, ProgressCallback callback) {
        // The new owner gets the owner role.
        ChatManager.getInstance().getGroupManager().setGroupManager(Long.parseLong(groupId), GroupMember.GroupMemberType.ADMIN.value(), members, new RequestCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(response.getError().message);
                }
            }
        });
    }

    @Override
    public void createGroup(String userId, String name, String icon, int groupType, List<MemberParam> memberIds, ResultCallback<Long> callback) {
        // Each call sends a fresh random uuid with the request. Members are serialised through
        // fastjson into a JSONArray.
        ApiRequest apiRequest = ApiRequest.create()
                .module(ModuleInfo.APP_SERVICE)
                .path("cs/app/group.create")
                .put("type", groupType)
                .putString("uuid", UUID.randomUUID().toString())
                .putString("title", name)
                .putString("icon", icon)
                .put("members", (JSONArray) JSON.toJSON(memberIds));

        HttpClient.getInstance().execute(apiRequest, new ResultCallback<CreateGroupResult>() {
            @Override
            public void onSuccess(CreateGroupResult result) {
                // Only the new group's id is passed back.
                callback.onSuccess(result.groupId);
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void quitGroup(String groupId, ProgressCallback callback) {
        ChatManager.getInstance().getGroupManager().quitGroup(Long.valueOf(groupId), new RequestCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(response.getError().message);
                }
            }
        });
    }

    @Override
    public String getGroupNickname(String groupId, String userId) {
        return ChatManager.getInstance().getGroupManager().getMemberAlias(Long.parseLong(groupId), userId);
    }

    @Override
    public void queryGroups(ResultCallback<List<GroupInfo>> callback) {

        ChatManager.getInstance().getGroupManager().getUserGroupList(new ResultCallback<List<cn.gardero.im.model.GroupInfo>>() {
            @Override
            public void onSuccess(List<cn.gardero.im.model.GroupInfo> groupInfos) {
                // The caller is answered first, and the database write follows in the background.
                List<GroupInfo> infoList = ModelConverter.convertGroupInfos(groupInfos);
                callback.onSuccess(infoList);
                saveGroupInfos(infoList);
            }

            @Override
            public void onFailure(String code, String message) {
                callback.onFailure(code, message);
            }
        });
    }

    @Override
    public void setGroupAdmins(String groupId, boolean admin, List<String> userIds, ProgressCallback callback) {
        // admin true grants BIZ_ADMIN; false sets the USER role.
        ChatManager.getInstance().getGroupManager().setGroupManager(Long.parseLong(groupId), admin ? GroupMember.GroupMemberType.BIZ_ADMIN.value() : GroupMember.GroupMemberType.USER.value(), userIds, new RequestCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(response.getError().message);
                }
            }
        });
    }

    /**
     * 加载群所有公告
     */
    @Override
    public void loadAnnouncements(long groupId, ResultCallback<List<AnnouncementBean>> callback) {
        // 加载所有群公告
        ChatManager.getInstance().getGroupManager().getGroupAnnouncements(groupId, new AnnouncementLoader(this, callback, groupId));
    }

    @Override
    public void updateMembersStatus(long groupId, boolean add, List<String> members, int state, RequestCallback callback) {
        // Passes add, state and the callback straight to banGroupMembers.
        ChatManager.getInstance().getGroupManager().banGroupMembers(groupId, add, members, state, callback);
    }

    @Override
    public void addMembersToGroup(GroupInfo info, List<String> members, RequestCallback callback) {
        // info.target must parse as a long.
        long groupId = Long.parseLong(info.target);
        ChatManager.getInstance().getGroupManager().addGroupMembers(groupId, toMemberParams(members), new RequestCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    // On success the caller's GroupInfo object is cached, saved and broadcast as
                    // given, without being refetched. The callback receives the response whether
                    // or not it succeeded.
                    groupInfoCache.put(groupId, info);
                    saveGroupInfos(Collections.singletonList(info));
                    for (GroupListListener listener : infoListeners.keySet()) {
                        listener.onGroupList(info.target, Collections.singletonList(info));
                    }
                }
                callback.onResponse(response);
            }
        });
    }


    /**
     * 更新群信息的指定字段，成功后刷新缓存并通知监听者
     */
    @Override
    public void updateGroupInfoFields(GroupInfo groupInfo, Map<String, Object> fields, RequestCallback callback) {
        long groupId = Long.parseLong(groupInfo.target);
        ChatManager.getInstance().getGroupManager().setGroupExtensions(groupId, fields, new RequestCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    // Handles success as addMembersToGroup does: the passed groupInfo is cached,
                    // saved and broadcast unchanged, and fields is not applied to it here.
                    groupInfoCache.put(groupId, groupInfo);
                    saveGroupInfos(Collections.singletonList(groupInfo));
                    for (GroupListListener listener : infoListeners.keySet()) {
                        listener.onGroupList(groupInfo.target, Collections.singletonList(groupInfo));
                    }
                }
                callback.onResponse(response);
            }
        });
    }

    private void saveGroupInfos(List<GroupInfo> infoList) {
        // Runs insertAll on the io scheduler; the call returns at once and the result is not
        // observed.
        io.reactivex.Observable.fromCallable(() -> DatabaseHolder.getInstance().getGroupInfoDao().insertAll(infoList))
                .subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void removeGroupEventListener(GroupListListener listener) {
        // A listener that was never registered finds no wrapper, and nothing happens.
        SimpleGroupListener simpleGroupListener = this.infoListeners.remove(listener);
        if (simpleGroupListener != null) {
            ChatManager.getInstance().getGroupManager().removeListener(simpleGroupListener);
        }
    }

    @Override
    public void removeGroupAnnouncementListener(GroupAnnouncementListener listener) {
        // As with group listeners, an unknown listener is a no-op.
        SimpleGroupListener simpleGroupListener = this.announcementListeners.remove(listener);
        if (simpleGroupListener != null) {
            ChatManager.getInstance().getGroupManager().removeListener(simpleGroupListener);
        }
    }

    @Override
    public void removeGroupMembersListener(GroupMembersListener listener) {
        // As with group listeners, an unknown listener is a no-op.
        SimpleGroupListener simpleGroupListener = this.memberListeners.remove(listener);
        if (simpleGroupListener != null) {
            ChatManager.getInstance().getGroupManager().removeListener(simpleGroupListener);
        }
    }


    private static List<MemberParam> toMemberParams(List<String> uids) {
        // Every uid becomes a MemberParam with the USER role; an empty input gives an empty list.
        List<MemberParam> params = new ArrayList<>();
        for (String uid : uids) {
            MemberParam param = new MemberParam();
            param.appUid = uid;
            param.role = GroupMember.GroupMemberType.USER.value();
            params.add(param);
        }
        return params;
    }
}
