/*
 * Validates a new password typed twice and, if it passes, sends it through
 * AccountRequest.register. The reply is published on the shared passwordResult LiveData.
 * validatePassword shows a toast and stops at the first rule that fails. requestSetPassword raises
 * the loading state before the request and clears it in both callbacks. A null value means either
 * validation or the request failed.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.AccountRequest;

import java.util.regex.Pattern;

public class SetUsernameViewModel extends BaseViewModel {

    /**
     * One holder is reused across calls, so observers of an earlier call also see later values,
     * including null for failures.
     */
    private MutableLiveData<AccountResponseEnvelope> passwordResult = new MutableLiveData<>();
    protected AccountRequest accountRequest = new AccountRequest(this);
    public static final int MIN_PASSWORD_LENGTH = 8;
    public static final int MAX_PASSWORD_LENGTH = 50;

    private MutableLiveData<AccountResponseEnvelope> requestSetPassword(String oldPassword, String password) {
        MutableLiveData<AccountResponseEnvelope>
                result = passwordResult;
        loadingLiveData.setLoadingState(true, "加载中",1);
        accountRequest.register(oldPassword, password, new ErrorCallback<AccountResponseEnvelope>() {
            @Override
            public void onSuccess(AccountResponseEnvelope data) {
                loadingLiveData.setLoading(false);
                result.setValue(data);
            }

            @Override
            public void onFailure(BaseException e) {
                loadingLiveData.setLoading(false);
                messageLiveData.setValue("操作失败: " + e.getMessage());
                ToastUtils.showShort("操作失败: " + e.getMessage());
                result.setValue(null);
            }
        });
        return result;
    }

    public MutableLiveData<AccountResponseEnvelope> setPassword(String newPassword, String againPassword) {
        if (!validatePassword(newPassword, againPassword)) {
            passwordResult.setValue(null);
            return passwordResult;
        }
        // The first argument to register is always passed as an empty string here.
        return requestSetPassword("", newPassword);
    }

    protected boolean validatePassword(String oldPassword, String password) {
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showShort("请输入密码");
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请再次输入密码");
            return false;
        }

        if (!oldPassword.equals(password)) {
            ToastUtils.showShort("两次输入的密码不一致");
            return false;
        }

        // Example: "12345678" is long enough but matches the digits-only pattern, so it is
        // rejected with the same message as a short password.
        if (password.length() < MIN_PASSWORD_LENGTH || isAllDigits(password)) {
            ToastUtils.showShort(R.string.password_least_length);
            return false;
        }

        if (password.length() > MAX_PASSWORD_LENGTH) {
            ToastUtils.showShort(R.string.password_too_long);
            return false;
        }

        return true;
    }


    public static boolean isAllDigits(String str) {
        // The pattern also matches zero digits, so an empty string counts as all digits;
        // validatePassword never passes one here because it rejects empty input first.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
}
