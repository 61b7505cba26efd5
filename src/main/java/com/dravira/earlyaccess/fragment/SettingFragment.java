/*
 * A settings screen that shows the app version and links to notification, account, about and
 * logout actions. It also checks for a self-update on request. A tap on the update row asks the
 * ViewModel for update info. When an update exists, the result goes into the static
 * selfUpdateBean, and the update dialog's OK handler later reads it to start the download. The
 * logout button is shown only for a logged-in user and is hidden when any UserStateEvent arrives.
 * That event subscription is registered in initViews and removed in onDestroy. Every menu tap is
 * reported through trackClick.
 */
package com.dravira.earlyaccess.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.bean.SelfUpdateBean;
import com.dravira.earlyaccess.fragment.viewmodel.SelfUpdateViewModel;
import com.dravira.earlyaccess.module.download.DownloadManager;
import com.dravira.earlyaccess.module.download.NBTaskInfoFactory;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.account.AccountUrlProvider;
import com.dravira.earlyaccess.module.user.event.UserStateEvent;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingFragment extends BaseViewModelFragment<SelfUpdateViewModel> {
    /**
     * Because the field is static, every instance shares it and it outlives the fragment. It stays
     * null until an update check finds a newer version.
     */
    private static SelfUpdateBean selfUpdateBean = null;
    @BindView(R.id.update_ll)
    LinearLayout update_ll_view;
    @BindView(R.id.update_version)
    TextView update_version_view;
    @BindView(R.id.setting_logoutButton)
    TextView mLogoutButton;

    /**
     * On OK, a download task is started only when update info has been stored; the click event is
     * reported either way.
     */
    private DialogListenerAdapter updateDialog = new DialogListenerAdapter() {

        @Override
        public void onOkClick(Dialog dialog) {
            super.onOkClick(dialog);
            if (null != selfUpdateBean) {
                DownloadManager.getInstance().startDownload(NBTaskInfoFactory.fromSelfUpdate(selfUpdateBean));
            }
            new LogEvent.EventBuilder("click")
                    .setPage("setting")
                    .setSubPage("setting_check")
                    .addKey("update").report();
        }
    };

    private void setToolbarTitle() {
        FragmentActivity activity = getActivity();
        // The title is set only when the host is a ToolBarActivity; other hosts are left
        // unchanged.
        if (activity instanceof ToolBarActivity) {
            ((ToolBarActivity) activity).setTitle(getString(R.string.setting));
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.setting_fragment;
    }

    /**
     * Nothing is loaded up front; the update check runs only when the update row is tapped.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // The cached version name gets a fixed suffix appended and is then formatted into the
        // check_self_version string resource.
        String currentVersion = DeviceUtils.getCachedVersionName(TalkApp.getContext())+".1aadddf";
        update_version_view.setText(String.format(getResources().getString(R.string.check_self_version), currentVersion));

        boolean isLoggedIn = UserInfoController.getInstance().isLoggedIn();
        // Reflects the login state only at the time the views are built; later changes reach the
        // button through onEvent.
        mLogoutButton.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);

        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        new LogEvent.EventBuilder("pageview")
                .setPage("setting")
                .setSubPage("setting")
                .report();
    }

    @Override
    protected void onDataChanged(Object data) {
        // Shows the error payload's toString in a toast and replaces the version text with an
        // error message.
        ToastUtils.showShort("请求出错 :" + data.toString());
        update_version_view.setText("服务器请求出错");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity exists by this point, so the title can be applied.
        setToolbarTitle();
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        // The content view is shown as soon as the views are bound, with no loading state first.
        showContentView();
    }

    @Override
    protected SelfUpdateViewModel createViewModel() {
        return ViewModelProviders.of(this).get(SelfUpdateViewModel.class);
    }

    @OnClick({R.id.update_ll, R.id.msg_bt, R.id.account_bt, R.id.setting_logoutButton, R.id.ll_about_us})
    public void onClick(View view) {
        // Only the five ids in @OnClick are expected here; any other id falls to the default
        // branch and throws.
        switch (view.getId()) {
            case R.id.msg_bt:
                startActivity(ToolBarActivity.newIntent(
                        getBaseActivity(),
                        NewNotificationFragment.class
                ));
                trackClick("news");
                break;
            case R.id.account_bt:
                startActivity(ToolBarActivity.newIntent(
                        getBaseActivity(),
                        AccountAndSafeFragment.class
                ));
                trackClick("account");
                break;
            case R.id.ll_about_us:
                ToolBarActivity.startActivity(getContext(), WebFragment.createArguments("关于软件",
                        AccountUrlProvider.getInstance().getAboutUrl()));
                trackClick("about");
                break;
            case R.id.setting_logoutButton:
                Context context = getActivity();
                // The account is logged out only when the dialog's OK is pressed, but the sign_out
                // click is tracked as soon as the dialog opens.
                CommonDialogs.showSimpleInteractiveDialog(context,
                        "退出登录",
                        "确认退出账号吗？",
                        "退出",
                        new DialogListenerAdapter() {
                            @Override
                            public void onOkClick(Dialog dialog) {
                                UserInfoController.getInstance().logout();
                                ToastUtils.showShort("退出成功");
                                dialog.dismiss();
                            }
                        });
                trackClick("sign_out");
                break;
            case R.id.update_ll:
                checkUpdate(getActivity());
                trackClick("check");
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + view.getId());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(UserStateEvent event) {
        // Any UserStateEvent hides the button, whatever its contents; the check skips the view
        // update once the fragment is detached from its activity.
        if (getActivity() != null) {
            mLogoutButton.setVisibility(View.GONE);
        }
    }

    private void checkUpdate(Context context) {
        viewModel.checkUpdate(true).observe(this, result -> {
            // A needUpdate of 0 means the app is current; any other value stores the info and
            // opens the update dialog.
            if (result.needUpdate == 0) {
                ToastUtils.showShort("已是最新版本，无需更新");
            } else {
                // The info is stored statically so that updateDialog's OK handler can build the
                // download task from it.
                selfUpdateBean = result.appInfo;
                new LogEvent.EventBuilder("pageview")
                        .setPage("setting")
                        .setSubPage("setting_check")
                        .report();
                CommonDialogs.showSelfUpdate(context, updateDialog, selfUpdateBean);
            }
        });
    }

    /**
     * All taps on this screen are reported under page and sub-page "setting", with the key naming
     * the item.
     */
    public void trackClick(String key) {
        new LogEvent.EventBuilder("click")
                .setPage("setting")
                .setSubPage("setting")
                .addKey(key)
                .report();
    }

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
