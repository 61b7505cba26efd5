/*
 * Wraps friend-relation requests for the UI. Each method creates a fresh LiveData, starts a
 * UserRelationApi call and returns the LiveData at once; the callback fills it later with
 * setValue, which Android allows only on the main thread. Changes in friend status are also
 * broadcast as FriendSelection events on the default EventBus for subscribers elsewhere, including
 * on some server errors that reveal the real status.
 */
package com.dravira.earlyaccess.chat.kit.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.friend.FriendSelection;
import com.dravira.earlyaccess.fragment.bean.RelationBean;
import com.dravira.earlyaccess.fragment.bean.ResultBean;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.UserRelationApi;

import java.util.ArrayList;
import java.util.List;

import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.support.common.result.ApiResult;

import org.greenrobot.eventbus.EventBus;

public class FriendViewModel extends BaseViewModel {

    private UserRelationApi api = new UserRelationApi(this);




    public MutableLiveData<RelationBean> fetchRelation(String userId) {

        MutableLiveData<RelationBean> relation = new MutableLiveData<>();

        // The event is posted before setValue, so EventBus subscribers see the friend flag before
        // this LiveData's observers do.
        api.getUserRelation(userId, result -> {
            EventBus.getDefault().post(new FriendSelection(userId, result.friend));
            relation.setValue(result);
        });

        return relation;

    }

    public MutableLiveData<Boolean> deleteFriend(String userId) {
        MutableLiveData<Boolean> noticeByValue = new MutableLiveData<>();
        api.deleteFriend(userId, new ErrorCallback<ResultBean>() {
            @Override
            public void onFailure(BaseException e) {
                noticeByValue.setValue(false);
                ToastUtils.showShort(e.errMsg);
                // The server reports they were not friends anyway, so the UI is told the relation
                // is gone even though the delete failed.
                if ("FAIL_BIZ_NOT_FRIEND".equals(e.mtopErrorCode)) {
                    EventBus.getDefault().post(new FriendSelection(userId, false));
                }
            }

            @Override
            public void onSuccess(ResultBean result) {
                noticeByValue.setValue(true);
                EventBus.getDefault().post(new FriendSelection(userId, false));
            }
        });
        return noticeByValue;
    }

    /**
     * blocked=true runs blockUser (relation.block) and blocked=false unblockUser; either sets true
     * once the server took it. Failures leave it unset.
     */
    public MutableLiveData<Boolean> updateFriendship(String userId, boolean blocked) {
        MutableLiveData<Boolean> isBlocked = new MutableLiveData<>();
        if (blocked) {
            api.blockUser(userId, result -> {
                // A false result flag leaves the LiveData unset.
                if (result.result) {
                    isBlocked.setValue(true);
                }
            });
        } else {
            api.unblockUser(userId, new ErrorCallback<ResultBean>() {
                @Override
                public void onSuccess(ResultBean result) {
                    isBlocked.setValue(true);
                }

                @Override
                public void onFailure(BaseException e) {
                    ToastUtils.showShort(e.errMsg);
                    // This error means the two users are friends, so the event resyncs the UI to
                    // that state, while isBlocked stays unset.
                    if ("FAIL_BIZ_YOU_ARE_FRIEND".equals(e.mtopErrorCode)) {
                        EventBus.getDefault().post(new FriendSelection(userId, true));
                    }
                }
            });
        }
        return isBlocked;
    }

    public MutableLiveData<Boolean> addFriend(String userId, String content, int action, String from) {
        MutableLiveData<Boolean> noticeByValue = new MutableLiveData<>();
        int actual = action;
        // TextUtils.isEmpty also catches null, so from.equals only runs on a non-empty string. The
        // action is forced to 0 when from is empty, or when from is "0" and action is 1; e.g.
        // action 1 with from "0" sends 0, action 1 with from "3" sends 1, and action 2 with from
        // "" sends 0.
        if (TextUtils.isEmpty(from) || (from.equals("0") && action == 1)) {
            actual = 0;
        }

        api.sendFriendApply(userId, content, actual, from, new ErrorCallback<ResultBean>() {
            @Override
            public void onFailure(BaseException e) {

                noticeByValue.setValue(false);

                ToastUtils.showShort(e.errMsg);
                // An existing friendship is reported as friend=true, so the UI shows them as
                // friends despite the failed apply.
                if ("FAIL_BIZ_FRIEND_ALREADY_EXIST".equals(e.mtopErrorCode)) {
                    EventBus.getDefault().post(new FriendSelection(userId, true));
                } else if ("FAIL_BIZ_FRIEND_OUT_OF_QUOTA".equals(e.mtopErrorCode)) {
                }
            }

            @Override
            public void onSuccess(ResultBean result) {
                noticeByValue.setValue(true);
            }
        });

        return noticeByValue;
    }

    /**
     * One page of friends; a failed request gives a failed ApiResult.
     */
    public MutableLiveData<ApiResult<List<UserInfo>>> fetchFriends(int offset, int rows) {
        MutableLiveData<ApiResult<List<UserInfo>>> userInfo = new MutableLiveData<>();
        api.getFriendList(offset, rows, new ErrorCallback<ListData<UserInfo>>() {
            @Override
            public void onSuccess(ListData<UserInfo> result) {
                // A null page or null content becomes an empty list, so observers of a success
                // always get a non-null list.
                userInfo.setValue(new ApiResult<>(result == null || result.content == null ? new ArrayList<>() : result.content));
            }

            @Override
            public void onFailure(BaseException e) {
                // The failure carries the exception message, not the server errMsg shown in the
                // toasts elsewhere.
                userInfo.setValue(new ApiResult<>(e.getMessage()));
            }
        });
        return userInfo;
    }

    public MutableLiveData<Boolean> respondToRequest(long respId, long sourceId, int action) {
        MutableLiveData<Boolean> resolved = new MutableLiveData<>();
        api.handleFriendApply(respId, sourceId, action, new ErrorCallback<ResultBean>() {
            @Override
            public void onFailure(BaseException e) {
                ToastUtils.showShort(e.errMsg);
                // Failure and a null response both set null, so observers see true, false or null,
                // where null means the outcome is unknown.
                resolved.setValue(null);
            }

            @Override
            public void onSuccess(ResultBean result) {
                resolved.setValue(result == null ? null : result.result);

            }
        });
        return resolved;
    }


}
