/*
 * Runs a one-key phone-number login through the gateway-auth SDK and reports its outcome. onCreate
 * calls startAuth, which registers a token listener, checks the environment, styles the SDK dialog
 * and requests a login token. SDK results are moved onto the UI thread before they touch dialogs
 * or fields. A success token is exchanged with the server through AliyunLogin.authByAliyun, and
 * the reply sets loginState. Each outcome path ends by finishing the activity. loginState is read
 * only in finishLoginFlow, which runs from onDestroy and turns the final state into an EventBus
 * event and tracking calls.
 */
package com.dravira.earlyaccess.module.user.phone;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.UserInfoFragment;
import com.dravira.earlyaccess.module.user.UserInfo2;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.account.AccountError;
import com.dravira.earlyaccess.module.user.account.AccountResponse;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.module.user.account.AccountUrlProvider;
import com.dravira.earlyaccess.module.user.event.LoginFailEvent;
import com.dravira.earlyaccess.module.user.event.LoginSuccessEvent;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.widget.LoadingDialog2;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.observers.DisposableObserver;

public class PhoneNumAuthActivity extends BaseActivity {

    private final static String TAG = "PhoneNumAuthActivity";

    /**
     * Public outcome states that finishLoginFlow switches on when the activity is destroyed.
     */
    public static final int LOGIN_STATE_SUCCESS = 0;
    public static final int LOGIN_STATE_FAIL = 1;
    public static final int LOGIN_STATE_DOUBLE_CHECK = 2;
    public static final int LOGIN_STATE_CANCEL = 3;

    /**
     * These private values equal LOGIN_STATE_FAIL (1) and LOGIN_STATE_DOUBLE_CHECK (2), so the
     * switch in finishLoginFlow treats RETRY as FAIL and PENDING as DOUBLE_CHECK.
     */
    private final static int LOGIN_STATE_RETRY = 1;
    private final static int LOGIN_STATE_PENDING = 2;

    private PhoneNumberAuthHelper authHelper;
    private TokenResultListener tokenListener;
    /**
     * Starts at RETRY, which is 1. If nothing changes it, onDestroy takes the FAIL branch and
     * posts LoginFailEvent, which covers early exits such as an unavailable environment or a
     * server error.
     */
    private int loginState = LOGIN_STATE_RETRY;
    /**
     * Set only by onDoubleCheckRequired. It adds a "fail" event to failure tracking and suppresses
     * "dialog_fail" in finishLoginFlow.
     */
    private boolean challengeShown = false;
    /**
     * Created lazily by showLoadingDialog and reused for every later message.
     */
    private LoadingDialog2 loadingDialog;

    /**
     * Returns true only when the profile is complete. Otherwise it opens UserInfoFragment in
     * forced new-user mode and finishes this activity, and the caller then records
     * LOGIN_STATE_PENDING.
     */
    private boolean ensureUserInfoComplete() {
        boolean userInfoIncomplete = isUserInfoIncomplete();
        if (userInfoIncomplete) {
            Intent intent = ToolBarActivity.newIntent(this, UserInfoFragment.class);
            intent.putExtra("KEY_IS_NEW_UER_FORCE_MODE", true);
            startActivity(intent);
            finish();
        }
        return !userInfoIncomplete;
    }

