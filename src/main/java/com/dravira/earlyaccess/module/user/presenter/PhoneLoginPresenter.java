/*
 * Drives SMS-code phone login for a BaseLoginFragment. attach binds the fragment, creates the view
 * model on first use, hooks its loading and message streams and fixes the login type to "login".
 * sendVerificationCode observes the view model's login-error stream (logged as "code_fail") and
 * sends the code-request result through challengeAwareObserver to the caller's observer.
 * loginWithPhoneCode observes the verify-error stream (logged as "fail") and passes the login
 * result to loginSuccessObserver with no challenge step.
 */
package com.dravira.earlyaccess.module.user.presenter;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.fragment.BaseLoginFragment;
import com.dravira.earlyaccess.fragment.viewmodel.PhoneLoginViewModel;
import com.dravira.earlyaccess.module.user.account.AccountLogger;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.net.BaseException;

public class PhoneLoginPresenter extends LoginPresenter {
    BaseLoginFragment fragment;
    PhoneLoginViewModel viewModel;

    public void attach(BaseLoginFragment baseLoginFragment) {
        this.fragment = baseLoginFragment;
        // The view model is fetched only once per presenter, even if attach is called again with
        // another fragment.
        if (viewModel == null) {
            this.viewModel = ViewModelProviders.of(this.fragment).get(PhoneLoginViewModel.class);
        }
        observeViewModel(this.viewModel, this.fragment);
        setLoginType("login");
    }

    @Override
    protected BaseLoginFragment getFragment() {
        return this.fragment;
    }

    /**
     * argument becomes the event name. A null exception or an empty errMsg is logged under a fixed
     * fallback label.
     */
    private void logLoginFailure(String argument, BaseException baseException) {
        String errorMessage = (baseException == null || TextUtils.isEmpty(baseException.errMsg)) ? "未知异常" : baseException.errMsg;
        AccountLogger.logPageEvent("login", argument, errorMessage);
    }

    public void sendVerificationCode(String phone, final Observer observer) {
        LiveData<BaseException> sMSError = this.viewModel.getLoginError();
        // Registered only when no observer is active, so repeated code requests do not add
        // duplicate loggers.
        if (!sMSError.hasActiveObservers()) {
            sMSError.observe(this.fragment, (Observer<BaseException>) (BaseException baseException) -> this.logLoginFailure("code_fail", baseException));
        }
        LiveData<AccountResponseEnvelope> sendVerificationCode = this.viewModel.requestSmsCode(phone, getSource());
        // Registered only when no observer is active, so a later call does not attach the new
        // observer while the first one is still active.
        if (!sendVerificationCode.hasActiveObservers()) {
            sendVerificationCode.observe(this.fragment, challengeAwareObserver(observer));
        }
    }

    @Override
    public void onLoginError(Object obj) {
        if (obj instanceof BaseException) {
            ToastUtils.showShort(((BaseException) obj).getMessage());
        } else {
            this.fragment.onDataChanged(obj);
        }
    }

    public void loginWithPhoneCode(String phone, String code, LoginResultListener loginResultListener) {
        LiveData<BaseException> verifyError = this.viewModel.getVerifyError();
        // Registered only when no observer is active, so repeated login attempts do not add
        // duplicate loggers.
        if (!verifyError.hasActiveObservers()) {
            verifyError.observe(this.fragment, (Observer<BaseException>) (BaseException baseException) -> this.logLoginFailure("fail", baseException));
        }
        LiveData<AccountResponseEnvelope> loginWithPhone = this.viewModel.loginWithPhone(phone, code);
        // Registered only when no observer is active, so a later call does not attach a new
        // listener while the first one is still active.
        if (!loginWithPhone.hasActiveObservers()) {
            loginWithPhone.observe(this.fragment, loginSuccessObserver(loginResultListener));
        }
    }
}
