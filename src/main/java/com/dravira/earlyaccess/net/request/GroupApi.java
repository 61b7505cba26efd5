/*
 * Sends the IM group management requests. Most methods follow one pattern: string parameters go
 * into a fresh HashMap, an ImGroupService call is composed with BaseMtopResponseTransformer and a
 * TypeToken for the reply type, and the result goes to one of the inherited dispatchers
 * requestSilently, requestWithLoading or requestWithTypedLoading. Member paging, quitting and
 * dismissing instead go through ChatManager's group manager. Their callbacks are bridged into an
 * Observable with Observable.create so they reach the same dispatchers. List-valued parameters
 * such as uids and adminIds are sent as JSON array strings made by fastjson.
 */
package com.dravira.earlyaccess.net.request;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.fragment.bean.GroupIdBean;
import com.dravira.earlyaccess.fragment.bean.GroupMemberList;
import com.dravira.earlyaccess.fragment.bean.ResultBean;
import com.dravira.earlyaccess.fragment.bean.ResultIdBean;
import com.dravira.earlyaccess.fragment.bean.group.GroupDetail;
import com.dravira.earlyaccess.fragment.bean.group.GroupTitleListData;
import com.dravira.earlyaccess.fragment.bean.group.GroupVerifyInfo;
import com.dravira.earlyaccess.fragment.bean.group.JoinGroupData;
import com.dravira.earlyaccess.fragment.bean.group.JoinResult;
import com.dravira.earlyaccess.fragment.bean.group.RecallGroupMessageData;
import com.dravira.earlyaccess.fragment.bean.group.RecallGroupMessageResponse;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.api.ImGroupService;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;

import java.util.HashMap;
import java.util.List;

