/*
 * Implements the group API over HTTP and a local member cache. Most methods build a request with
 * newApiRequest, send it through HttpClient and hand the parsed result or raw response to the
 * caller. Member reads go to GroupMemberStore, and most member writes run on the background
 * executor. Pushed group commands reach a GroupEventListener registered in onCreate, which fans
 * each update out to the SimpleGroupListeners. Adding a group conversation starts a paged
 * incremental member sync, with a full paged fetch as fallback. Its per-group server timestamp
 * lives in per-user preferences opened in onStart, so onStart must run before any sync can do
 * anything.
 */
package cn.gardero.im.group;

import android.content.ContentValues;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import im.sdk.ImConfig;
import im.sdk.config.ModuleInfo;
import im.kit.sdk.core.task.TaskExecutor;
import im.sdk.concurrent.task.TaskRunner;
import im.sdk.log.Logger;
import app.chat.BaseModule;
import im.sdk.module.ModuleRegistry;
import app.chat.ChatApi;
import common.util.Md5Utils;
import sdk.lib.im.base.command.CommandBus;
import sdk.core.im.service.GroupApi;
import cn.gardero.netadapter.HttpClient;
import cn.gardero.netadapter.RequestCallback;
import im.kit.callback.ResultCallback;
import cn.gardero.netadapter.ApiRequest;
import cn.gardero.netadapter.ApiResponse;

