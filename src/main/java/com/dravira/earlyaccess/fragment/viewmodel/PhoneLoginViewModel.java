/*
 * Handles phone login in two steps. First, requestSmsCode asks the server for a code for a number;
 * then loginWithPhone submits the number with the received code. Each step publishes its response
 * through its own shared LiveData, with null for rejected input or a failed request. A failure in
 * either step also shows a toast, goes to the message LiveData, and is stored in that step's own
 * error LiveData, so the screen can tell which step failed.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.AccountRequest;
import com.dravira.earlyaccess.util.DeviceUtils;

public class PhoneLoginViewModel extends BaseViewModel {

    private MutableLiveData<AccountResponseEnvelope> accountLiveData = new MutableLiveData<>();
    private MutableLiveData<AccountResponseEnvelope> loginLiveData = new MutableLiveData<>();
    /**
     * This is set only when requestSmsCode fails; verifyErrorData is set only when loginWithPhone
     * fails.
     */
    private MutableLiveData<BaseException> loginErrorData = new MutableLiveData<>();
    private MutableLiveData<BaseException> verifyErrorData = new MutableLiveData<>();
    private AccountRequest accountApi = new AccountRequest(this);

    public MutableLiveData<AccountResponseEnvelope> loginWithPhone(String phone, String captcha) {
        MutableLiveData<AccountResponseEnvelope> result = loginLiveData;
        // Format checks happen locally through DeviceUtils. A bad phone number or code publishes
        // null, shows no toast from here, and sends no request.
        if (!DeviceUtils.checkPhoneNumber(phone)
                || !DeviceUtils.checkVerifyCode(captcha)) {
            result.setValue(null);
            return result;
        }

        loadingLiveData.setLoadingState(true, " ", 1);

        accountApi.verifyMobile(phone, captcha, new ErrorCallback<AccountResponseEnvelope>() {
            @Override
            public void onSuccess(AccountResponseEnvelope data) {
                loadingLiveData.setLoading(false);
                result.setValue(data);
            }

            @Override
            public void onFailure(BaseException exception) {
                loadingLiveData.setLoading(false);
                ToastUtils.showShort(exception.getMessage());
                getMessage().setValue(exception);
                // The error LiveDatas are set before the null result, so an observer of the result
                // can already read the stored error.
                getVerifyError().setValue(exception);
                result.setValue(null);
            }
        });
        return result;
    }

    public MutableLiveData<BaseException> getLoginError() {
        return this.loginErrorData;
    }

    public MutableLiveData<BaseException> getVerifyError() {
        return this.verifyErrorData;
    }

    /* 获取验证码 */
    public MutableLiveData<AccountResponseEnvelope> requestSmsCode(String mobile, String fingerPrint) {
        MutableLiveData<AccountResponseEnvelope> phoneData = accountLiveData;

        if (!DeviceUtils.checkPhoneNumber(mobile)) {
            accountLiveData.setValue(null);
            return phoneData;
        }

        loadingLiveData.setLoadingState(true, " ", 1);
        accountApi.loginByMobile(mobile, fingerPrint, new ErrorCallback<AccountResponseEnvelope>() {

            @Override
            public void onSuccess(AccountResponseEnvelope response) {
                loadingLiveData.setLoading(false);
                accountLiveData.setValue(response);
            }

            @Override
            public void onFailure(BaseException exception) {
                loadingLiveData.setLoading(false);
                // Here the null result comes first and the error LiveDatas are set afterward, the
                // reverse of loginWithPhone.
                accountLiveData.setValue(null);
                ToastUtils.showShort(exception.getMessage());
                getMessage().setValue(exception);
                getLoginError().setValue(exception);
            }
        });

        return phoneData;
    }
}
