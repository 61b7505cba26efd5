/*
 * Submits a decision on a group join application and publishes the outcome. A response counts as
 * success only when it is non-null and its result flag is true. Anything else publishes null with
 * a toast, including a failed request. A failed request is also recorded as a log event.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.fragment.bean.group.JoinGroupData;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.GroupApi;
import com.dravira.earlyaccess.stat.report.LogEvent;

public class NotiCenterViewModel extends BaseViewModel {

    protected GroupApi groupApi = new GroupApi(this);

    /**
     * 审核加群申请
     */
    public MutableLiveData<JoinGroupData> verifyGroupInvite(final long groupId
            , final String inviteCode
            , final int result
            , final long userId
            , final String reason) {
        MutableLiveData<JoinGroupData> data = new MutableLiveData<>();
        // Shows loading with an empty message and sets the load type at the same time.
        loadingLiveData.setLoadingType(true, 1);
        // The result argument is passed to auditJoinApply as given; this method does not check its
        // value.
        groupApi.auditJoinApply(groupId, inviteCode, result, userId, reason, new ErrorCallback<JoinGroupData>() {
            @Override
            public void onSuccess(JoinGroupData joinGroupData) {
                loadingLiveData.setLoading(false);
                if (joinGroupData != null && joinGroupData.result) {
                    data.setValue(joinGroupData);
                    return;
                }

                ToastUtils.showShort("验证失败");
                data.setValue(null);
            }

            @Override
            public void onFailure(BaseException exception) {
                loadingLiveData.setLoading(false);
                data.setValue(null);
                ToastUtils.showShort(exception.errMsg);
                // The failure event records the page, the item, a fail status and the server's
                // error text.
                new LogEvent.EventBuilder("event")
                        .page("system_message")
                        .item("system_message_talk")
                        .status("fail")
                        .errorMessage(exception.errMsg).commit();
            }
        });
        return data;
    }
}
