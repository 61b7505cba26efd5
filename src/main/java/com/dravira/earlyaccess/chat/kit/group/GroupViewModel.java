package com.dravira.earlyaccess.chat.kit.group;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import cn.gardero.im.model.MemberParam;
import cn.gardero.netadapter.RequestCallback;
import im.kit.callback.ResultCallback;
import im.kit.sdk.chat.result.ResultListener;

import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.MessageTypeDef;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.listener.GroupListListener;
import com.dravira.earlyaccess.chat.listener.GroupMembersListener;
import com.dravira.earlyaccess.chat.listener.ProgressCallback;
import com.dravira.earlyaccess.chat.service.GroupService;
import com.dravira.earlyaccess.fragment.bean.ResultBean;
import com.dravira.earlyaccess.fragment.bean.group.GroupTitleListData;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.interlayer.im.model.ModelConverter;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.GroupApi;
import com.dravira.earlyaccess.support.common.result.ApiResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups for the chat screens: group info, members, titles and the owner's and managers'
 * operations. Reads and membership changes go through the IM core (ChatFacade.getTranslator());
 * manager operations with an app API (removal, mute, permissions, titles) go through GroupApi.
 * Group and member changes pushed by the IM core are republished on the *UpdateLiveData streams.
 */
public class GroupViewModel extends BaseViewModel {
    private static final int MAX_GROUP_NAME_MEMBERS = 3;

    private final GroupApi groupApi = new GroupApi(this);
    private final MutableLiveData<List<GroupInfo>> groupInfoUpdates = new MutableLiveData<>();
    private final MutableLiveData<List<GroupMember>> groupMemberUpdates = new MutableLiveData<>();
    private final GroupListListener groupListListener = (type, groupInfos) -> groupInfoUpdates.postValue(groupInfos);
    private final GroupMembersListener groupMembersListener = (type, groupId, members) -> groupMemberUpdates.postValue(members);

    public GroupViewModel() {
        GroupService groupService = ChatFacade.getTranslator();
        groupService.addGroupEventListener(groupListListener);
        groupService.addGroupMembersListener(groupMembersListener);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        GroupService groupService = ChatFacade.getTranslator();
        groupService.removeGroupEventListener(groupListListener);
        groupService.removeGroupMembersListener(groupMembersListener);
    }

    private static GroupService groups() {
        return ChatFacade.getTranslator();
    }

