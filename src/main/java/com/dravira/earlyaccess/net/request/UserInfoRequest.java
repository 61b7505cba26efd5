/*
 * Looks up account profiles for a list of user ids and returns them to an ErrorCallback. The
 * request runs on the IO scheduler. The response's data object is turned back into JSON text and
 * parsed with the shared Gson into UserListResult.
 */
package com.dravira.earlyaccess.net.request;

import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.fragment.bean.UserListResult;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.api.BetaAccountService;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class UserInfoRequest {
    public void fetchUsers(List<String> uids, ErrorCallback<UserListResult> callback) {
        HashMap<String, String> params = new HashMap<>();
        // The list's toString is sent as is; for an ArrayList holding u1 and u2 that is [u1, u2].
        params.put("uids", uids.toString());
        MtopClient.getService(BetaAccountService.class)
                .queryAccountProfiles(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<MtopResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MtopResponse t) {
                       String json = t.getDataJsonObject().toString();
                       UserListResult userList = MtopClient.getGson().fromJson(json, UserListResult.class);
                       callback.onSuccess(userList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors that are not a BaseException are wrapped with their message and
                        // the default mtop code.
                        if(e instanceof BaseException){
                            callback.onFailure((BaseException)e);
                        }else {
                            callback.onFailure(new BaseException(e.getMessage()));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
