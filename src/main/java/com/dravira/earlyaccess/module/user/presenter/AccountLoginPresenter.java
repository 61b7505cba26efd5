/*
 * Drives password login for a BaseLoginFragment. attach binds the fragment, creates the view model
 * on first use and hooks its loading and message streams through LoginPresenter. loginWithPassword
 * sets the login type, observes the view model's error stream for failure logging, and observes
 * the login result. The result passes through challengeAwareObserver and then
 * loginSuccessObserver. Message errors that reach onLoginError are toasted if they are a
 * BaseException and handed to the fragment otherwise.
 */
package com.dravira.earlyaccess.module.user.presenter;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.fragment.BaseLoginFragment;
import com.dravira.earlyaccess.fragment.viewmodel.AccountLoginViewModel;
import com.dravira.earlyaccess.module.user.account.AccountLogger;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.net.BaseException;

public class AccountLoginPresenter extends LoginPresenter {
    BaseLoginFragment fragment;
    AccountLoginViewModel viewModel;

    public void attach(BaseLoginFragment baseLoginFragment) {
        this.fragment = baseLoginFragment;
        // The view model is fetched only once per presenter, even if attach is called again with
        // another fragment.
        if (viewModel == null) {
            this.viewModel = ViewModelProviders.of(this.fragment).get(AccountLoginViewModel.class);
        }
        observeViewModel(this.viewModel, this.fragment);
    }

    @Override
    protected BaseLoginFragment getFragment() {
        return this.fragment;
    }

    public void loginWithPassword(String username, String password, LoginResultListener loginResultListener) {
        setLoginType("login_password");
        LiveData<BaseException> errorLiveData = this.viewModel.getErrorLiveData();
        // Observers are added only when none is active, so repeated login attempts do not stack
        // duplicate handlers.
        if (!errorLiveData.hasActiveObservers()) {
            errorLiveData.observe(this.fragment, (Observer<BaseException>) baseException -> this.reportLoginError(baseException));
        }
        LiveData<AccountResponseEnvelope> login = this.viewModel.login(username, password, getSource());
        if (!login.hasActiveObservers()) {
            login.observe(this.fragment, challengeAwareObserver(loginSuccessObserver(loginResultListener)));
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

    /**
     * A null exception or an empty errMsg is logged under a fixed fallback label.
     */
    private void reportLoginError(BaseException baseException) {
        String errorMessage = (baseException == null || TextUtils.isEmpty(baseException.errMsg)) ? "未知异常" : baseException.errMsg;
        AccountLogger.logPageEvent("login_password", "fail", errorMessage);
    }
}
