/*
 * Base for login presenters. Subclasses supply the fragment and onLoginError; this class supplies
 * the observers that turn view-model output into navigation. Results flow through
 * challengeAwareObserver, which may open a web challenge, then loginSuccessObserver, which calls
 * onLoginSuccess, the caller's listener and the success log. View-model messages go through
 * bindViewModel to handleError, where codes 54000 and 54001 open a web page and everything else
 * reaches onLoginError. source and loginType are set from outside and used in requests and logs.
 */
package com.dravira.earlyaccess.module.user.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.BaseLoginFragment;
import com.dravira.earlyaccess.fragment.UserInfoFragment;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.fragment.bean.LoadingBean;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.module.user.UserInfo2;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.account.AccountError;
import com.dravira.earlyaccess.module.user.account.AccountLogger;
import com.dravira.earlyaccess.module.user.account.AccountResponse;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.module.user.account.AccountUrlProvider;
import com.dravira.earlyaccess.module.user.event.LoginSuccessEvent;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

import org.greenrobot.eventbus.EventBus;

public abstract class LoginPresenter {
    /**
     * Read by subclasses through getSource and passed into view-model requests. It is null until
     * setSource is called.
     */
    private String source;
    /**
     * Label used by loginSuccessObserver for the success log. It stays null until a subclass calls
     * setLoginType.
     */
    private String loginType;

    /**
     * Called from loginSuccessObserver after onLoginSuccess has already run.
     */
    public interface LoginResultListener {
        public void onLoginResult(AccountResponseEnvelope accountResponseEnvelope);
    }

    protected abstract BaseLoginFragment getFragment();

    public String getSource() {
        return this.source;
    }

    /**
     * Returns whether the profile is complete. When it is not, the forced user-info screen opens
     * and the host finishes only if a fragment is present, but false is returned either way.
     */
    private boolean ensureUserInfoComplete() {
        boolean isUserInfoIncomplete = isUserInfoIncomplete();
        if (isUserInfoIncomplete) {
            Intent newIntent = ToolBarActivity.newIntent(getHostActivity(), UserInfoFragment.class);
            newIntent.putExtra("KEY_IS_NEW_UER_FORCE_MODE", true);
            Fragment fragment = getFragment();
            if (fragment != null) {
                fragment.startActivity(newIntent);
                finishHost();
            }
        }
        return !isUserInfoIncomplete;
    }

    private boolean isLoginAllowed() {
        return true;
    }

    private boolean isUserInfoIncomplete() {
        UserInfo2 userInfo = UserInfoController.getInstance().getUserInfo();
        return (userInfo == null || TextUtils.isEmpty(userInfo.avatarUrl) || TextUtils.isEmpty(userInfo.nickname)) ? true : false;
    }

    /**
     * Needs both arguments non-null. Loading updates reach the UI only when the fragment is a
     * BaseLoginFragment, and every message goes to handleError.
     */
    private void bindViewModel(BaseViewModel baseViewModel, final BaseFragment baseFragment) {
        if (baseViewModel != null && baseFragment != null) {
            baseViewModel.observeLoading(baseFragment, new Observer<LoadingBean>() {
                @Override
                public void onChanged(LoadingBean loadingBean) {
                    if ((baseFragment instanceof BaseLoginFragment)) {
                        BaseLoginFragment baseLoginFragment = (BaseLoginFragment) baseFragment;
                        if (loadingBean.isShown()) {
                            baseLoginFragment.showLoading(loadingBean.getMessage());
                        } else {
                            baseLoginFragment.dismissLoading();
                        }
                    }
                }
            });
            baseViewModel.observeMessage(baseFragment, new Observer<Object>() {
                @Override
                public void onChanged(Object obj) {
                    LoginPresenter.this.handleError(obj);
                }
            });
        }
    }

    protected void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    protected void onCleanup() {
    }

    public void setSource(String source) {
        this.source = source;
    }

    protected void observeViewModel(BaseViewModel baseViewModel, BaseFragment baseFragment) {
        bindViewModel(baseViewModel, baseFragment);
    }

