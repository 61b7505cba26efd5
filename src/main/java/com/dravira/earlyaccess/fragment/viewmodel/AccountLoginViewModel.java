/*
 * Password login for the UI. login checks the input locally, calls AccountRequest.loginByPassword
 * and reports through LiveData, switching the shared loading state from BaseViewModel on and off
 * around the request. Success publishes the response. Failure publishes null and sends the
 * exception both to the base message LiveData and to loginError.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.AccountRequest;
import com.dravira.earlyaccess.util.DeviceUtils;

public class AccountLoginViewModel extends BaseViewModel {
    private AccountRequest accountRepository;

    /**
     * One instance is reused for every login call, so observers see each attempt's outcome on the
     * same object.
     */
    private MutableLiveData<AccountResponseEnvelope> loginResult = new MutableLiveData<>();

    private MutableLiveData<BaseException> loginError = new MutableLiveData<>();


    public AccountLoginViewModel() {
        accountRepository = new AccountRequest(this);
    }

    public MutableLiveData<AccountResponseEnvelope> login(String username, String password, String otp) {
        final MutableLiveData<AccountResponseEnvelope> result = loginResult;

        // Invalid input publishes null without starting the loading state or a request.
        if (!DeviceUtils.checkAccountInput(username, password)) {
            result.setValue(null);
            return result;
        }

        loadingLiveData.setLoadingState(true, " ", 1);

        accountRepository.loginByPassword(username, password, otp, new ErrorCallback<AccountResponseEnvelope>() {
            @Override
            public void onSuccess(AccountResponseEnvelope response) {

                loadingLiveData.setLoading(false);
                result.setValue(response);

            }

            @Override
            public void onFailure(BaseException e) {
                loadingLiveData.setLoading(false);
                // On failure, observers of the returned LiveData get null, while the exception
                // itself goes to getMessage and getErrorLiveData.
                result.setValue(null);
                ToastUtils.showShort(e.getMessage());
                getMessage().setValue(e);
                getErrorLiveData().setValue(e);

            }
        });
        return result;
    }


    public MutableLiveData<BaseException> getErrorLiveData() {
        return loginError;
    }
}
