/*
 * Phone binding with SMS verification. requestTelephoneVerify checks the number and calls
 * bindThirdParty. When the reply is a NEED_VERIFY_ACCOUNT error carrying verification groups, the
 * groups are kept and an SMS code is sent with the first group's token. submitVerifyCode then
 * checks the code and, when a phone is pending and there is no second group, sends the bind for
 * the pending phone again. Results flow through three shared LiveData fields, so repeated calls
 * notify the same observers.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.user.account.AccountError;
import com.dravira.earlyaccess.module.user.account.AccountErrorResponse;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.module.user.account.AccountVerification;
import com.dravira.earlyaccess.module.user.account.AccountVerificationGroup;
import com.dravira.earlyaccess.module.user.account.callback.AccountResultCallback;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.AccountRequest;
import com.dravira.earlyaccess.util.DeviceUtils;

public class ChangeProfileViewModel extends BaseViewModel {

    /**
     * Returned by requestTelephoneVerify and verifyAccount, and also set by sendSmsCode.
     */
    private MutableLiveData<AccountResponseEnvelope> phoneResultLiveData = new MutableLiveData<>();
    /**
     * Set only by sendSmsCode.
     */
    private MutableLiveData<AccountResponseEnvelope> smsResultLiveData = new MutableLiveData<>();
    /**
     * Returned by submitVerifyCode, and also set when a bind succeeds.
     */
    private MutableLiveData<AccountResponseEnvelope> verifyResultLiveData = new MutableLiveData<>();

    /**
     * Groups from the most recent verification-required error; the group at index 0 supplies the
     * default token.
     */
    private AccountVerificationGroup[] verificationGroups;
    private boolean telephoneRequested = false;
    /**
     * Number kept so submitVerifyCode can repeat the bind after the code is checked.
     */
    private String pendingPhone;
    protected AccountRequest accountApi;

    public ChangeProfileViewModel() {
        accountApi = new AccountRequest(this);
    }


    /**
     * Rejects empty numbers and numbers that DeviceUtils.isChinaMobileNumber does not accept. Each
     * case passes its own string resource to ToastUtils.showShort.
     */
    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(R.string.quick_login_phone_num_hint);
            return false;
        }
        if (!DeviceUtils.isChinaMobileNumber(phone)) {
            ToastUtils.showShort(R.string.login_text_incorrect_phone_num);
            return false;
        }
        return true;
    }


    /**
     * An empty or malformed number publishes null on phoneResultLiveData without a request.
     * Otherwise the number is remembered before the bind is sent with type TELEPHONE.
     */
    public MutableLiveData<AccountResponseEnvelope> requestTelephoneVerify(String phone) {
        if (!isValidPhone(phone)) {
            phoneResultLiveData.setValue(null);
            return phoneResultLiveData;
        }
        telephoneRequested = true;
        pendingPhone = phone;
        return verifyAccount("TELEPHONE", phone);
    }


    /**
     * An empty argument falls back to the first stored group's token, and with no groups the empty
     * value is sent as it is. Both outcomes are published on smsResultLiveData and on
     * phoneResultLiveData.
     */
    public MutableLiveData<AccountResponseEnvelope> sendSmsCode(String data) {
        final MutableLiveData<AccountResponseEnvelope> result = smsResultLiveData;

        if (TextUtils.isEmpty(data) && verificationGroups != null && verificationGroups.length > 0) {
            data = verificationGroups[0].getToken();
        }

        loadingLiveData.setLoadingState(true, "加载中", 1);
        accountApi.loginByThirdParty("SMS", data, new ErrorCallback<AccountResponseEnvelope>() {
            @Override
            public void onSuccess(AccountResponseEnvelope response) {
                loadingLiveData.setLoading(false);
                result.setValue(response);
                phoneResultLiveData.setValue(response);

            }

            @Override
            public void onFailure(BaseException e) {
                loadingLiveData.setLoading(false);
                messageLiveData.setValue("发生错误了" + e.getMessage());
                result.setValue(null);
                phoneResultLiveData.setValue(null);

                ToastUtils.showShort("发送验证码失败");

            }
        });
        return result;
    }


    public MutableLiveData<AccountResponseEnvelope> verifyTelephone(String phone) {
        return requestTelephoneVerify(phone);
    }


    public MutableLiveData<AccountResponseEnvelope> verifyAccount(String type, String account) {
        final MutableLiveData<AccountResponseEnvelope> result = phoneResultLiveData;

        loadingLiveData.setLoadingState(true, "加载中", 1);
        // result is phoneResultLiveData, so a successful bind reaches its observers and those of
        // verifyResultLiveData.
        accountApi.bindThirdParty(type, account, new AccountResultCallback() {
            @Override
            public void onSuccess(AccountResponseEnvelope response) {
                loadingLiveData.setLoading(false);
                result.setValue(response);
                verifyResultLiveData.setValue(response);

            }

            @Override
            public void onAccountError(AccountErrorResponse error) {
                loadingLiveData.setLoading(false);
                // Loading is already off here. sendSmsCode turns it on again, and
                // phoneResultLiveData is updated only when that SMS request finishes.
                if (isVerificationNeeded(error)) {
                    verificationGroups = error.getVerificationGroups();
                    if (verificationGroups != null && verificationGroups.length > 0) {
                        String token = verificationGroups[0].getToken();
                        sendSmsCode(token);
                    }
                } else if (error.getError() == AccountError.PASSWORD_NEED_RESET.getError() && error.getArgs() != null) {
                    // The error object itself goes to messageLiveData, and result gets no value in
                    // this branch.
                    messageLiveData.setValue(error);
                    ToastUtils.showShort("请修改密码");

                } else {
                    ToastUtils.showShort("操作失败: " + error.getMsg());
                    result.setValue(null);
                }

            }
        });
        return result;
    }


    /**
     * 判断账号是否需要验证
     */
    public boolean isVerificationNeeded(AccountErrorResponse response) {
        if (response == null) {
            return false;
        }
        // A null response counts as needing no verification.
        return isVerificationRequired(response.getError(), response.getVerificationGroups());
    }

    /**
     * 是否需要验证
     */
    private boolean isVerificationRequired(int error, AccountVerificationGroup[] verifications) {
        // Both conditions must hold: the error code is NEED_VERIFY_ACCOUNT and at least one group
        // exists.
        return error == AccountError.NEED_VERIFY_ACCOUNT.getError()
                && (verifications != null && verifications.length > 0);
    }


    /**
     * 验证验证码
     */
    public MutableLiveData<AccountResponseEnvelope> submitVerifyCode(String token, String verifyCode) {
        final MutableLiveData<AccountResponseEnvelope> result = verifyResultLiveData;

        // Same token fallback as in sendSmsCode.
        if (TextUtils.isEmpty(token) && verificationGroups != null && verificationGroups.length > 0) {
            token = verificationGroups[0].getToken();
        }
        // validate inputs
        if (TextUtils.isEmpty(verifyCode)) {
            // An empty code ends here, with null published on verifyResultLiveData before any
            // loading state or request.
            ToastUtils.showShort(R.string.quick_login_verify_code_hint);
            result.setValue(null);
            return result;
        }
        loadingLiveData.setLoadingState(true, "加载中", 1);
        accountApi.verifyThirdPartyLogin("SMS", token, verifyCode, new ErrorCallback<AccountResponseEnvelope>() {
            @Override
            public void onSuccess(AccountResponseEnvelope response) {
                loadingLiveData.setLoading(false);
                result.setValue(response);

                // When pendingPhone is set and there is no second verification group, the phone
                // goes through requestTelephoneVerify again and the bind result arrives on
                // phoneResultLiveData. For example, one stored group and a pending number lead to
                // a second bind.
                if (TextUtils.isEmpty(pendingPhone) || (verificationGroups != null && verificationGroups.length > 1 && verificationGroups[1] != null)) {
                    String method = "";
                    if (verificationGroups != null && verificationGroups.length > 1 && verificationGroups[1] != null
                            && verificationGroups[1].getVerifications() != null && verificationGroups[1].getVerifications().length > 0) {
                        method = verificationGroups[1].getVerifications()[0].getMethod().name();
                    }
                    if (method.equals(AccountVerification.AccountVerificationMethod.EMAIL.name()) || method.equals(AccountVerification.AccountVerificationMethod.SMS.name())) {
                    }
                } else {
                    requestTelephoneVerify(pendingPhone);
                }
            }

            @Override
            public void onFailure(BaseException e) {
                // Failure publishes null on verifyResultLiveData and puts a text message on
                // messageLiveData.
                loadingLiveData.setLoading(false);
                messageLiveData.setValue("发生错误了" + e.getMessage());
                result.setValue(null);
                ToastUtils.showShort("操作失败: " + e.getMessage());
            }
        });
        return result;
    }
}