    /**
     * Delivers a result callback of the IM core into LiveData.
     */
    private static <T> ResultCallback<T> toLiveData(MutableLiveData<ApiResult<T>> liveData) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                liveData.postValue(new ApiResult<>(t));
            }

            @Override
            public void onFailure(String code, String message) {
                liveData.postValue(new ApiResult<>(code, message));
            }
        };
    }

    private static ProgressCallback toBoolean(MutableLiveData<Boolean> liveData) {
        return new ProgressCallback() {
            @Override
            public void onSuccess() {
                liveData.postValue(true);
            }

            @Override
            public void onFailure(String message) {
                liveData.postValue(false);
            }
        };
    }

    private static RequestCallback toBooleanRequest(MutableLiveData<Boolean> liveData) {
        return response -> liveData.postValue(response.isSuccess());
    }

    private static RequestCallback toResultRequest(MutableLiveData<ApiResult<Boolean>> liveData) {
        return response -> liveData.postValue(response.isSuccess() ? new ApiResult<>(true)
                : new ApiResult<>(response.getCode(), response.getMessage()));
    }

    private static ErrorCallback<ResultBean> toBooleanApi(MutableLiveData<Boolean> liveData) {
        return new ErrorCallback<ResultBean>() {
            @Override
            public void onSuccess(ResultBean resultBean) {
                liveData.setValue(true);
            }

            @Override
            public void onFailure(BaseException e) {
                liveData.setValue(false);
            }
        };
    }

    // ---- group info ----

    public MutableLiveData<ApiResult<GroupInfo>> getGroupInfo(String groupId, boolean refresh) {
        MutableLiveData<ApiResult<GroupInfo>> result = new MutableLiveData<>();
        groups().fetchGroupInfo(Long.parseLong(groupId), refresh, toLiveData(result));
        return result;
    }


    /**
     * Groups changed on the server (name, avatar, settings ...).
     */
    public MutableLiveData<List<GroupInfo>> groupInfoUpdateLiveData() {
        return groupInfoUpdates;
    }


    /**
     * The groups the user is in.
     */
    public MutableLiveData<ApiResult<List<GroupInfo>>> getGroupList() {
        MutableLiveData<ApiResult<List<GroupInfo>>> result = new MutableLiveData<>();
        groups().queryGroups(toLiveData(result));
        return result;
    }

    // ---- members ----

    /**
     * Members added, removed or changed on the server.
     */
    public MutableLiveData<List<GroupMember>> groupMembersUpdateLiveData() {
        return groupMemberUpdates;
    }


    public MutableLiveData<ApiResult<List<GroupMember>>> getGroupMembers(String groupId, boolean refresh) {
        MutableLiveData<ApiResult<List<GroupMember>>> result = new MutableLiveData<>();
        groups().fetchGroupMembers(Long.parseLong(groupId), refresh, toLiveData(result));
        return result;
    }

    /**
     * The members as contact rows, sorted into sections (owner and managers first).
     */
    public MutableLiveData<ApiResult<List<ContactItem>>> getGroupMemberItems(String groupId, boolean refresh) {
        MutableLiveData<ApiResult<List<ContactItem>>> result = new MutableLiveData<>();
        groups().fetchGroupMembers(Long.parseLong(groupId), refresh, new ResultCallback<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> members) {
                List<UserInfo> users = ModelConverter.toUserInfoList(members);
                result.postValue(new ApiResult<>(ContactItem.buildSectionedList(users)));
            }

            @Override
            public void onFailure(String code, String message) {
                result.postValue(new ApiResult<>(code, message));
            }
        });
        return result;
    }



    public MutableLiveData<ApiResult<GroupMember>> getGroupMember(String groupId, String memberId) {
        MutableLiveData<ApiResult<GroupMember>> result = new MutableLiveData<>();
        groups().fetchGroupMember(groupId, memberId, false, toLiveData(result));
        return result;
    }


    /**
     * The member's alias in the group, else the nickname, else the user's name.
     */
    public LiveData<String> getGroupMemberDisplayName(String groupId, String memberId) {
        MutableLiveData<String> result = new MutableLiveData<>();
        getGroupMemberName(groupId, memberId, result::postValue);
        return result;
    }

    public static void getGroupMemberName(String groupId, String memberId, ResultListener<String> listener) {
        groups().fetchGroupMemberCached(groupId, memberId, new ResultCallback<GroupMember>() {
            @Override
            public void onSuccess(GroupMember member) {
                listener.onResult(displayName(member, memberId));
            }

            @Override
            public void onFailure(String code, String message) {
                listener.onResult(displayName(null, memberId));
            }
        });
    }

    private static String displayName(@Nullable GroupMember member, String memberId) {
        if (member != null && !TextUtils.isEmpty(member.alias)) {
            return member.alias;
        }
        if (member != null && !TextUtils.isEmpty(member.nickname)) {
            return member.nickname;
        }
        return ChatFacade.getAccount().getUserDisplayName(memberId);
    }

    /**
     * The muted members of the group.
     */
    public MutableLiveData<ApiResult<List<UserInfo>>> getMutedMembers(String groupId, boolean refresh) {
        MutableLiveData<ApiResult<List<UserInfo>>> result = new MutableLiveData<>();
        groups().fetchMutedMembers(Long.parseLong(groupId), refresh, new ResultCallback<List<GroupMember>>() {
            @Override
            public void onSuccess(List<GroupMember> members) {
                result.postValue(new ApiResult<>(ModelConverter.toUserInfoList(members)));
            }

            @Override
            public void onFailure(String code, String message) {
                result.postValue(new ApiResult<>(code, message));
            }
        });
        return result;
    }

    // ---- the user's own membership ----

    public MutableLiveData<ApiResult<Boolean>> modifyMyGroupAlias(String groupId, String alias) {
        MutableLiveData<ApiResult<Boolean>> result = new MutableLiveData<>();
        groups().modifyGroupAlias(groupId, alias, toResultRequest(result));
        return result;
    }

    public MutableLiveData<Boolean> quitGroup(String groupId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        groups().quitGroup(groupId, toBoolean(result));
        return result;
    }

    public MutableLiveData<Boolean> dismissGroup(String groupId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        groups().dismissGroup(groupId, toBoolean(result));
        return result;
    }

    /**
     * Creates a private group of the user and the picked contacts, named after the first picked
     * members; the result carries the new group's id.
     */
    public MutableLiveData<ApiResult<Long>> createGroup(Context context, List<ContactItem> contacts) {
        MutableLiveData<ApiResult<Long>> result = new MutableLiveData<>();
        List<MemberParam> members = new ArrayList<>();
        StringBuilder name = new StringBuilder();
        for (ContactItem contact : contacts) {
            UserInfo user = contact.getUserInfo();
            MemberParam member = new MemberParam();
            member.appUid = user.uid;
            member.role = GroupMember.GroupMemberType.USER.value();
            members.add(member);
            if (members.size() <= MAX_GROUP_NAME_MEMBERS) {
                if (name.length() > 0) {
                    name.append('、');
                }
                name.append(ChatFacade.getAccount().getUserDisplayName(user));
            }
        }
        groups().createGroup(ChatFacade.getUserId2(), name.toString(), "", MessageTypeDef.PRIVATE, members, toLiveData(result));
        return result;
    }

    // ---- owner and manager operations ----

    public MutableLiveData<Boolean> addGroupMembers(GroupInfo groupInfo, List<String> memberIds) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        groups().addMembersToGroup(groupInfo, memberIds, toBooleanRequest(result));
        return result;
    }

    public MutableLiveData<Boolean> removeGroupMembers(GroupInfo groupInfo, List<String> memberIds) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        groupApi.removeGroupMembers(groupInfo.target, memberIds, toBooleanApi(result));
        return result;
    }

    /**
     * Removes the member and keeps them from joining again.
     */
    public MutableLiveData<Boolean> kickOff(String groupId, String memberId) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        groupApi.removeGroupMember(groupId, memberId, resultBean -> result.setValue(true));
        return result;
    }

    public MutableLiveData<Boolean> addGroupManagers(String groupId, List<String> memberIds) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        groups().addGroupManagers(groupId, memberIds, toBoolean(result));
        return result;
    }

    public MutableLiveData<Boolean> removeGroupManagers(String groupId, List<String> memberIds) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        groups().setGroupAdmins(groupId, false, memberIds, toBoolean(result));
        return result;
    }

    /**
     * Sets a manager's permission mask (ImPermit bits).
     */
    public MutableLiveData<Boolean> setGroupMemberPermission(String groupId, String memberId, long permission) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        groupApi.setAdminPermission(groupId, memberId, String.valueOf(permission), resultBean -> result.setValue(true));
        return result;
    }

    /**
     * Mutes the members for the given minutes, or lifts their mute.
     */
    public MutableLiveData<Boolean> muteGroupMembers(String groupId, boolean mute, List<String> memberIds, int minutes) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        if (mute) {
            groupApi.muteGroupMembers(groupId, memberIds, minutes, toBooleanApi(result));
        } else {
            groupApi.unmuteGroupMembers(groupId, memberIds, toBooleanApi(result));
        }
        return result;
    }

    /**
     * Mutes or unmutes the whole group (its banType).
     */
    public MutableLiveData<ApiResult<Boolean>> muteAll(String groupId, boolean mute) {
        MutableLiveData<ApiResult<Boolean>> result = new MutableLiveData<>();
        GroupInfo groupInfo = groups().getGroupInfoCached(Long.parseLong(groupId), false);
        if (groupInfo == null) {
            result.setValue(new ApiResult<>(null, "群信息加载中，请稍后重试"));
            return result;
        }
        groupInfo.banType = mute ? 1 : 0;
        Map<String, Object> fields = new HashMap<>();
        fields.put("banType", groupInfo.banType);
        groups().updateGroupInfoFields(groupInfo, fields, toResultRequest(result));
        return result;
    }

    // ---- member titles ----

    /**
     * The level titles of the group; type "1" normal, "2" special, null all.
     */
    public MutableLiveData<List<GroupTitleListData.GroupTitle>> getGroupTitles(long groupId, String type) {
        MutableLiveData<List<GroupTitleListData.GroupTitle>> result = new MutableLiveData<>();
        groupApi.getGroupTitleList(groupId, type, data -> result.setValue(data == null ? Collections.emptyList() : data.getList()));
        return result;
    }


    public MutableLiveData<Boolean> updateGroupTitle(long groupId, long titleId, String title) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        groupApi.editGroupTitle(groupId, String.valueOf(titleId), title, data -> result.setValue(true));
        return result;
    }

    /**
     * Failures of the app API calls above, as results.
     */
    public void observeError(LifecycleOwner owner, Observer<ApiResult<Object>> observer) {
        getMessage().observe(owner, message -> {
            if (message instanceof BaseException) {
                BaseException e = (BaseException) message;
                observer.onChanged(new ApiResult<>(e.mtopErrorCode, e.errMsg));
            }
        });
    }

}
