/*
 * Password login screen. An optional phone number passed in the arguments prefills the username
 * field in initViews. onLazyInitView sets the title, attaches the presenter and sets up the
 * agreement text. The login button checks the input with DeviceUtils before handing the username
 * and password to the presenter. onStop stores the password field Base64-encoded and onStart
 * decodes it back. The fragment registers on EventBus in onViewCreated and unregisters in
 * onDestroy; while registered, successful type-1 AjsAccountOpResult events are passed to the
 * presenter's onLoginError.
 */
package com.dravira.earlyaccess.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.EncodeUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.module.ajs.bean.AjsAccountOpResult;
import com.dravira.earlyaccess.module.user.account.AccountLogger;
import com.dravira.earlyaccess.module.user.account.AccountUrlProvider;
import com.dravira.earlyaccess.module.user.presenter.AccountLoginPresenter;
import com.dravira.earlyaccess.util.DeviceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccountLoginFragment extends BaseLoginFragment {

    /**
     * Written by newArguments and read back in setArguments.
     */
    public static final String KEY_PHONE_NUM = "key_phone_num";
    @BindView(R.id.account_login_usernameTextView)
    EditText mUsernameTextView;
    @BindView(R.id.account_login_txtPassword)
    EditText mPasswordTextView;
    @BindView(R.id.tv_agreement)
    TextView mTvAgreement;

    @Override
    protected void initData() {
    }

    /**
     * Set by setArguments and read in initViews; it stays null when no arguments or no number were
     * given.
     */
    private String phoneNum;

    /**
     * Created with the fragment but attached only in onLazyInitView, so login must not run before
     * lazy init.
     */
    AccountLoginPresenter loginPresenter = new AccountLoginPresenter();

    private void setToolbarTitle() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ToolBarActivity) {
            ((ToolBarActivity) activity).setTitle(getString(R.string.login));
        }
    }

    public static AccountLoginFragment newInstance() {
        return new AccountLoginFragment();
    }

    private void login() {
        // When checkAccountInput rejects the pair, nothing is sent to the presenter.
        if (!DeviceUtils.checkAccountInput(mUsernameTextView.getText().toString(),
            mPasswordTextView.getText().toString())) {
            return;
        }
        loginPresenter.loginWithPassword(mUsernameTextView.getText().toString(),
            mPasswordTextView.getText().toString(), (result) -> {
            });
    }

    @Override
    public void onDataChanged(Object data) {

    }

    public static Bundle newArguments(String phoneNum) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_PHONE_NUM, phoneNum);
        // Stores this fragment's class under "type_fragment" next to the phone number.
        arguments.putSerializable("type_fragment", AccountLoginFragment.class);
        return arguments;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Null arguments leave phoneNum at its previous value rather than clearing it.
        if (args != null) {
            phoneNum = args.getString(KEY_PHONE_NUM);
        }
    }

    @Override
    protected void initViews() {
        if (!TextUtils.isEmpty(phoneNum)) {
            //  如果用户已输入过手机号  默认填入
            mUsernameTextView.setText(phoneNum);
            // Puts the cursor after the prefilled number, for example at 11 for an 11-digit
            // number.
            mUsernameTextView.setSelection(phoneNum.length());
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setToolbarTitle();
        loginPresenter.attach(this);
        // Both agreement link callbacks only log which link was tapped.
        setupAgreementText(mTvAgreement,
            view -> AccountLogger.logClick("login_password", "protocol"),
            view -> AccountLogger.logClick("login_password", "privacy"));
    }

    @OnClick({
        R.id.account_login_btnLogin,
        R.id.login_btnForgetPwd,
        R.id.login_btnAccountPlead,
        R.id.account_login_sina,
        R.id.account_login_qq,
        R.id.account_login_wechat
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_login_btnLogin:
                login();
                AccountLogger.logClick("login_password", "login");
                break;
            case R.id.login_btnAccountPlead:
                String appealUrl = AccountUrlProvider.getInstance().getAppealUrl();
                // The two-argument open does not request the session token, which suits this
                // logged-out screen.
                AccountWebFragment.open(getBaseActivity(), "账号申诉", appealUrl);
                break;
            case R.id.login_btnForgetPwd:
                String forgotPassword = AccountUrlProvider.getInstance().getForgotPasswordUrl();
                AccountWebFragment.open(getBaseActivity(), "忘记密码", forgotPassword);
                AccountLogger.logClick("login_password", "find_password");
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_account_login;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        showContentView();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, mirroring the guarded register in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs again when the view is recreated, and EventBus rejects a duplicate
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AccountLogger.logPageView("login_password");
    }

    /**
     * onStart and onStop form a pair. On stop the password text is replaced by its Base64 encoding,
     * and on start it is decoded back, so the field holds the transformed text only while
     * the screen is stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        decryptLogin();
    }

    /**
     * Reverses encryptLogin. For example, "YWJj" in the field becomes "abc". If decoding throws or
     * yields nothing, the field is cleared rather than left holding encoded text.
     */
    private void decryptLogin() {
        if (!TextUtils.isEmpty(mPasswordTextView.getText())) {
            String accountJson = mPasswordTextView.getText().toString();
            String decrypt = "";
            try {
                // Both this String constructor and getBytes in encryptLogin use the platform
                // default charset, so the round trip gives back the same text.
                decrypt = new String(EncodeUtils.base64Decode(accountJson));
            } catch (Exception ignore) {
            }
            if (TextUtils.isEmpty(decrypt)) {
                mPasswordTextView.setText("");
            } else {
                mPasswordTextView.setText(decrypt);
                // Moves the cursor to the end of the restored password.
                mPasswordTextView.setSelection(mPasswordTextView.getText().length());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        encryptLogin();
    }

    /**
     * An empty field is left as it is, so decryptLogin has nothing to undo on the next start.
     */
    private void encryptLogin() {
        if (!TextUtils.isEmpty(mPasswordTextView.getText())) {
            String accountJson = mPasswordTextView.getText().toString();
            mPasswordTextView.setText(EncodeUtils.base64Encode2String(accountJson.getBytes()));
        }
    }

    @Subscribe
    public void onEvent(AjsAccountOpResult ajsAccountOpResult) {
        // Only events with type 1, a true result and non-empty data reach the presenter, and the
        // data is passed as the error text.
        if (ajsAccountOpResult.type == 1 && ajsAccountOpResult.result &&
            !TextUtils.isEmpty(ajsAccountOpResult.data)) {
            loginPresenter.onLoginError(ajsAccountOpResult.data);
        }
    }
}
