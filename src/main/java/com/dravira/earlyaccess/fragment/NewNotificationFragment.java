/*
 * Settings screen for new-message notifications. When lazy init runs, it loads the stored
 * allow-notification flag into its switch, sets the toolbar title and logs a page view. Clicks on
 * the switches and on the guide row all arrive at one onClick, which tells them apart by view id.
 * The allow switch flips the stored flag and logs the new state. The guide row opens a help page
 * built from the device brand and target SDK. trackClick and trackToggle log with the same
 * referrer and target id.
 */
package com.dravira.earlyaccess.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.AppConstants;
import com.dravira.image.pick.tool.MediaUtils;

import org.greenrobot.eventbus.EventBus;

public class NewNotificationFragment extends BaseFragment {
    @BindView(R.id.allow_noti_btn)
    Switch allow_noti_btn;
    @BindView(R.id.accept_content_btn)
    Switch accept_content_btn;
    @BindView(R.id.accept_msg_btn)
    Switch accept_msg_btn;

    private void setToolbarTitle() {
        FragmentActivity activity = this.getActivity();
        // The title is set only when the host is a ToolBarActivity; other hosts keep their own
        // title.
        if (activity instanceof ToolBarActivity) {
            ((ToolBarActivity)activity).setTitle(getString(R.string.new_msg_notification));
        }
    }

    private void loadNotificationState() {
        // The switch state comes from shared storage under is_allow_notification, not from any
        // saved view state.
        boolean isAllowNotification = ShareDataAccessor.getInstance().getBoolean("is_allow_notification");
        allow_noti_btn.setChecked(isAllowNotification);
    }

    public static NewNotificationFragment newInstance() {
        NewNotificationFragment fragment = new NewNotificationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadNotificationState();
        setToolbarTitle();
        new LogEvent.EventBuilder("pageview")
                .referrer("setting")
                .targetId("setting_news")
                .send();
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        this.showContentView();
    }

    @OnClick({R.id.allow_noti_btn, R.id.accept_content_btn, R.id.accept_msg_btn, R.id.course_lock_guide})
    public void onClick(View v) {
        boolean isAllowNotification;
        switch (v.getId()) {
            // The new value is derived from storage, not from the switch. For example, a stored
            // true becomes false, is written back, pushed to the switch and logged with status 0.
            case R.id.allow_noti_btn:
                isAllowNotification = ShareDataAccessor.getInstance().getBoolean("is_allow_notification");
                ShareDataAccessor.getInstance().put("is_allow_notification", !isAllowNotification);
                allow_noti_btn.setChecked(!isAllowNotification);
                trackToggle("all", !isAllowNotification);
                break;
            case R.id.course_lock_guide:
                // brand and the app's targetSdkVersion are appended as query parameters, giving
                // for example ...brand=X&target=30 for an app targeting SDK 30.
                MediaUtils.openWebPage(context, "收不到消息？",
                        AppConstants.buildProdUrl("/client/msgGuide?brand=") + DeviceUtils.getBrand() + "&target=" + context.getApplicationInfo().targetSdkVersion);
                trackClick("no_message");
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void trackClick(String target) {
        new LogEvent.EventBuilder("click")
                .referrer("setting")
                .targetId("setting_news")
                .element(target)
                .send();
    }

    /**
     * status is "1" when enabling and "0" when disabling; trackClick sends no status.
     */
    public void trackToggle(String target, boolean enable) {
        new LogEvent.EventBuilder("click")
                .referrer("setting")
                .targetId("setting_news")
                .element(target)
                .status(enable ? "1" : "0")
                .send();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.new_msg_notification_fragment;
    }
}
