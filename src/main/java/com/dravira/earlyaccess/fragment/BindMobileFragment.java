/*
 * Binds a phone number to the account in two steps. First it requests an SMS code, which greys out
 * the send button for a 61-second countdown. Then it submits the typed code, and on success posts
 * UserRefreshEvent and closes the activity. A PASSWORD_NEED_RESET error that reaches onDataChanged
 * opens ChangePasswordFragment in reset mode, and any return from it closes this screen. Leaving
 * the fragment while the user still has no mobile number logs them out.
 */
package com.dravira.earlyaccess.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseAccountActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.viewmodel.ChangeProfileViewModel;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.account.AccountError;
import com.dravira.earlyaccess.module.user.account.AccountErrorResponse;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.module.user.event.UserRefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class BindMobileFragment extends BaseViewModelFragment<ChangeProfileViewModel> {

    /**
     * Request code that marks the result of the password screen in onActivityResult.
     */
    private static final int REQUEST_CHANGE_PASSWORD = 20;

    /**
     * Length of the countdown in milliseconds, so 61 seconds; ticks come every COUNTDOWN_INTERVAL,
     * one second apart.
     */
    private static final int COUNTDOWN_MILLIS = 61 * 1000;
    private static final int COUNTDOWN_INTERVAL = 1000;

    /**
     * The running countdown, or null. Each new request replaces it, and finishing or cancelling
     * clears it.
     */
    private CountDownTimer countDownTimer;

    @BindView(R.id.bind_mobile_txtPhoneNum)
    TextView mMobileTextView;

    @BindView(R.id.bind_mobile_txtVerifyCode)
    TextView mVerifyCodeTextView;

    @BindView(R.id.quick_login_btnGetVerifyCode)
    TextView mGetVerifyCodeBtn;

    /**
     * Only sets the toolbar title, and only when the host is a ToolBarActivity.
     */
    private void observeViewModel() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ToolBarActivity) {
            ((ToolBarActivity)activity).setTitle(getString(R.string.bind_mobile));
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDataChanged(Object data) {
        // Only PASSWORD_NEED_RESET with non-null args is handled. The args go on as the "passcode"
        // extra that reset mode needs.
        if (data instanceof AccountErrorResponse) {
            AccountErrorResponse errorResponse = (AccountErrorResponse)data;
            if (errorResponse.getError() == AccountError.PASSWORD_NEED_RESET.getError()
                    && errorResponse.getArgs() != null) {
                Intent intent = BaseAccountActivity.newIntent(getBaseActivity(), ChangePasswordFragment.class);
                intent.putExtra("mode", ChangePasswordFragment.MODE_RESET_PASSWORD);
                intent.putExtra("passcode", errorResponse.getArgs());
                startActivityForResult(intent, REQUEST_CHANGE_PASSWORD);
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_bind_mobile;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        observeViewModel();
    }

    @Override
    protected void bindViews(View root) {
        super.bindViews(root);
        // Shows the content at once because initData loads nothing.
        showContentView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancelled one, closes this screen.
        if (requestCode == REQUEST_CHANGE_PASSWORD) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @OnClick({R.id.bind_mobile_bindButton, R.id.quick_login_btnGetVerifyCode})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_mobile_bindButton:
                viewModel.submitVerifyCode("", mVerifyCodeTextView.getText().toString()).observe(this, new Observer<AccountResponseEnvelope>() {
                    @Override
                    public void onChanged(@Nullable AccountResponseEnvelope accountResponseEnvelope) {
                        // Success needs the envelope, its data and the profile all to be non-null.
                        // Otherwise the screen stays open with no toast from here.
                        if (accountResponseEnvelope != null && accountResponseEnvelope.data != null &&
                                accountResponseEnvelope.data.profile != null) {
                            ToastUtils.showShort("修改成功");
                            // the account page shows the number now bound
                            EventBus.getDefault().post(new UserRefreshEvent());
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }
                });
                break;
            case R.id.quick_login_btnGetVerifyCode:
                viewModel.requestTelephoneVerify(mMobileTextView.getText().toString())
                        .observe(this, new Observer<AccountResponseEnvelope>() {
                            @Override
                            public void onChanged(@Nullable AccountResponseEnvelope accountResponseEnvelope) {
                                // A non-null reply starts the countdown and moves focus to the
                                // code field. A null reply stops any running countdown and makes
                                // the button usable again.
                                if (accountResponseEnvelope != null) {
                                    startCountDown();
                                    mVerifyCodeTextView.requestFocus();
                                } else {
                                    stopCountDown();
                                    resetVerifyCodeButton();
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountDown();
        // Leaving the screen for any reason while no mobile number is on record logs the user out
        // and shows a toast.
        if (!UserInfoController.getInstance().hasMobile()) {
            UserInfoController.getInstance().logout();
            ToastUtils.showShort(R.string.account_unbind_toast);
        }
    }

    @Override
    protected ChangeProfileViewModel createViewModel() {
        // Scoped to this fragment, unlike activity-scoped models.
        return ViewModelProviders.of(this).get(ChangeProfileViewModel.class);
    }

    /**
     * 重置验证码按钮到可发送验证码状态
     */
    private void resetVerifyCodeButton() {
        // Puts the button back into its normal state: enabled, with the send-code label and the
        // normal text colour.
        mGetVerifyCodeBtn.setEnabled(true);
        mGetVerifyCodeBtn.setText(R.string.account_get_sms_code);
        mGetVerifyCodeBtn.setTextColor(getResources().getColor(R.color.primary_text));
    }


    /**
     * 验证码按钮进入不可点击状态
     */
    private void startCountDown() {
        // Disables and greys out the button for as long as the countdown runs.
        mGetVerifyCodeBtn.setEnabled(false);
        mGetVerifyCodeBtn.setTextColor(getResources().getColor(R.color.color_999));
        // The button stays disabled for the whole countdown; a timer still running from an
        // earlier request is cancelled first.
        stopCountDown();
        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 60999 ms left shows as "60s".
                mGetVerifyCodeBtn.setText(String.format("%ss", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The timer can finish after the fragment is detached. Then the method returns
                // without touching the button.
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
     * 停止倒计时器计时
     */
    private void stopCountDown() {
        // Does nothing when no timer is running. It is called before each new timer, after a
        // failed request and in onDestroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
