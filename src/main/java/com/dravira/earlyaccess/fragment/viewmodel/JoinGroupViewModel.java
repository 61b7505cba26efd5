/*
 * Joins a group through GroupApi and publishes the outcome on one lazily created LiveData shared
 * by every join call. The two shorter join methods both lead to joinGroupWithLoading, with no
 * verification info and no loading state. When the server reports success and includes a group,
 * the code may mark the group in ConversationMarks and asks the chat service to fetch its
 * conversation info. A null value signals a failed or empty response.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.kit.utils.ConversationMarks;
import com.dravira.earlyaccess.fragment.bean.group.GroupVerifyInfo;
import com.dravira.earlyaccess.fragment.bean.group.JoinResult;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.interlayer.ag.AgimLog;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.GroupApi;
import com.dravira.earlyaccess.logging.rx.SimpleObserver;

public class JoinGroupViewModel extends BaseViewModel {

    /**
     * This field is protected so that subclasses such as GroupInfoViewModel can send their own
     * group requests with it.
     */
    protected GroupApi groupApi = new GroupApi(this);
    private MutableLiveData<JoinResult> joinResult;

    public MutableLiveData<JoinResult> joinGroup(final long roomId) {
        return joinGroupWithInfo(roomId, null);
    }

    public MutableLiveData<JoinResult> getJoinResult() {
        if (joinResult == null) {
            joinResult = new MutableLiveData<>();
        }
        return joinResult;
    }

    public MutableLiveData<JoinResult> joinGroupWithInfo(final long roomId, final GroupVerifyInfo verifyInfo) {
        return joinGroupWithLoading(roomId, verifyInfo, false);
    }

    public MutableLiveData<JoinResult> joinGroupWithLoading(final long roomId, final GroupVerifyInfo verifyInfo, final boolean loading) {
        MutableLiveData<JoinResult> resultLiveData = getJoinResult();

        // The loading state is shown and cleared only when loading is true, so calls without it
        // never touch the indicator.
        if (loading) {
            loadingLiveData.setLoadingState(true, "加载中", 1);
        }
        groupApi.updateGroupVerify(roomId, verifyInfo, new ErrorCallback<JoinResult>() {

            @Override
            public void onSuccess(JoinResult data) {
                if (loading) {
                    loadingLiveData.setLoading(false);
                }
                if (data == null) {
                    resultLiveData.setValue(null);
                    ToastUtils.showShort("获取群信息失败");
                    getMessage().postValue(null);
                    return;
                }

                if (data.isSuccess() && data.group != null) {
                    // Only a status other than 1 marks the group. The conversation fetch below
                    // runs for any successful join that includes a group.
                    if (data.status != 1 ) {
                        ConversationMarks.addNewcomer2(data.group.groupId + "");
                    }
                    ChatFacade.getConversationService().fetchConversationInfo(new Conversation(Conversation.ConversationType.Group, String.valueOf(data.group.groupId)))
                            .subscribe(new SimpleObserver<ConversationInfo>() {
                                @Override
                                public void onError(Throwable e) {
                                    AgimLog.logException("create Group Conversation", e);
                                }
                            });
                }
                // The result is published whether or not isSuccess() is true, so observers must
                // check the result's own success flag.
                resultLiveData.setValue(data);
            }

            @Override
            public void onFailure(BaseException exception) {
                if (loading) {
                    loadingLiveData.setLoading(false);
                }
                // A failure publishes null and toasts the exception text. Unlike an empty
                // response, it sends nothing to the message LiveData.
                resultLiveData.setValue(null);
                ToastUtils.showShort(exception.getMessage());
            }
        });
        return resultLiveData;
    }
}
