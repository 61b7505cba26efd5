/*
 * Loads a group's details into one lazily created LiveData, using the GroupApi inherited from
 * JoinGroupViewModel. loadGroupInfo and refreshGroupInfo follow the same steps but call different
 * endpoints. Both write to the same LiveData, so an observer sees whichever request finishes last.
 * A response without a positive group id counts as a failure: it shows a toast and sends null to
 * the message LiveData, and the group LiveData keeps its previous value.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.fragment.bean.JoinGroupInfo;
import com.dravira.earlyaccess.fragment.bean.group.GroupDetail;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;

public class GroupInfoViewModel extends JoinGroupViewModel {

    private MutableLiveData<JoinGroupInfo> groupInfoData;

    public MutableLiveData<JoinGroupInfo> loadGroupInfo(long roomId) {
        MutableLiveData<JoinGroupInfo> result = getGroupInfoData();
        loadingLiveData.setLoadingState(true, "加载中", 1);

        groupApi.getGroupList(roomId, new ErrorCallback<GroupDetail>() {

            @Override
            public void onSuccess(GroupDetail info) {
                loadingLiveData.setLoading(false);
                if (info == null || info.groupId <= 0) {
                    ToastUtils.showShort("获取群信息失败");
                    getMessage().postValue(null);
                    return;
                }
                // The GroupDetail is converted to JoinGroupInfo here, so observers of this
                // LiveData only receive the converted form.
                result.setValue(info.toJoinGroupInfo());
            }

            @Override
            public void onFailure(BaseException exception) {
                loadingLiveData.setLoading(false);
                getMessage().postValue(exception);
            }
        });
        return result;
    }

    public MutableLiveData<JoinGroupInfo> refreshGroupInfo(long roomId) {
        MutableLiveData<JoinGroupInfo> result = getGroupInfoData();
        loadingLiveData.setLoadingState(true, "加载中", 1);

        groupApi.getGroupSummary(roomId, new ErrorCallback<GroupDetail>() {

            @Override
            public void onSuccess(GroupDetail info) {
                loadingLiveData.setLoading(false);
                if (info == null || info.groupId <= 0) {
                    ToastUtils.showShort("获取群信息失败");
                    getMessage().postValue(null);
                    return;
                }
                result.setValue(info.toJoinGroupInfo());
            }

            // The exception goes only to the message LiveData. The group LiveData is not touched,
            // so a failed refresh leaves the last good value in place.
            @Override
            public void onFailure(BaseException exception) {
                loadingLiveData.setLoading(false);
                getMessage().postValue(exception);
            }
        });
        return result;
    }

    /**
     * The LiveData is created on first use and then kept, so both load methods and outside callers
     * share one instance.
     */
    public MutableLiveData<JoinGroupInfo> getGroupInfoData() {
        if (groupInfoData == null) {
            groupInfoData = new MutableLiveData<>();
        }
        return groupInfoData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
