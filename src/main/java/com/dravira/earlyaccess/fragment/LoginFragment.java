/*
 * Drives a phone-number login screen. The user asks for an SMS code, a countdown locks the request
 * button, and the phone number plus code go to PhoneLoginPresenter to sign in. Presenter calls
 * answer through callbacks that update the views. The fragment owns the countdown timer and the
 * firstSend flag, which both the request path and the click logging read. The presenter is
 * attached in onLazyInitView, the EventBus subscription is made in onViewCreated and dropped in
 * onDestroy, and AjsAccountOpResult events of type 1 are passed on as login errors; a separate
 * button switches to password login and carries the typed number over.
 */
package com.dravira.earlyaccess.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseAccountActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.module.ajs.bean.AjsAccountOpResult;
import com.dravira.earlyaccess.module.user.account.AccountLogger;
import com.dravira.earlyaccess.module.user.account.AccountResponse;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.module.user.account.AccountUrlProvider;
import com.dravira.earlyaccess.module.user.presenter.PhoneLoginPresenter;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.SoftInputUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginFragment extends BaseLoginFragment {

    PhoneLoginPresenter presenter = new PhoneLoginPresenter();
    @BindView(R.id.quick_login_txtPhoneNum)
    TextView mPhoneNumTxt;
    @BindView(R.id.quick_login_txtVerifyCode)
    TextView mVerifyCodeTxt;
    @BindView(R.id.quick_login_btnGetVerifyCode)
    TextView mGetVerifyCodeBtn;
    @BindView(R.id.quick_login_btnLogin)
    TextView mLoginBtn;
    @BindView(R.id.tv_agreement)
    TextView mTvAgreement;

    /**
     * Holds the running countdown, or null when none runs. startCountDown, onFinish and
     * cancelCountDown keep it that way, so an earlier timer is not left writing to the button.
     */
    private CountDownTimer countDownTimer;
    /**
     * 61 seconds in total with a tick each second; onTick shows the remaining whole seconds until
     * onFinish resets the button.
     */
    private static final int COUNT_DOWN_TOTAL_MS = 61000;
    private static final int COUNT_DOWN_INTERVAL_MS = 1000;
    /**
     * True until the first successful code request. The get-code click logs "0" while it is true
     * and "1" afterwards, so logs can tell a first send from a resend.
     */
    private boolean firstSend = true;

    /**
     * Sets the title only when the host is a ToolBarActivity; other hosts keep their own title.
     */
    private void updateTitle() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ToolBarActivity) {
            ((ToolBarActivity) activity).setTitle(getString(R.string.login));
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onDataChanged(Object data) {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    /**
     * Does nothing if the typed number fails DeviceUtils.checkPhoneNumber. The callback counts as
     * success only an AccountResponseEnvelope whose data is non-null and reports isSuccess. Any
     * other response, including a null one or a failed result, cancels any countdown and
     * re-enables the button so the user can ask again.
     */
    private void requestVerifyCode() {
        String phoneNumStr = mPhoneNumTxt.getText().toString();
        if (!DeviceUtils.checkPhoneNumber(phoneNumStr)) {
            return;
        }
        presenter.sendVerificationCode(phoneNumStr, response -> {
            if (response instanceof AccountResponseEnvelope) {
                AccountResponse accountResponse = ((AccountResponseEnvelope) response).data;
                if (accountResponse != null && accountResponse.isSuccess()) {
                    // On success the countdown locks the button, the code field gets the keyboard
                    // after 100 ms, and firstSend flips so later clicks log as resends.
                    startCountDown();
                    SoftInputUtils.showKeyboardDelayed(mVerifyCodeTxt, 100);
                    ToastUtils.showShort("发送验证码成功");
                    firstSend = false;
                    AccountLogger.logEvent("login", "code_success");
                    return;
                }
            }
            cancelCountDown();
            resetVerifyCodeButton();
        });
    }

    /**
     * Returns the get-code button to its idle state: enabled, default label and primary text
     * colour. Used both after a failed request and when the countdown ends.
     */
    private void resetVerifyCodeButton() {
        mGetVerifyCodeBtn.setEnabled(true);
        mGetVerifyCodeBtn.setText(R.string.account_get_sms_code);
        mGetVerifyCodeBtn.setTextColor(getResources().getColor(R.color.primary_text));
    }

    /**
     * Locks and greys the button, then cancels any earlier timer before creating a new one, so two
     * timers cannot both update the label.
     */
    private void startCountDown() {
        mGetVerifyCodeBtn.setEnabled(false);
        mGetVerifyCodeBtn.setTextColor(getResources().getColor(R.color.color_999));
        cancelCountDown();
        countDownTimer = new CountDownTimer(COUNT_DOWN_TOTAL_MS, COUNT_DOWN_INTERVAL_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: for example, 59400 ms left shows "59s".
                mGetVerifyCodeBtn.setText(String.format("%ss", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The timer can fire after the fragment is detached. getResources inside
                // resetVerifyCodeButton needs an attached fragment, so the reset is skipped in
                // that case.
                if (!isAdded()) {
                    return;
                }
                resetVerifyCodeButton();
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    /**
     * Passes the typed number, or an empty string if the field or its text is null, into the
     * password-login screen. It then finishes this activity with no transition animation, so the
     * switch looks like an in-place swap.
     */
    private void openPasswordLogin() {
        String phoneNumStr = "";
        if (mPhoneNumTxt != null && mPhoneNumTxt.getText() != null) {
            phoneNumStr = mPhoneNumTxt.getText().toString();
        }
        BaseAccountActivity.startActivity(getContext(), AccountLoginFragment.newArguments(phoneNumStr));
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Has no effect when no timer exists; otherwise it stops the timer and clears the field.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Nothing is sent unless both the number and the code pass their DeviceUtils checks. Only a
     * non-null result counts as success, which shows a toast and closes the activity; a null
     * result leaves the screen as it is.
     */
    private void doLogin() {
        String phoneNumStr = mPhoneNumTxt.getText().toString();
        String verifyCodeStr = mVerifyCodeTxt.getText().toString();
        if (DeviceUtils.checkPhoneNumber(phoneNumStr)) {
            if (DeviceUtils.checkVerifyCode(verifyCodeStr)) {
                presenter.loginWithPhoneCode(phoneNumStr, verifyCodeStr, result -> {
                    if (result != null) {
                        ToastUtils.showShort("登录成功");
                        finishActivity();
                    }
                });
            }
        }
    }

    /**
     * Sets the title, attaches the presenter, and gives the phone field the keyboard after 100 ms.
     * Each of the two agreement links is hooked to its own click log.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        updateTitle();
        presenter.attach(this);
        SoftInputUtils.showKeyboardDelayed(mPhoneNumTxt, 100);
        BaseLoginFragment.setupAgreementText(mTvAgreement, view -> {
            AccountLogger.logClick("login", "protocol");
        }, view -> {
            AccountLogger.logClick("login", "privacy");
        });
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        showContentView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.login_btnAccountPlead, R.id.login_btnPwdLogin, R.id.quick_login_btnGetVerifyCode, R.id.quick_login_btnLogin,
            R.id.account_login_sina, R.id.account_login_qq, R.id.account_login_wechat})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_login_btnGetVerifyCode:
                AccountLogger.logClickWithExtra("login", "passcode", firstSend ? "0" : "1");
                requestVerifyCode();
                break;
            case R.id.login_btnPwdLogin:
                openPasswordLogin();
                AccountLogger.logClick("login", "login_password");
                break;
            case R.id.login_btnAccountPlead:
                AccountWebFragment.open(getBaseActivity(), "账号申诉", AccountUrlProvider.getInstance().getAppealUrl());
                AccountLogger.logClick("login", "appeal");
                break;
            case R.id.quick_login_btnLogin:
                doLogin();
                AccountLogger.logClick("login", "login");
                break;
        }
    }

    /**
     * Unregisters from EventBus and stops the countdown, so neither calls back into this fragment
     * once it is destroyed.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        cancelCountDown();
    }

    /**
     * Only type 1 results that report success and carry non-empty data reach
     * presenter.onLoginError, which receives that data.
     */
    @Subscribe
    public void onEvent(AjsAccountOpResult result) {
        if (result.type == 1) {
            if (result.result && !TextUtils.isEmpty(result.data)) {
                presenter.onLoginError(result.data);
            }
        }
    }

    /**
     * onViewCreated can run again for a new view while the earlier subscription still exists, and
     * EventBus rejects a second register of the same subscriber, so the isRegistered check guards
     * it. A page view is logged on each call.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AccountLogger.logPageView("login");
    }

}