    /**
     * Registered XML and view configs are removed first, so only the layout below applies to the
     * SDK page.
     */
    private void configureAuthUi() {
        Resources resources = getApplicationContext().getResources();
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        // dialog width
        int dialogWidth = DensityUtils.px2dp(TalkApp.getContext(), DeviceUtils.getScreenWidth()) - 48;
        // 添加监听事件
        authHelper.setUIClickListener((code, context, jsonObj) -> {
            if (AliyunLogin.isCode700001(code)) {
                quitWithFailure();
                PhoneLoginTracker.trackLoginClick("login_other");
            } else if (AliyunLogin.isCode700002(code)) {
                PhoneLoginTracker.trackLoginClick("login");
            }
        });
        // config layout
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(false)
                .setNavReturnHidden(false)
                .setNavReturnImgPath("ic_dialog_close")
                .setNavReturnImgWidth(24)
                .setNavReturnImgHeight(24)
                .setWebNavColor(Color.WHITE)
                .setWebNavReturnImgPath("ic_back_black")
                .setLogoHidden(true)
                .setNumberColor(resources.getColor(R.color.color_1717))
                .setNumberSize(18)
                .setNumFieldOffsetY(0)
                .setSloganHidden(true)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(resources.getColor(R.color.wan_dou_dark_black))
                .setLogBtnTextSize(14)
                .setLogBtnWidth(dialogWidth - 48)
                .setLogBtnHeight(44)
                .setLogBtnBackgroundPath("bg_btn_light_radius_8")
                .setLogBtnOffsetY(48)
                .setSwitchAccHidden(false)
                .setSwitchAccText("其他手机号码登录")
                .setSwitchAccTextSize(14)
                .setSwitchAccTextColor(resources.getColor(R.color.color_999))
                .setSwitchOffsetY(110)
                .setAppPrivacyOne("用户许可协议", AccountUrlProvider.getInstance().getAgreementUrl())
                .setAppPrivacyTwo("隐私政策", AccountUrlProvider.getInstance().getPrivacyUrl())
                .setAppPrivacyColor(Color.GRAY, resources.getColor(R.color.color_text_highlight))
                .setPrivacyOffsetY_B(16)
                .setCheckboxHidden(true)
                .setLogoHidden(true)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPageBackgroundPath("bg_white_radius_16")
                .setDialogWidth(dialogWidth)
                .setDialogHeight(300)
                .setDialogBottom(false)
                .create());
    }

    /**
     * Called only from onDestroy, so each activity instance reports its outcome once, after all
     * state changes are done.
     */
    private void finishLoginFlow() {
        switch (loginState) {
            case LOGIN_STATE_SUCCESS:
                ToastUtils.showShort("登录成功");
                EventBus.getDefault().post(new LoginSuccessEvent());
                break;
            case LOGIN_STATE_FAIL:
                EventBus.getDefault().post(new LoginFailEvent());
                // "dialog_fail" is tracked only when the double-check dialog never appeared.
                // Otherwise onDoubleCheckRequired has already tracked "dialog_success".
                if (!challengeShown) {
                    PhoneLoginTracker.trackLoginEvent("dialog_fail");
                }
                break;
            // Also reached by LOGIN_STATE_PENDING, which shares the value 2. Nothing is posted
            // because the user-info screen has already taken over.
            case LOGIN_STATE_DOUBLE_CHECK:
                break;
            case LOGIN_STATE_CANCEL:
                PhoneLoginTracker.trackLoginClick("close");
                break;
        }
    }

    /**
     * The listener is handed to getInstance and also set through setAuthListener. onDestroy clears
     * the second registration.
     */
    private void startAuth() {
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenFailed(String jsonString) {
                AppLog.logVerbose(TAG, "onTokenFailed:" + jsonString);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If parsing fails, jsonObj stays null, and code and msg fall back to
                        // empty strings instead of throwing.
                        TokenRet jsonObj = null;
                        try {
                            jsonObj = JSON.parseObject(jsonString, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String code = jsonObj == null ? "" : jsonObj.getCode();
                        String msg = jsonObj == null ? "" : jsonObj.getMsg();
                        // A code that isCode700000 accepts turns the outcome into a cancel, so
                        // onDestroy tracks "close" instead of posting LoginFailEvent.
                        if (AliyunLogin.isCode700000(code)) {
                            loginState = LOGIN_STATE_CANCEL;
                        }
                        // Both the activity's loading dialog and the SDK's own loading indicator
                        // are hidden before the page closes.
                        hideLoadingDialog();
                        authHelper.hideLoginLoading();
                        quitWithFailure();
                        // Codes 700000 and 700001 are left out of failure tracking. Any other code
                        // is tracked as "dev_fail", and also as "fail" once the double-check
                        // dialog was shown.
                        if (!AliyunLogin.isCode700000(code) && !AliyunLogin.isCode700001(code)) {
                            if (challengeShown) {
                                PhoneLoginTracker.trackLoginEventDetail("fail", code, msg);
                            }
                            PhoneLoginTracker.trackLoginEventDetail("dev_fail", code, msg);
                        }
                    }
                });
            }

            @Override
            public void onTokenSuccess(String jsonString) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logVerbose(TAG, "onTokenSuccess");
                        TokenRet jsonObj = null;
                        try {
                            jsonObj = JSON.parseObject(jsonString, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This runs before the 600000 check. A 600001 callback therefore only
                        // records the dialog, then falls to the else branch, hides the loading
                        // dialog and leaves the SDK page open for the user.
                        onDoubleCheckRequired(jsonObj);
                        // Only a 600000 result carries a usable token. The SDK page is closed
                        // before the token is exchanged with the server.
                        if (jsonObj != null && AliyunLogin.isCode600000(jsonObj.getCode())) {
                            authHelper.quitLoginPage();
                            onLoginSuccess(jsonObj.getToken());
                        } else {
                            hideLoadingDialog();
                        }
                    }
                });
            }
        };

        authHelper = PhoneNumberAuthHelper.getInstance(this, tokenListener);
        authHelper.setAuthListener(tokenListener);
        authHelper.setLoggerEnable(false);
        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
        // If the environment check fails, the activity finishes at once. loginState keeps its
        // initial value, so onDestroy posts LoginFailEvent.
        authHelper.checkEnvAvailable(2);
        boolean checkEnvAvailable = authHelper.checkEnvAvailable();
        if (!checkEnvAvailable) {
            finish();
        } else {
            // The UI is configured and the loading dialog shown before the token request starts,
            // so the request opens the styled page.
            configureAuthUi();
            showLoadingDialog("加载中");
            authHelper.getLoginToken(this, 5000);
        }
    }

    /**
     * Incomplete means there is no cached user, or the user has an empty avatar URL or nickname.
     */
    private boolean isUserInfoIncomplete() {
        UserInfo2 userInfo = UserInfoController.getInstance().getUserInfo();
        return (userInfo == null || TextUtils.isEmpty(userInfo.avatarUrl) || TextUtils.isEmpty(userInfo.nickname)) ? true : false;
    }

    /**
     * Closes the SDK page and finishes without changing loginState, so finishLoginFlow reports
     * whatever state was set before.
     */
    private void quitWithFailure() {
        AppLog.logNotice(TAG, "onLoginFail: ");
        authHelper.quitLoginPage();
        finish();
    }

    /**
     * Does nothing if the dialog was never created.
     */
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // No transition animation is set before super.onCreate, so the activity opens without an
        // animation of its own.
        overridePendingTransition(0, 0);
        super.onCreate(bundle);
        setContentView(R.layout.activity_phone_num_auth);
        startAuth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
        // Hiding the dialog first avoids leaving it attached to a destroyed window. The listeners
        // and custom configs are then cleared so the helper holds no callbacks into this activity.
        finishLoginFlow();
        authHelper.setAuthListener(null);
        authHelper.setUIClickListener(null);
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
    }


    /**
     * Skipped once the activity is finishing or destroyed. The dialog is not cancelable, so the
     * user cannot dismiss it while a request runs.
     */
    public void showLoadingDialog(String str) {
        if (!isDestroyed() && !isFinishing()) {
            if (this.loadingDialog == null) {
                this.loadingDialog = new LoadingDialog2(this);
            }
            this.loadingDialog.setMessage(str);
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.show();
        }
    }

    /**
     * Exchanges the SDK token for an account login. The subscription is registered through
     * addDisposable on the activity.
     */
    private void onLoginSuccess(String token) {
        AppLog.logNotice(TAG, "onLoginSuccess: ");
        showLoadingDialog("加载中");
        addDisposable(AliyunLogin.authByAliyun(token, new DisposableObserver<AccountResponseEnvelope>() {
            @Override
            public void onNext(AccountResponseEnvelope envelope) {
                // A reply that needs an account challenge counts as failure here. The activity
                // finishes with loginState unchanged, which normally means LoginFailEvent is
                // posted on destroy.
                if (!isChallengeNotRequired(envelope)) {
                    ToastUtils.showShort("一键登录失败");
                    PhoneLoginTracker.trackLoginEventDetail("fail", "", "需要账号挑战");
                    finish();
                } else {
                    PhoneLoginTracker.trackLoginEvent("success");
                    // A complete profile sets SUCCESS, so onDestroy shows the success toast and
                    // posts LoginSuccessEvent. An incomplete one sets PENDING, so onDestroy posts
                    // nothing.
                    if (!ensureUserInfoComplete()) {
                        loginState = LOGIN_STATE_PENDING;
                        finish();
                    } else {
                        loginState = LOGIN_STATE_SUCCESS;
                        finish();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // On a network or server error, the failure is tracked, a toast is shown and the
                // page closes. loginState is left for finishLoginFlow.
                PhoneLoginTracker.trackLoginEventDetail("fail", "", "服务器异常");
                ToastUtils.showShort("一键登录失败");
                quitWithFailure();
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    private void onDoubleCheckRequired(TokenRet jsonObj) {
        // 600001 marks the double-check dialog as shown for this activity and reports it as a
        // login page view.
        if (jsonObj != null && AliyunLogin.isCode600001(jsonObj.getCode())) {
            PhoneLoginTracker.trackLoginPageView();
            challengeShown = true;
            PhoneLoginTracker.trackLoginEvent("dialog_success");
        }
    }

    /**
     * A missing data object counts as not needing a challenge. Otherwise the error value is mapped
     * through AccountError.forValue and its needChallenge flag is inverted.
     */
    private boolean isChallengeNotRequired(AccountResponseEnvelope envelope) {
        AccountResponse accountResponse = envelope.data;
        return accountResponse == null || !AccountError.forValue(accountResponse.getError()).needChallenge();
    }
}
