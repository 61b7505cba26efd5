/*
 * Shows the signed-in user's ID and bound mobile number, and routes taps on the settings rows to
 * other screens. bindViews does the setup in order: it wires the ID row, shows the content, sets
 * the title, fills the two text views from UserInfoController and registers on EventBus. onDestroy
 * undoes the registration. Taps on the mobile and password rows open fragments hosted in
 * BaseAccountActivity. Taps on the change-mobile and appeal rows open AccountWebFragment with the
 * session token requested. Each of these four taps reports a click event, but copying the ID does
 * not. A UserStateEvent closes the host activity, and a UserRefreshEvent redraws the account info.
 */
package com.dravira.earlyaccess.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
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
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.account.AccountUrlProvider;
import com.dravira.earlyaccess.module.user.event.UserRefreshEvent;
import com.dravira.earlyaccess.module.user.event.UserStateEvent;
import com.dravira.earlyaccess.stat.report.LogEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Account settings screen: shows the user's ID and bound mobile, binds a mobile by SMS code when none
 * is bound, changes the password, and opens account web pages for changing the mobile or appealing.
 */
public class AccountAndSafeFragment extends BaseFragment {

    @BindView(R.id.account_safe_wdjIdTextView)
    TextView mWdjIdTextView;
    @BindView(R.id.account_safe_mobileTextView)
    TextView mMobileTextView;

    /**
     * Stays null until the first time the ID is copied; getClipboardManager fills it in.
     */
    private ClipboardManager clipboardManager;

    /**
     * Looks up the clipboard service through the host activity on first use and reuses it
     * afterwards, so it needs the fragment to be attached.
     */
    private ClipboardManager getClipboardManager() {
        if (clipboardManager == null) {
            clipboardManager =
                (ClipboardManager) getBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return clipboardManager;
    }

    private void setToolbarTitle() {
        FragmentActivity activity = getActivity();
        // Only a ToolBarActivity host gets the title; any other host keeps its own title.
        if (activity instanceof ToolBarActivity) {
            ((ToolBarActivity) activity).setTitle("\u8d26\u53f7\u4e0e\u5b89\u5168");
        }
    }

    /**
     * Runs from bindViews and again on each UserRefreshEvent. A logged-out user gets a toast and
     * the host is finished, with the views left as they were. Otherwise both rows are rewritten
     * from the current UserInfoController state.
     */
    private void updateAccountInfo() {
        if (!UserInfoController.getInstance().isLoggedIn()) {
            ToastUtils.showShort("未登录，请登录后操作");
            getBaseActivity().finish();
            return;
        }
        // String concatenation turns the ID into text for setText, whatever type getUid returns.
        mWdjIdTextView.setText(UserInfoController.getInstance().getUid() + "");
        String mobile = UserInfoController.getInstance().getMobile();
        // TextUtils.isEmpty treats both null and a zero-length number as unbound, so either case
        // shows the placeholder label instead of a blank row.
        if (TextUtils.isEmpty(mobile)) {
            mobile = "\u672a\u7ed1\u5b9a";
        }
        mMobileTextView.setText(mobile);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_account_and_safe;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // The ID row's click is bound here: the committed AccountAndSafeFragment_ViewBinding does
        // not bind it.
        view.findViewById(R.id.account_safe_wdjIdLayout).setOnClickListener(this::onClick);
        showContentView();
        setToolbarTitle();
        updateAccountInfo();
        // bindViews can run again for a new view while the fragment instance stays registered, and
        // EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The page view is logged from lazy init, not bindViews, so it is counted once per lazy
        // load of the page.
        new LogEvent.EventBuilder("pageview").setPage("setting").setSection("setting_account").send();
    }

    /**
     * Reached both from the binding's debounced listeners for three rows and from the plain
     * listener set on the ID row in bindViews.
     */
    @OnClick({R.id.account_safe_mobileLayout, R.id.account_safe_passwordLayout,
        R.id.account_safe_wdjIdLayout, R.id.account_safe_accountPleadLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_safe_mobileLayout:
                // no number bound yet: the number is bound here by an SMS code
                if (!UserInfoController.getInstance().hasMobile()) {
                    startActivity(BaseAccountActivity.newIntent(getBaseActivity(), BindMobileFragment.class));
                    reportClick("phone");
                    break;
                }
                String url = AccountUrlProvider.getInstance().getUpdateMobileUrl();
                // Passing true makes AccountWebFragment POST the session token when loading the
                // page, so the page opens already tied to this account.
                AccountWebFragment.open(getBaseActivity(), "换绑手机", url, true);
                reportClick("phone");
                break;
            case R.id.account_safe_passwordLayout:
                startActivity(BaseAccountActivity.newIntent(getBaseActivity(), ChangePasswordFragment.class));
                reportClick("password");
                break;
            case R.id.account_safe_wdjIdLayout:
                // Copies whatever text the ID view shows now, which is the value updateAccountInfo
                // last set.
                ClipData clipData = ClipData.newPlainText("WDJ_ID", mWdjIdTextView.getText().toString());
                getClipboardManager().setPrimaryClip(clipData);
                ToastUtils.showShort("已复制ID到剪贴板");
                break;
            case R.id.account_safe_accountPleadLayout:
                String appealUrl = AccountUrlProvider.getInstance().getAppealUrl();
                AccountWebFragment.open(getBaseActivity(), "账号申诉", appealUrl, true);
                reportClick("appeal");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in bindViews; leaving it out would keep this fragment
        // reachable from EventBus after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(UserStateEvent event) {
        // The event can arrive after the fragment has been detached, when there is no host to
        // finish.
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Subscribe
    public void onEvent(UserRefreshEvent event) {
        // Re-reads the uid and mobile, and finishes the host if the refresh shows the user logged
        // out.
        updateAccountInfo();
    }

    /**
     * Click events use the same page and section as the page view, with the tapped row's name, for
     * example "password", as the element.
     */
    public void reportClick(String params) {
        new LogEvent.EventBuilder("click").setPage("setting").setSection("setting_account").setElement(params).send();
    }

}