    /**
     * Codes 54000 and 54001 open a WebFragment built from the exception message and stop there.
     * All other values, including non-exceptions, go to onLoginError.
     */
    private void handleError(Object obj) {
        if (obj instanceof BaseException) {
            int errorCode = ((BaseException) obj).errorCode;
            if (errorCode == 54000 || errorCode == 54001) {
                ToolBarActivity.startActivity(getFragment().getContext(), getFragment(), WebFragment.createArguments("验证", ((BaseException) obj).getMessage()));
                return;
            }
        }
        onLoginError(obj);
    }

    protected abstract void onLoginError(Object obj);

    /**
     * Non-envelope values are ignored. For an envelope, onLoginSuccess runs first and may finish
     * the host, then the listener is called, then "1" is logged if the profile is incomplete and
     * "0" if it is complete. For example, a user without a nickname logs "1".
     */
    protected Observer loginSuccessObserver(final LoginResultListener loginResultListener) {
        return new Observer() {
            public final void onChanged(Object obj) {
                if ((obj instanceof AccountResponseEnvelope)) {
                    final AccountResponseEnvelope accountResponseEnvelope = (AccountResponseEnvelope) obj;
                    onLoginSuccess(accountResponseEnvelope);
                    loginResultListener.onLoginResult(accountResponseEnvelope);
                    AccountLogger.logPageEvent(loginType, "success", isUserInfoIncomplete() ? "1" : "0");
                }
            }
        };
    }

    /**
     * Forwards only envelopes for which handleChallenge returns false. Any other value is dropped
     * before reaching the wrapped observer.
     */
    protected Observer challengeAwareObserver(final Observer observer) {
        return new Observer() {
            public void onChanged(Object obj) {
                if ((obj instanceof AccountResponseEnvelope) && !handleChallenge((AccountResponseEnvelope) obj)) {
                    observer.onChanged(obj);
                }
            }
        };
    }

    /**
     * Null when there is no fragment or the fragment is not attached to an activity.
     */
    protected Activity getHostActivity() {
        Fragment fragment = getFragment();
        if (fragment == null) {
            return null;
        }
        return fragment.getActivity();
    }

    /**
     * A complete profile gets the success toast, a LoginSuccessEvent and a finished host. An
     * incomplete one only finishes the host after ensureUserInfoComplete has opened the user-info
     * screen.
     */
    protected void onLoginSuccess(AccountResponseEnvelope accountResponseEnvelope) {
        AppLog.logNotice("JIMTEST","onLoginSuccess.");
        if (!isLoginAllowed()) {
            return;
        }
        if (ensureUserInfoComplete()) {
            ToastUtils.showShort("登录成功");
            EventBus.getDefault().post(new LoginSuccessEvent());
            finishHost();
            return;
        }
        finishHost();
    }

    protected void finishHost() {
        Activity hostActivity = getHostActivity();
        if (hostActivity != null) {
            hostActivity.finish();
        }
    }

    /**
     * Returns true only when data exists, its error needs a challenge and an auth URI is present.
     * It then opens that URI, with a redirect of the challenge callback type appended, in a web
     * page, and the caller stops the success chain.
     */
    protected boolean handleChallenge(AccountResponseEnvelope accountResponseEnvelope) {
        AppLog.logNotice("JIMTEST","handleChallenge.");
        AccountResponse accountResponse = accountResponseEnvelope.data;
        if (accountResponse == null || !AccountError.forValue(accountResponse.getError()).needChallenge() || TextUtils.isEmpty(accountResponse.getAuthUri())) {
            return false;
        }
        ToolBarActivity.startActivity(getHostActivity(), WebFragment.createArguments("用户校验", AccountUrlProvider.appendRedirectUri(accountResponse.getAuthUri(), AccountUrlProvider.CALLBACK_TYPE_CHALLENGE)));
        return true;
    }

    /**
     * Does nothing if either argument is null. A checked box runs the action at once. Otherwise
     * the license dialog is shown, and only its OK button ticks the box and runs the action.
     */
    public void checkAgreementThen(final CheckBox checkBox, final Runnable runnable) {
        if (checkBox != null && runnable != null) {
            if (checkBox.isChecked()) {
                runnable.run();
            } else {
                CommonDialogs.showUserLicense(getHostActivity(), new DialogListenerAdapter() {
                    @Override
                    public void onOkClick(Dialog dialog) {
                        dialog.dismiss();
                        checkBox.setChecked(true);
                        runnable.run();
                    }
                });
            }
        }
    }
}
