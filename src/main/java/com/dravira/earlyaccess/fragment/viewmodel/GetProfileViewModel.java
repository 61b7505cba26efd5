/*
 * Fetches the current account and publishes it through one LiveData shared by every call, writing
 * null on failure.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.module.user.account.AccountBean;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.AccountRequest;

public class GetProfileViewModel extends BaseViewModel {

    private MutableLiveData<AccountBean> profileData = new MutableLiveData<>();
    private AccountRequest accountApi = new AccountRequest(this);

    public MutableLiveData<AccountBean> loadProfile(boolean partial) {
        MutableLiveData<AccountBean> result = profileData;
        // Only a partial load shows the loading state, but both callback paths clear it. So
        // getProfile, which passes false, still emits a loading-hidden update when it finishes.
        if (partial) {
            loadingLiveData.setLoadingState(true, "加载中", 1);
        }
        accountApi.getAccountInfo(new ErrorCallback<AccountBean>() {
            @Override
            public void onSuccess(AccountBean data) {
                loadingLiveData.setLoading(false);
                result.setValue(data);
            }

            @Override
            public void onFailure(BaseException exception) {
                loadingLiveData.setLoading(false);
                result.setValue(null);
                // The null result is published first, then the exception is sent to the message
                // LiveData.
                getMessage().setValue(exception);
            }
        });
        return result;
    }

    public MutableLiveData<AccountBean> getProfile() {
        return loadProfile(false);
    }

}
