/*
 * Sends a username and password to AccountRequest.verifyMobile and publishes the reply on the
 * shared loginResult LiveData, raising the loading state around the request. Empty input
 * short-circuits with a null value and no request. On failure a toast is shown and the error goes
 * to getMessage().
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.AccountRequest;

public class ThirdPartyLoginViewModel extends BaseViewModel {

    private MutableLiveData<AccountResponseEnvelope> loginResult = new MutableLiveData<>();
    private AccountRequest loginRequest = new AccountRequest( this);

    public MutableLiveData<AccountResponseEnvelope> login(String username, String password) {
        MutableLiveData<AccountResponseEnvelope>
                result = loginResult;
        // TextUtils.isEmpty treats null and "" alike, so a missing field of either kind yields
        // null without a network call.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            result.setValue(null);
            return result;
        }
        loadingLiveData.setLoadingState(true, "加载中",1);
        loginRequest.verifyMobile(username, password, new ErrorCallback<AccountResponseEnvelope>() {
            @Override
            public void onSuccess(AccountResponseEnvelope data) {
                loadingLiveData.setLoadingState(false, "加载中",1);
                result.setValue(data);
            }

            @Override
            public void onFailure(BaseException e) {
                loadingLiveData.setLoadingState(false, "加载中",1);
                ToastUtils.showShort(e.getMessage());
                // The exception object itself is set on the message LiveData, not its text.
                getMessage().setValue(e);
            }
        });
        return result;
    }

}
