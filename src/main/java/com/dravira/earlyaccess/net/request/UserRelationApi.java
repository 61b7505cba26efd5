/*
 * Sends friend and block requests to FriendService. Each method builds a string map, parses the
 * reply through BaseMtopResponseTransformer into the TypeToken's type, and hands it to an
 * inherited dispatcher. Only getUserRelation uses requestSilently. Every other method goes through
 * requestWithTypedLoading, which here is called with both ResultCallback and ErrorCallback.
 */
package com.dravira.earlyaccess.net.request;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.fragment.bean.RelationBean;
import com.dravira.earlyaccess.fragment.bean.ResultBean;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.api.FriendService;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;

import java.util.HashMap;

import io.reactivex.Observable;

public class UserRelationApi extends BaseRequest {

    public UserRelationApi(BaseViewModel model) {
        super(model);
    }

    /**
     * 获取用户关系
     */
    public void getUserRelation(String userId, ResultCallback<RelationBean> callback) {
        // The relation is looked up by userId and parsed as a RelationBean.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        Observable<RelationBean> single = createApi(FriendService.class).getRelation(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<RelationBean>() {
        }));
        requestSilently(single, callback);
    }

    /**
     * blockUser and unblockUser both send the target under blockUserId; only the FriendService
     * method called differs.
     */
    public void blockUser(String userId, ResultCallback<ResultBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("blockUserId", userId);
        Observable<ResultBean> single = createApi(FriendService.class).block(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
        }));
        requestWithTypedLoading(single, callback);
    }

    public void unblockUser(String userId, ErrorCallback<ResultBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("blockUserId", userId);
        Observable<ResultBean> single = createApi(FriendService.class).unblock(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
        }));
        requestWithTypedLoading(single, listener);
    }

    /**
     * Ends the friendship with the user (friend.remove). A plain ResultCallback only hears of
     * success; an ErrorCallback also hears the failure.
     */
    public void deleteFriend(String userId, ResultCallback<ResultBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        // The friend is named by friendUid, the same key addFriend uses.
        map.put("friendUid", userId);
        Observable<ResultBean> single = createApi(FriendService.class).removeFriend(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
        }));
        requestWithTypedLoading(single, callback);
    }

    /**
     * addFriend and sendFriendApply both call applyFriend with different keys. This method sends
     * only friendUid, while sendFriendApply sends toUid with applyContent, sourceType and
     * sourceId.
     */
    public void addFriend(String userId, ErrorCallback<ResultBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("friendUid", userId);
        Observable<ResultBean> single = createApi(FriendService.class).applyFriend(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
        }));
        requestWithTypedLoading(single, listener);
    }

    public void sendFriendApply(String userId, String content, int approvalWay, String sourceId, ErrorCallback<ResultBean> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("toUid", userId);
        map.put("applyContent", content);
        // approvalWay is sent under sourceType as its decimal string, so 2 becomes "2"; content
        // and sourceId are put as given.
        map.put("sourceType", String.valueOf(approvalWay));
        map.put("sourceId", sourceId);
        Observable<ResultBean> single = createApi(FriendService.class).applyFriend(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
        }));
        requestWithTypedLoading(single, listener);
    }

    public void getFriendList(int page, int pageSize, ResultCallback<ListData<UserInfo>> callback) {
        HashMap<String, String> map = new HashMap<>();
        // page is sent unchanged as offset and pageSize as given; the reply is parsed as a
        // ListData of UserInfo.
        map.put("offset", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        Observable<ListData<UserInfo>> single = createApi(FriendService.class).getFriends(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ListData<UserInfo>>() {
        }));
        requestWithTypedLoading(single, callback);
    }

    /**
     * uid, applyId and state go to auditFriend as decimal strings, and state is sent unchanged.
     */
    public void handleFriendApply(long uid, long applyId, int state, ResultCallback<ResultBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(uid));
        map.put("applyId", String.valueOf(applyId));
        map.put("state", String.valueOf(state));
        Observable<ResultBean> single = createApi(FriendService.class).auditFriend(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>() {
        }));
        requestWithTypedLoading(single, callback);
    }
}