import cn.gardero.im.model.GroupMember;
import cn.gardero.netadapter.RequestCallback;
import imsdk.lib.core.client.ChatManager;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class GroupApi extends BaseRequest {

    public GroupApi(BaseViewModel model) {
        super(model);
    }

    /**
     * 通过gameId拉取群id
     */
    public void getGroupInfo(long gameId, ResultCallback<GroupIdBean> callback) {
        // Calls the same getGroupInfo endpoint as queryGroupDetail, keyed by gameId, but parses
        // the reply only as GroupIdBean.
        HashMap<String, String> map = new HashMap<>();
        map.put("gameId", String.valueOf(gameId));
        Observable<GroupIdBean> single = createApi(ImGroupService.class).getGroupInfo(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<GroupIdBean>() {
        }));
        requestWithLoading(single, callback);
    }

    /**
     * 通过gameId拉取群详情
     */
    public void getGroupList(long gameId, ResultCallback<GroupDetail> callback) {
        // Keyed by gameId. getGroupSummary reaches the same endpoint keyed by groupId, and both go
        // through queryGroupDetail.
        HashMap<String, String> map = new HashMap<>();
        map.put("gameId", String.valueOf(gameId));
        queryGroupDetail(map, callback);
    }

    /**
     * 获取群详情（群摘要信息）
     */
    public void getGroupSummary(long groupId, ResultCallback<GroupDetail> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", String.valueOf(groupId));
        queryGroupDetail(map, callback);
    }

    /**
     * 获取群标题列表
     *
     * @param type    标题类型
     */
    public void getGroupTitleList(long groupId, String type, ResultCallback<GroupTitleListData> callback) {
        // Goes through requestSilently, unlike the detail queries, which use requestWithLoading;
        // type is put in the map as given.
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", String.valueOf(groupId));
        map.put("type", type);
        Observable<GroupTitleListData> single = createApi(ImGroupService.class).listTitles(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<GroupTitleListData>() {
        }));
        requestSilently(single, callback);
    }

    /**
     * Creates a title through modifyTitle with only groupId and the text. editGroupTitle changes
     * an existing title through updateTitle, which also needs a titleId.
     */
    public void createGroupTitle(String groupId, String content, ErrorCallback<ResultBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("title", content);
        Observable<ResultBean> single = createApi(ImGroupService.class).modifyTitle(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
        }));
        requestWithTypedLoading(single, listener);
    }

    /**
     * Shared by getGroupList and getGroupSummary: the caller decides whether the map holds gameId
     * or groupId, and the getGroupInfo reply is parsed as GroupDetail.
     */
    private void queryGroupDetail(HashMap<String, String> map, ResultCallback<GroupDetail> callback) {
        Observable<GroupDetail> single = createApi(ImGroupService.class).getGroupInfo(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<GroupDetail>() {
        }));
        requestWithLoading(single, callback);
    }

    /**
     * 编辑群验证信息
     */
    public void updateGroupVerify(long groupId, GroupVerifyInfo info, ResultCallback<JoinResult> callback) {
        // The verification settings travel through the joinGroup endpoint. groupId is always sent,
        // while additive, the GroupVerifyInfo serialized by a new Gson, is added only when info is
        // not null.
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", String.valueOf(groupId));
        if (info != null) {
            map.put("additive", new Gson().toJson(info));
        }
        Observable<JoinResult> single = createApi(ImGroupService.class).joinGroup(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<JoinResult>() {
        }));
        requestSilently(single, callback);
    }

    /**
     * 设置群管理员
     *
     * @param groupId  群id
     * @param uids     需要设置为管理员的用户id
     * @param callback 回调
     */
    public void setGroupAdmins(String groupId, List<String> uids, ResultCallback<ResultBean> callback) {
        // Builds the same addAdmin request as addGroupAdmins. For example, uids ["12", "34"] go
        // out as adminIds = ["12","34"].
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("adminIds", JSON.toJSONString(uids));
        Observable<ResultBean> single = createApi(ImGroupService.class).addAdmin(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
        }));
        requestSilently(single, callback);
    }

    /**
     * 审核入群申请
     */
    public void auditJoinApply(long groupId, String uids, int approveType, long applyId, String rejectReason, ResultCallback<JoinGroupData> callback) {
        // One audit call per application: the single string uids is sent under uid, approveType
        // becomes auditType, and rejectReason goes into remark as given.
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", String.valueOf(groupId));
        map.put("uid", uids);
        map.put("auditType", String.valueOf(approveType));
        map.put("applyId", String.valueOf(applyId));
        map.put("remark", rejectReason);
        Observable<JoinGroupData> single = createApi(ImGroupService.class).auditJoin(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<JoinGroupData>() {
        }));
        requestSilently(single, callback);
    }

    /**
     * Deletes one notice of the group by noticeId; sendGroupNotice creates notices through
     * createNotice.
     */
    public void deleteGroupNotice(String groupId, String noticeId, ErrorCallback<ResultBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("noticeId", noticeId);
        Observable<ResultBean> single = createApi(ImGroupService.class).deleteNotice(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
        }));
        requestWithTypedLoading(single, listener);
    }

    public void dismissGroup(String groupId, ErrorCallback<ResultBean> listener) {
        // Long.parseLong runs only when the Observable is subscribed, inside Observable.create, so
        // a non-numeric groupId becomes an error of the stream rather than an exception thrown
        // from this method.
        Observable<ResultBean> single = imGroupCall(callback -> ChatManager.getInstance().getGroupManager().dismissGroup(Long.parseLong(groupId), callback));
        requestWithTypedLoading(single, listener);
    }

    /**
     * Sends groupId and msgId to cancelGroupMsg and parses the reply as
     * RecallGroupMessageResponse.
     */
    public void getGroupMessage(long groupId, String msgId, ResultCallback<RecallGroupMessageResponse> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", String.valueOf(groupId));
        map.put("msgId", msgId);
        Observable<RecallGroupMessageResponse> single = createApi(ImGroupService.class).cancelGroupMsg(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<RecallGroupMessageResponse>() {
        }));
        requestSilently(single, callback);
    }

    /**
     * Removes several members at once, with uids sent as a JSON array under uids.
     * removeGroupMember hits the same removeMembers endpoint with one plain uid.
     */
    public void removeGroupMembers(String groupId, List<String> uids, ErrorCallback<ResultBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("uids", JSON.toJSONString(uids));
        Observable<ResultBean> single = createApi(ImGroupService.class).removeMembers(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
        }));
        requestWithTypedLoading(single, listener);
    }

    /**
     * Needs both the titleId of the existing title and the new text; the reply is parsed as
     * RecallGroupMessageData.
     */
    public void editGroupTitle(long groupId, String titleId, String newTitle, ResultCallback<RecallGroupMessageData> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", String.valueOf(groupId));
        map.put("titleId", titleId);
        map.put("title", newTitle);
        Observable<RecallGroupMessageData> single = createApi(ImGroupService.class).updateTitle(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<RecallGroupMessageData>() {
        }));
        requestSilently(single, callback);
    }

    public void addGroupAdmins(String groupId, List<String> uids, ResultCallback<ResultBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("adminIds", JSON.toJSONString(uids));
        Observable<ResultBean> single = createApi(ImGroupService.class).addAdmin(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
        }));
        requestSilently(single, callback);
    }

    /**
     * One page of members from the IM server (cs/app/groupMember.getMembers, paged by "page"),
     * through the IM core's group module.
     */
    public void getGroupMembers(String groupId, int pageNo, int pageSize, ResultCallback<GroupMemberList> callback) {
        // The IM SDK callback is written with its full name, im.kit.callback.ResultCallback,
        // because the simple name ResultCallback here is the app's imported type. pageNo and
        // pageSize are passed to getGroupMembersPage unchanged on subscription, and a failing
        // Long.parseLong becomes a stream error, as in dismissGroup.
        Observable<GroupMemberList> single = Observable.create(emitter -> ChatManager.getInstance().getGroupManager().getGroupMembersPage(Long.parseLong(groupId), pageNo, pageSize,
                new im.kit.callback.ResultCallback<List<GroupMember>>() {
                    @Override
                    public void onSuccess(List<GroupMember> members) {
                        // The member list is wrapped in a new GroupMemberList, and onComplete ends
                        // the stream after this single item.
                        GroupMemberList list = new GroupMemberList();
                        list.members = members;
                        emitter.onNext(list);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // The IM core's code and message are carried in a BaseException, the same
                        // error type imGroupCall uses.
                        emitter.onError(new BaseException(code, message));
                    }
                }));
        requestSilently(single, callback);
    }

    /**
     * uid goes under adminId and switch_ is sent as permit unchanged, so the caller chooses its
     * string form.
     */
    public void setAdminPermission(String groupId, String uid, String switch_, ResultCallback<ResultBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("adminId", uid);
        map.put("permit", switch_);
        Observable<ResultBean> single = createApi(ImGroupService.class).setAdminPermission(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
        }));
        requestSilently(single, callback);
    }

    /**
     * Silent single-member counterpart of removeGroupMembers.
     */
    public void removeGroupMember(String groupId, String uid, ResultCallback<ResultBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("uid", uid);
        Observable<ResultBean> single = createApi(ImGroupService.class).removeMembers(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
        }));
        requestSilently(single, callback);
    }

    public void sendGroupNotice(String groupId, String noticeContent, ErrorCallback<ResultIdBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        // title is always sent as an empty string, so only the content comes from the caller; the
        // reply is parsed as a ResultIdBean.
        map.put("title", "");
        map.put("content", noticeContent);
        Observable<ResultIdBean> single = createApi(ImGroupService.class).createNotice(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultIdBean>() {
        }));
        requestWithTypedLoading(single, listener);
    }

    public void quitGroup(String groupId, ErrorCallback<ResultBean> listener) {
        // Uses the same bridge as dismissGroup but calls quitGroup on the IM group manager, with
        // the same deferred Long.parseLong.
        Observable<ResultBean> single = imGroupCall(callback -> ChatManager.getInstance().getGroupManager().quitGroup(Long.parseLong(groupId), callback));
        requestWithTypedLoading(single, listener);
    }

    /**
     * muteTime goes out as duration in decimal and the members as a JSON array. unmuteGroupMembers
     * sends the same array to dropBanMembers and takes no duration.
     */
    public void muteGroupMembers(String groupId, List<String> uids, int muteTime, ErrorCallback<ResultBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("uids", JSON.toJSONString(uids));
        map.put("duration", String.valueOf(muteTime));
        Observable<ResultBean> single = createApi(ImGroupService.class).banMembers(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
        }));
        requestWithTypedLoading(single, listener);
    }

    public void unmuteGroupMembers(String groupId, List<String> uids, ErrorCallback<ResultBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("groupId", groupId);
        map.put("uids", JSON.toJSONString(uids));
        Observable<ResultBean> single = createApi(ImGroupService.class).dropBanMembers(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
        }));
        requestWithTypedLoading(single, listener);
    }

    /**
     * Quitting and dismissing have no gateway API: they go to the IM server (cs/app/groupMember.quit,
     * cs/app/group.dismiss) through the IM core's group module; success gives a ResultBean with
     * result true, a refusal a BaseException with the server's code and message.
     */
    private static Observable<ResultBean> imGroupCall(Consumer<RequestCallback> call) {
        // call.accept runs once per subscription and hands the IM core a RequestCallback lambda.
        // Each response ends the stream either with one item followed by onComplete or with
        // onError. The emitted ResultBean has only its result field set.
        return Observable.create(emitter -> call.accept(response -> {
            if (response.isSuccess()) {
                ResultBean bean = new ResultBean();
                bean.result = true;
                emitter.onNext(bean);
                emitter.onComplete();
            } else {
                emitter.onError(new BaseException(response.getCode(), response.getMessage()));
            }
        }));
    }
}