import cn.gardero.im.core.conversation.ConversationManager;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.model.GroupAnnouncement;
import cn.gardero.im.model.GroupInfo;
import cn.gardero.im.model.GroupMember;
import cn.gardero.im.model.MemberParam;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GroupBizModule extends BaseModule implements GroupApi, ConversationManager.ConversationObserver {
    /**
     * Shared log tag; the sync callbacks and tasks in this package log under it too.
     */
    static final String TAG = GroupBizModule.class.getName();
    /**
     * Joined with the MD5 of the user id in onStart to name the preferences file, so each user
     * keeps separate sync timestamps and a separate opt-out flag.
     */
    private static final String SYNC_TIMESTAMP_PREFIX = "SYNC_GROUP_TIMESTAMP";
    /**
     * Preference key for the stored opt-out flag. IncrementalSyncCallback writes the same key as a
     * literal string, so both must change together.
     */
    private static final String CAN_FETCH_INCREMENT_KEY = "CAN_FETCH_GROUP_MEMBER_INCREMENT";
    // 是否能够增量同步群成员
    static boolean canFetchMemberIncrement = true;
    /**
     * 持久化SP，存储各群成员同步的最新时间戳
     */
    SharedPreferences syncPrefs;
    /**
     * Set in onCreate; later used for the user id and to open the preferences file.
     */
    ImConfig imConfig;
    /**
     * Plain HashSet: a listener added twice is held once, and listeners are notified in no fixed
     * order.
     */
    Set<SimpleGroupListener> listeners = new HashSet<>();
    private GroupEventListener groupEventListener;
    /**
     * Store writes and sync tasks run on backgroundExecutor. mainExecutor posts the listener
     * callback after an alias change and is also handed to the event listener.
     */
    TaskExecutor mainExecutor, backgroundExecutor;
    GroupMemberStore memberStore;
    /**
     * Group ids with an incremental sync started; syncGroupMembers checks it so a second chain for
     * the same group is not begun. The synchronized wrapper makes each single add, contains and
     * remove atomic.
     */
    Set<Long> syncingGroupIds = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * Executors and store are created before the event listener because its constructor takes both
     * executors and the store is injected right after. Registration on the command bus comes last,
     * once the listener is fully set up.
     */
    @Override
    public void onCreate(final ImConfig imConfig) {
        this.imConfig = imConfig;
        backgroundExecutor = imConfig.getHandler().getExecutor(4);
        mainExecutor = new TaskRunner();
        memberStore = new GroupMemberStore(imConfig);

        Logger.debug(TAG, "onCreate() called with: context = [" + imConfig + "]");
        groupEventListener = new GroupEventListener(mainExecutor, backgroundExecutor) {
            @Override
            public void onGroupAnnouncementUpdate(String source, String eventType, long groupId, GroupAnnouncement groupAnnouncement) {
                // Each override lets the base listener handle the event first, then forwards the
                // same arguments to every registered listener, calling them directly from this
                // method.
                super.onGroupAnnouncementUpdate(source, eventType, groupId, groupAnnouncement);
                Iterator<SimpleGroupListener> iterator = listeners.iterator();
                SimpleGroupListener listener;
                Logger.debug(TAG, "onGroupAnnouncementUpdate() called with: eventType = [" + eventType + "], groupId = [" + groupId + "], groupAnnouncement = [" + groupAnnouncement + "]");
                while (iterator.hasNext()) {
                    listener = iterator.next();
                    listener.onGroupAnnouncementUpdate(source, eventType, groupId, groupAnnouncement);
                }
            }

            @Override
            public void onGroupInfoUpdate(String source, String eventType, List<GroupInfo> groupInfo) {
                super.onGroupInfoUpdate(source, eventType, groupInfo);
                Logger.debug(TAG, "onGroupInfoUpdate() called with: eventType = [" + eventType + "], groupInfos = [" + groupInfo + "]");
                Iterator<SimpleGroupListener> iterator = listeners.iterator();
                SimpleGroupListener listener;
                while (iterator.hasNext()) {
                    listener = iterator.next();
                    listener.onGroupInfoUpdate(source, eventType, groupInfo);
                }
            }

            @Override
            public void onGroupMembersUpdate(String source, String eventType, long groupId, List<GroupMember> groupMembers) {
                super.onGroupMembersUpdate(source, eventType, groupId, groupMembers);
                Iterator<SimpleGroupListener> iterator = listeners.iterator();
                SimpleGroupListener listener;
                Logger.debug(TAG, "onGroupMembersUpdate() called with: eventType = [" + eventType + "], groupId = [" + groupId + "], groupMembers = [" + groupMembers + "]");
                while (iterator.hasNext()) {
                    listener = iterator.next();
                    listener.onGroupMembersUpdate(source, eventType, groupId, groupMembers);
                }
            }
        };
        groupEventListener.setMemberStore(memberStore);
        // Subscribes to the cmd_group_info_update command; onDestroy unregisters with the same
        // command name and the same listener instance.
        ModuleRegistry.get(CommandBus.class).register(
                new String[]{"cmd_group_info_update"},
                groupEventListener);
    }

    @Override
    public void onDestroy() {
        // Teardown reverses onCreate: the store is detached from the event listener, then the
        // listener is unregistered. The listener set and executors are left as they are.
        groupEventListener.setMemberStore(null);
        ModuleRegistry.get(CommandBus.class).unregister(
                new String[]{"cmd_group_info_update"},
                groupEventListener
        );
        Logger.debug(TAG, "onDestroy() called");
    }

    @Override
    public void onStart() {
        // Opened here rather than in onCreate because the name depends on the signed-in user id.
        // Until onStart has run, syncPrefs is null and syncGroupMembers returns without doing
        // anything.
        syncPrefs = imConfig.getNamedPreferences(SYNC_TIMESTAMP_PREFIX + Md5Utils.stringMd5(imConfig.getUserId()));

        ChatApi chatApi = ModuleRegistry.get(ChatApi.class);
        if (chatApi != null) {
            // Registering this module as the conversation observer is what lets
            // onConversationAdded start member syncs.
            chatApi.setObserver(this);
        }
        Logger.debug(TAG, "onStart() called");
    }

    @Override
    public void onStop() {
        ChatApi chatApi = ModuleRegistry.get(ChatApi.class);
        // Clearing the observer means newly added conversations no longer start member syncs;
        // syncPrefs stays open.
        if (chatApi != null) {
            chatApi.setObserver(null);
        }
        Logger.debug(TAG, "onStop() called");
    }

    @Override
    public void setGroupExtensions(long groupId, Map<String, Object> map, RequestCallback callback) {
        // JSON.toJSON turns a Map into a fastjson JSONObject, which the cast relies on.
        ApiRequest request = newApiRequest("cs/app/group.setExtensions")
                .put("groupId", groupId)
                .put("extensions", (JSONObject) JSON.toJSON(map));
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void removeGroupExtensions(long groupId, List<String> list, RequestCallback callback) {
        ApiRequest request = newApiRequest("cs/app/group.removeExtensions")
                .put("groupId", groupId)
                .put("extensions", list);
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void onConversationAdded(ConversationIdentity identity) {
        // Only identities with chatType 2 start a sync. A targetId that is null or not a decimal
        // long makes parseLong throw. That exception, like any thrown by syncGroupMembers, is
        // swallowed, so the conversation is added with no member sync.
        if (identity != null && identity.chatType == 2) {
            try {
                long groupId = Long.parseLong(identity.targetId);
                syncGroupMembers(groupId);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onConversationRemoved(ConversationIdentity identity) {

    }

    @Override
    public void getGroupInfo(final long groupId, boolean refresh, final ResultCallback<GroupInfo> callback) {
        // The refresh flag is only logged; the server is asked every time and the result is not
        // cached.
        Logger.debug(TAG, "getGroupInfo() called with: groupId = [" + groupId + "], refresh = [" + refresh + "]");
        ApiRequest request = newApiRequest("cs/app/group.get")
                .put("groupId", groupId);
        HttpClient.getInstance().send(request, new ResultCallback<GroupInfoResult>() {
            @Override
            public void onSuccess(GroupInfoResult result) {
                // Only the group field of the parsed result reaches the caller; failures pass code
                // and description through unchanged.
                callback.onSuccess(result.group);
            }

            @Override
            public void onFailure(String code, String desc) {
                callback.onFailure(code, desc);
            }
        });
    }

    @Override
    public void getGroupMembers(final long groupId, boolean forceUpdate, final ResultCallback<List<GroupMember>> callback) {
        Logger.debug(TAG, "getGroupMembers() called with: groupId = [" + groupId + "], forceUpdate = [" + forceUpdate + "]");
        // Without forceUpdate, the answer comes straight from the store on the calling thread and
        // no request is made.
        if (!forceUpdate) {
            callback.onSuccess(memberStore.loadMembers(groupId));
        } else {
            ApiRequest request = newApiRequest("cs/app/groupMember.getMembers")
                    .put("groupId", groupId);
            HttpClient.getInstance().send(request, new ResultCallback<GroupMembersResult>() {
                @Override
                public void onSuccess(GroupMembersResult result) {
                    final List<GroupMember> members = result.members;
                    // The caller gets the list before it is saved. The save runs later on the
                    // background executor, so a loadMembers made right after onSuccess may still
                    // see the old rows.
                    callback.onSuccess(members);

                    backgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Saved with the flag true, as the full fetch in FullSyncTask does;
                            // the paged and single-member paths pass false.
                            memberStore.saveMembers(groupId, members, true);
                        }
                    });
                }

                @Override
                public void onFailure(String code, String desc) {
                    callback.onFailure(code, desc);
                }
            });
        }
    }

    @Override
    public void getGroupMuteMembers(final long groupId, boolean forceUpdate, final ResultCallback<List<GroupMember>> callback) {
        Logger.debug(TAG, "getGroupMuteMembers() called with: groupId = [" + groupId + "], forceUpdate = [" + forceUpdate + "]");
        if (!forceUpdate) {
            // Without forceUpdate, only the cached muted members are returned, synchronously and
            // with no request.
            callback.onSuccess(memberStore.loadMutedMembers(groupId));
        } else {
            ApiRequest request = newApiRequest("cs/app/groupMember.getBannedMembers")
                    .put("groupId", groupId);
            HttpClient.getInstance().send(request, new ResultCallback<GroupMembersResult>() {
                @Override
                public void onSuccess(GroupMembersResult result) {
                    final List<GroupMember> members = result.members;
                    callback.onSuccess(members);

                    backgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Muted members go through saveMembersByType under the type
                            // "MEMBER_BAN" rather than through saveMembers.
                            memberStore.saveMembersByType("MEMBER_BAN", groupId, members);
                        }
                    });

                }

                @Override
                public void onFailure(String code, String desc) {
                    callback.onFailure(code, desc);
                }
            });
        }
    }

    @Override
    public void getGroupMembersPage(final long groupId, int pageNo, int pageSize, final ResultCallback<List<GroupMember>> callback) {
        Logger.debug(TAG, "getGroupMembers() called with: groupId = [" + groupId + "], page = [" + pageNo + "], pageSize = [" + pageSize + "], callback = [" + callback + "]");
        // Unlike the full fetch, page and pageSize come from the caller as given, and the returned
        // page is saved with the flag false.
        ApiRequest request = newApiRequest("cs/app/groupMember.getMembers")
                .put("groupId", groupId)
                .put("page", pageNo)
                .put("pageSize", pageSize);

        HttpClient.getInstance().send(request, new ResultCallback<GroupMembersResult>() {
            @Override
            public void onSuccess(GroupMembersResult result) {
                final List<GroupMember> members = result.members;
                callback.onSuccess(members);

                backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        memberStore.saveMembers(groupId, members, false);
                    }
                });
            }

            @Override
            public void onFailure(String code, String desc) {
                callback.onFailure(code, desc);
            }
        });
    }

    @Override
    public void addGroupMembers(long groupId, List<MemberParam> memberIds, RequestCallback callback) {
        Logger.debug(TAG, "addGroupMembers() called with: groupId = [" + groupId + "], memberIds = [" + memberIds + "], callback = [" + callback + "]");
        // fastjson serializes the member parameters into a JSON array for the members field.
        ApiRequest request = newApiRequest("cs/app/groupMember.addMembers")
                .put("groupId", groupId)
                .put("members", (JSONArray) JSON.toJSON(memberIds));
        HttpClient.getInstance().send(request, callback);
    }

    /**
     * Every request in this module starts here, so all share ModuleInfo.DEFAULT. apiName is passed
     * through as given, with or without a leading slash.
     */
    public ApiRequest newApiRequest(String apiName) {
        Logger.debug(TAG, "create() called with: apiName = [" + apiName + "]");
        return ApiRequest.create()
                .setModule(ModuleInfo.DEFAULT)
                .setApiName(apiName);
    }

    @Override
    public void getGroupMember(final long groupId, final String targetId, boolean forceUpdate, final ResultCallback<GroupMember> callback) {
        Logger.debug(TAG, "getGroupMember() called with: groupId = [" + groupId + "], userId = [" + targetId + "]");
        if (!forceUpdate) {
            // Without forceUpdate, whatever loadMember returns for this group and user is handed
            // to the caller with no request.
            callback.onSuccess(memberStore.loadMember(groupId, targetId));
        } else {
            ApiRequest request = newApiRequest("cs/app/groupMember.getMember")
                    .put("groupId", groupId)
                    .putString("appUid", targetId);

            HttpClient.getInstance().send(request, new ResultCallback<GroupMembersResult>() {
                @Override
                public void onSuccess(GroupMembersResult result) {
                    // This endpoint is read through the single member field of the result, not the
                    // members list.
                    final GroupMember member = result.member;
                    callback.onSuccess(member);

                    backgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The member is wrapped in a one-element list so the same saveMembers
                            // path stores it, with the flag false.
                            memberStore.saveMembers(groupId, Collections.singletonList(member), false);
                        }
                    });
                }

                @Override
                public void onFailure(String code, String desc) {
                    callback.onFailure(code, desc);
                }
            });
        }
    }

    @Override
    public void modifyGroupAlias(final long groupId, final String modifyName, final RequestCallback callback) {
        Logger.debug(TAG, "modifyGroupAlias() called with: groupId = [" + groupId + "], alias = [" + modifyName + "], callback = [" + callback + "]");
        ApiRequest request = newApiRequest("cs/app/groupMember.setNick")
                .put("groupId", groupId)
                .putString("nick", modifyName);

        HttpClient.getInstance().send(request, new RequestCallback() {
            @Override
            public void onResponse(final ApiResponse response) {
                // On success, the current user's own row gets the new alias. The update runs on
                // the callback thread. Listeners are told only when exactly one row changed, so a
                // user not yet cached produces no event.
                if (response.isSuccess()) {
                    final String userId = imConfig.getUserId();
                    ContentValues values = new ContentValues();
                    values.put("alias", modifyName);
                    final int count = memberStore.updateMember(groupId, userId, values);
                    if (count == 1) {
                        backgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The member is reloaded in the background. The event is then
                                // posted through mainExecutor, with the user id as source and
                                // MODIFY_GROUP_ALIAS as the event type.
                                final GroupMember groupMember = memberStore.loadMember(groupId, userId);
                                mainExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (SimpleGroupListener listener : listeners) {
                                            listener.onGroupMembersUpdate(userId, "MODIFY_GROUP_ALIAS",
                                                    groupId, Collections.singletonList(groupMember));
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
                // The caller is answered for success and failure alike, once the background work
                // is scheduled and without waiting for it to finish.
                callback.onResponse(response);
            }
        });
    }

    @Override
    public void removeGroupMembers(final long groupId, final List<String> memberIds, final RequestCallback callback) {
        Logger.debug(TAG, "removeGroupMembers() called with: groupId = [" + groupId + "], memberIds = [" + memberIds + "], callback = [" + callback + "]");
        ApiRequest request = newApiRequest("cs/app/groupMember.removeMembers")
                .put("groupId", groupId)
                .put("members", (JSONArray) JSON.toJSON(memberIds));
        HttpClient.getInstance().send(request, new RequestCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                // Cached rows are deleted only when the server accepted the removal. The caller's
                // callback runs either way, without waiting for the delete.
                if (response.isSuccess()) {
                    backgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            memberStore.deleteMembers(groupId, memberIds);
                        }
                    });
                }
                callback.onResponse(response);
            }
        });
    }

    @Override
    public void quitGroup(final long groupId, final RequestCallback callback) {
        Logger.debug(TAG, "quitGroup() called with: groupId = [" + groupId + "], callback = [" + callback + "]");
        ApiRequest request = newApiRequest("cs/app/groupMember.quit")
                .put("groupId", groupId);
        HttpClient.getInstance().send(request, new RequestCallback() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    // Quitting removes only the current user's own row from the cached members of
                    // the group.
                    final String userId = imConfig.getUserId();
                    backgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            memberStore.deleteMembers(groupId, Collections.singletonList(userId));
                        }
                    });
                }
                callback.onResponse(response);
            }
        });
    }

    @Override
    public void removeListener(SimpleGroupListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void dismissGroup(long groupId, RequestCallback callback) {
        Logger.debug(TAG, "dismissGroup() called with: groupId = [" + groupId + "], callback = [" + callback + "]");
        ApiRequest request = newApiRequest("cs/app/group.dismiss")
                .put("groupId", groupId);
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void setMuteConfig(String targetId, int chatType, boolean mute, RequestCallback callback) {
        // mute picks the route: true sends to userConfig.mute, false to userConfig.unmute.
        // targetId and chatType are sent unchanged.
        ApiRequest request = newApiRequest(mute ? "/cs/app/userConfig.mute" : "/cs/app/userConfig.unmute")
                .putString("targetId", targetId)
                .put("targetType", chatType);
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void sendJoinGroupRequest(long groupId, Map<String, Object> map, RequestCallback callback) {
        Logger.debug(TAG, "sendJoinGroupRequest() called with: groupId = [" + groupId + "], reason = [" + map + "], callback = [" + callback + "]");
        ApiRequest request = newApiRequest("cs/app/groupMember.join")
                .put("groupId", groupId)
                .put("extensions", (JSONObject) JSON.toJSON(map));
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void getUserConfigs(final ResultCallback<List<UserConfig>> callback) {
        ApiRequest request = newApiRequest("/cs/app/userConfig.list");
        HttpClient.getInstance().send(request, new ResultCallback<GetUserConfigResult>() {
            @Override
            public void onSuccess(GetUserConfigResult result) {
                // Only the configs list of the result is passed on.
                callback.onSuccess(result.configs);
            }

            @Override
            public void onFailure(String code, String desc) {
                callback.onFailure(code, desc);
            }
        });
    }

    @Override
    public String getMemberAlias(long groupId, String targetId) {
        GroupMember member = memberStore.loadMember(groupId, targetId);
        // Answers from the cache only; no request is made. A member not cached yet has no alias.
        return member == null ? null : member.alias;
    }

    @Override
    public void modifyGroupInfo(long groupId, ModifyGroupInfoType modifyType, String newValue, RequestCallback callback) {
        Logger.debug(TAG, "modifyGroupInfo() called with: groupId = [" + groupId + "], modifyType = [" + modifyType + "], newValue = [" + newValue + "], callback = [" + callback + "]");
        // request stays null for any modifyType without a case below; then nothing is sent and the
        // callback is never called.
        ApiRequest request = null;
        switch (modifyType) {
            case Modify_Group_Mute:
                // For the mute type, only the exact string "1" turns the ban on for everyone. Any
                // other value, including null, sends dropBaningForAll.
                request = newApiRequest("1".equals(newValue) ? "cs/app/group.banAll" : "cs/app/group.dropBaningForAll")
                        .put("groupId", groupId);
                break;
            case Modify_Group_Name:
                request = newApiRequest("cs/app/group.setTitle")
                        .put("groupId", groupId)
                        .putString("title", newValue);
                break;
            case Modify_Group_Portrait:
                request = newApiRequest("cs/app/group.setIcon")
                        .put("groupId", groupId)
                        .putString("icon", newValue);
                break;
        }
        if (request != null) {
            HttpClient.getInstance().send(request, callback);
        }
    }

    @Override
    public void createGroup(
            long cloudContactId, String name, String portrait,
            int groupType, List<MemberParam> memberIds, final ResultCallback<Long> callback) {
        Logger.debug(
                TAG,
                "createGroup() called with: groupId = [" + cloudContactId + "], groupName = [" + name + "], groupPortrait = [" + portrait + "], groupType = [" + groupType + "], memberIds = [" + JSON.parse(JSON.toJSONString(memberIds)) + "], callback = [" + callback + "]"
        );
        // A fresh random uuid goes with each call, so two calls with the same arguments send
        // different uuid values. cloudContactId appears only in the log and is not sent.
        ApiRequest request = newApiRequest("cs/app/group.create")
                .put("type", groupType)
                .putString("uuid", UUID.randomUUID().toString())
                .putString("title", name)
                .putString("icon", portrait)
                .put("members", (JSONArray) JSON.toJSON(memberIds));
        HttpClient.getInstance().send(request, new ResultCallback<CreateGroupResult>() {
            @Override
            public void onSuccess(CreateGroupResult createGroupResult) {
                // The caller receives only the new group id from the result.
                callback.onSuccess(createGroupResult.groupId);
            }

            @Override
            public void onFailure(String code, String desc) {
                callback.onFailure(code, desc);
            }
        });
    }

    @Override
    public void getUserGroupList(final ResultCallback<List<GroupInfo>> callback) {
        ApiRequest request = newApiRequest("cs/app/group.getUserGroupList");
        HttpClient.getInstance().send(request, new ResultCallback<GroupResult>() {
            @Override
            public void onSuccess(GroupResult groupResult) {
                // Both this method and searchGroups read the groups field of a GroupResult.
                callback.onSuccess(groupResult.groups);
            }

            @Override
            public void onFailure(String code, String desc) {
                callback.onFailure(code, desc);
            }
        });
    }

    @Override
    public void setGroupManager(long groupId, int role, List<String> list, RequestCallback callback) {
        Logger.debug(TAG, "setGroupManager() called with: groupId = [" + groupId + "], role = [" + role + "], memberIds = [" + list + "], callback = [" + callback + "]");
        ApiRequest request = newApiRequest("cs/app/groupMember.setRole")
                .put("groupId", groupId)
                .put("role", role)
                .put("members", (JSONArray) JSON.toJSON(list));
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void banGroupMembers(long groupId, boolean ban, List<String> targetIds, int time, RequestCallback callback) {
        // ban picks banMembers or dropBanningByMembers. Duration is added only when banning, so
        // time is ignored for an unban.
        ApiRequest request = newApiRequest("cs/app/groupMember." + (ban ? "banMembers" : "dropBanningByMembers"))
                .put("groupId", groupId)
                .put("members", (JSONArray) JSON.toJSON(targetIds));
        if (ban) {
            request.put("duration", time);
        }
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void getGroupAnnouncements(long groupId, final ResultCallback<List<GroupAnnouncement>> callback) {
        ApiRequest request = newApiRequest("cs/app/groupNotice.getGroupNoticeList")
                .put("groupId", groupId);
        HttpClient.getInstance().send(request, new ResultCallback<GroupAnnouncementResult>() {
            @Override
            public void onSuccess(GroupAnnouncementResult groupAnnouncement) {
                callback.onSuccess(groupAnnouncement.notices);
            }

            @Override
            public void onFailure(String code, String desc) {
                callback.onFailure(code, desc);
            }
        });
    }

    @Override
    public void removeGroupAnnouncement(long groupId, String announcementId, RequestCallback callback) {
        ApiRequest request = newApiRequest("cs/app/groupNotice.remove")
                .put("groupId", groupId)
                .putString("noticeId", announcementId);
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void createGroupAnnouncement(long groupId, String content, String extension, final ResultCallback<String> callback) {
        ApiRequest request = newApiRequest("cs/app/groupNotice.create")
                .put("groupId", groupId)
                .putString("ext", extension)
                .putString("content", content);
        HttpClient.getInstance().send(request, new ResultCallback<CreateAnnouncementResult>() {
            @Override
            public void onSuccess(CreateAnnouncementResult result) {
                // Only the new notice id is returned to the caller.
                callback.onSuccess(result.noticeId);
            }

            @Override
            public void onFailure(String code, String desc) {
                callback.onFailure(code, desc);
            }
        });
    }

    @Override
    public void updateGroupAnnouncement(long groupId, String announcementId, String content, String extension, RequestCallback callback) {
        ApiRequest request = newApiRequest("cs/app/groupNotice.update")
                .put("groupId", groupId)
                .putString("noticeId", announcementId)
                .putString("ext", extension)
                .putString("content", content);
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void stickGroupAnnouncement(long groupId, boolean ban, String announcementId, RequestCallback callback) {
        // Here the ban flag selects stick when true and unstick when false.
        ApiRequest request = newApiRequest("cs/app/groupNotice." + (ban ? "stick" : "unstick"))
                .put("groupId", groupId)
                .putString("noticeId", announcementId);
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void searchGroups(String keyword, final ResultCallback<List<GroupInfo>> callback) {
        ApiRequest request = newApiRequest("cs/app/group.search")
                .putString("keyword", keyword);
        HttpClient.getInstance().send(request, new ResultCallback<GroupResult>() {
            @Override
            public void onSuccess(GroupResult groupResult) {
                callback.onSuccess(groupResult.groups);
            }

            @Override
            public void onFailure(String code, String desc) {
                callback.onFailure(code, desc);
            }
        });
    }

    @Override
    public void addListener(SimpleGroupListener listener) {
        // Listeners added here are called by the event listener overrides in onCreate and after a
        // successful alias change in modifyGroupAlias.
        listeners.add(listener);
    }

    @Override
    public void setStickConfig(String targetId, int chatType, boolean stick, RequestCallback callback) {
        ApiRequest request = newApiRequest(stick ? "/cs/app/userConfig.stick" : "/cs/app/userConfig.unstick")
                .putString("targetId", targetId)
                .put("targetType", chatType);
        HttpClient.getInstance().send(request, callback);
    }

    @Override
    public void updateMemberExtensions(long groupId, String targetId, String extensions) {
        // Writes only the local cache, synchronously on the calling thread; no request is sent and
        // listeners are not told.
        ContentValues values = new ContentValues();
        values.put("extensions", extensions);
        updateMemberValues(groupId, targetId, values);
    }

    private void updateMemberValues(long groupId, String targetId, ContentValues values) {
        // The row count returned by the store is dropped, so callers cannot tell whether a cached
        // row matched.
        memberStore.updateMember(groupId, targetId, values);
    }

    @Override
    public void removeMember(final long groupId, final String targetId) {
        // Deletes from the cache only, on the background executor; the server is not contacted.
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                memberStore.deleteMembers(groupId, Collections.singletonList(targetId));
            }
        });
    }

    // ---------- 增量同步 ----------
    @Keep
    public static class GroupMemberListResponse {
        /**
         * Field names map to the JSON keys of the incremental sync response. IncrementalSyncTask
         * adds both lists to the accumulators and uses hasNext to decide whether to request
         * another page.
         */
        @JSONField(name = "groupMemberList")
        public List<GroupMember> groupMembers;
        /**
         * Ids of members deleted from the cache once the last page has arrived.
         */
        @JSONField(name = "removeMemberList")
        public List<String> removeMemberList;

        @JSONField(name = "hasNext")
        public boolean hasNext;
        /**
         * Stored for the group after the last page.
         */
        @JSONField(name = "serverTime")
        public long serverTime;
    }

    @Override
    public void syncGroupMembers(long groupId) {
        // A sync starts only when incremental sync is still allowed, none is marked for this group
        // and onStart has opened the preferences. The static flag is then reread from storage. An
        // opt-out stored earlier, even in a previous run, stops this call and makes every later
        // call return at the first check.
        if (canFetchMemberIncrement && !syncingGroupIds.contains(groupId) && syncPrefs != null) {
            canFetchMemberIncrement = syncPrefs.getBoolean(CAN_FETCH_INCREMENT_KEY, true);
            if (!canFetchMemberIncrement) {
                return;
            }
            // The group is marked before the first request, so a second call for it returns early.
            // Among the sync classes, only the generic failure branch of IncrementalSyncCallback
            // removes it again.
            syncingGroupIds.add(groupId);
            int page = 1;
            // The key is the group id as a decimal string, for example "42" for group 42. With
            // nothing stored it reads 0, so the first sync of group 42 asks for page 1 with
            // lastSyncTime 0 and empty accumulators.
            long lastSyncTime = syncPrefs.getLong("" + groupId, 0);
            begin(groupId, page, lastSyncTime, new ArrayList<GroupMember>(), new ArrayList<String>());
        }
    }

    /**
     * Requests one incremental page of up to 500 entries. Every page is sent with the stored
     * timestamp as lastSyncTime.
     */
    void begin(final long groupId, int page, long lastSyncTime,
               final List<GroupMember> allMembers, final List<String> allRemoveIds) {
        // Each page gets its own IncrementalSyncCallback carrying the page number and the shared
        // lists. That is how IncrementalSyncTask knows to ask for page + 1 and where to append the
        // results.
        ApiRequest apiRequest = newApiRequest("/cs/app/groupMember.syncGroupMember")
                .put("groupId", groupId)
                .put("lastSyncGroupMemberTime", lastSyncTime)
                .put("page", page)
                .put("pageSize", 500);
        HttpClient.getInstance().send(apiRequest, new IncrementalSyncCallback(this, lastSyncTime, allMembers, allRemoveIds, groupId, page));
    }

    void fetchAllMembersByPage(final List<GroupMember> allMembers, long groupId, int page) {
        // Full fetch used when the incremental route is refused. Pages of 500 are requested
        // starting at the given page, and each FullSyncCallback appends to the one allMembers
        // list. After the last page, FullSyncTask saves the list with the flag true and stores the
        // serverTime. No removal list is kept on this path.
        ApiRequest request = newApiRequest("cs/app/groupMember.getMembers")
                .put("groupId", groupId)
                .put("pageSize", 500)
                .put("page", page);
        HttpClient.getInstance().send(request, new FullSyncCallback(this, allMembers, groupId, page));
    }
}
