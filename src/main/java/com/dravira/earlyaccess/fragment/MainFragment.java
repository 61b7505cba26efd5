package com.dravira.earlyaccess.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationItemCallback;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListFragment;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.fragment.bean.SelfUpdateBean;
import com.dravira.earlyaccess.maintip.MainTipHelper;
import com.dravira.earlyaccess.maintip.SelfUpdateHelper;
import com.dravira.earlyaccess.module.category.EmptyPlaceholder;
import com.dravira.earlyaccess.module.download.DownloadManager;
import com.dravira.earlyaccess.module.download.NBTaskInfoFactory;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.util.AppConstants;
import com.dravira.earlyaccess.util.AppSetupHelper;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.ViewAnimator;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.widget.RedDotTextView;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;
import com.dravira.image.pick.tool.MediaUtils;

import me.yokeyword.fragmentation.SupportFragment;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */
public class MainFragment extends BaseFragment {
    /**
     * Tab indices. They index fragments, redDotTabs, ICONS_NORMAL, ICONS_PRESSED and TAB_TITLES,
     * so all five arrays must keep the same length (4) and order. The fourth tab (user) has no
     * constant and is used as 3.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_BETA = 1;
    private static final int TAB_MESSAGE = 2;

    /**
     * Normal and pressed icons are indexed by tab position; adding a tab needs an entry here, in
     * ICONS_PRESSED and in TAB_TITLES.
     */
    private static final int[] ICONS_NORMAL = {
            R.drawable.ic_home_normal,
            R.drawable.ic_game_page_normal,
            R.drawable.ic_mess_normal,
            R.drawable.ic_user_normal,
    };
    private static final int[] ICONS_PRESSED = {
            R.drawable.ic_home_pressed,
            R.drawable.ic_game_page_pressed,
            R.drawable.ic_mess_pressed,
            R.drawable.ic_user_pressed,
    };
    private static final String[] TAB_TITLES = {
            "精选", "内测", "消息", "我的"
    };

    @BindView(R.id.layout_container)
    FrameLayout layout_container;

    @BindView(R.id.magic_indicator)
    MagicIndicator indicator;
    @BindView(R.id.vs_tip)
    ViewStub mVSTip;
    View tipView;

    /**
     * Times of the last two clicks on the already-selected tab, used for double-click detection.
     */
    private long lastTabClickTime;
    private long previousTabClickTime;
    /**
     * Start of the 2000 ms exit window for onBackPressed.
     */
    private long lastBackPressTime;
    private final SupportFragment[] fragments = new SupportFragment[4];

    private int currentTabIndex;

    private RedDotTextView[] redDotTabs = new RedDotTextView[4];

    private final FragmentContainerHelper indicatorHelper = new FragmentContainerHelper();

    /**
     * Set once the notification guide has been shown, so onResume reports whether notifications
     * are now enabled.
     */
    private boolean awaitingPermissionResult;
    /**
     * While true, showProcessLockGuide shows nothing, so the two guide dialogs never stack.
     */
    private boolean noticeDialogShowing;

    private DialogListenerAdapter noticeDialogListener = new DialogListenerAdapter() {
        @Override
        public void onDismiss() {
            super.onDismiss();
            showProcessLockGuide();
            noticeDialogShowing = false;
        }

        @Override
        public void onOkClick(Dialog dialog) {
            super.onOkClick(dialog);
            new LogEvent.EventBuilder("click").setModule("authority_permission")
                    .setPage("notice_dialog").setButton("agree").report();
            AppSetupHelper.openNotificationSetting(getActivity());
            noticeDialogShowing = false;
        }
    };

    private DialogListenerAdapter processLockDialogListener = new DialogListenerAdapter() {
        @Override
        public void onOkClick(Dialog dialog) {
            super.onOkClick(dialog);
            new LogEvent.EventBuilder("click").setModule("process_lock")
                    .setPage("process_lock_dialog").setButton("show_detail").report();
            // Brand and target SDK are appended as query parameters, e.g.
            // "...msgGuide?brand=X&target=29".
            MediaUtils.openWebPage(context, "收不到消息？", AppConstants.buildProdUrl("/client/msgGuide?brand=") + DeviceUtils.getBrand() + "&target=" + context.getApplicationInfo().targetSdkVersion);
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        showContentView();
        // Paired with the g call in onDestroy; this fragment receives the @Subscribe events below
        // only between the two.
        EventBus.getDefault().register(this);
    }

    private void initTabs() {
        fragments[TAB_HOME] = CombineHomeFragment.newInstance();
        fragments[TAB_BETA] = CombineBetaFragment.newInstance();
        //如果用户未登录，此处切换的消息界面会被跳过
        fragments[TAB_MESSAGE] = new ConversationListFragment();
        fragments[3] = UserFragment.newInstance();
        // With arguments but no "home_index", the start tab is beta. Without arguments it stays 0
        // (home).
        if (getArguments() != null) {
            currentTabIndex = getArguments().getInt("home_index", TAB_BETA);
        }
        // A logged-out user cannot start on the message tab and falls back to beta.
        if (currentTabIndex == TAB_MESSAGE && !UserInfoController.getInstance().isLoggedIn()) {
            currentTabIndex = TAB_BETA;
        }
        // A logged-in user always starts on home, whatever was passed in.
        if (UserInfoController.getInstance().isLoggedIn()) {
            currentTabIndex = TAB_HOME;
        }
        // All four roots are loaded at once; only currentTabIndex is shown at first.
        loadMultipleRootFragment(R.id.layout_container, currentTabIndex, fragments[0], fragments[1], fragments[2], fragments[3]);
        SelfUpdateHelper.checkSelfUpdate(this);

        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setAdjustMode(true);
        navigator.setFollowTouch(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {

                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                titleView.setContentView(R.layout.item_main_tab_indicator_layout);
                ImageView icon = titleView.findViewById(R.id.tab_btn);
                // The red dot view is stored per tab here. It exists only after the navigator has
                // built the title views, and the unread observer and onResume rely on that.
                redDotTabs[index] = titleView.findViewById(R.id.tab_red_dot);
                TextView title = titleView.findViewById(R.id.tab_text);
                title.setText(TAB_TITLES[index]);
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int position, int count) {
                        icon.setImageResource(ICONS_NORMAL[position]);
                        title.setTextColor(getResources().getColor(R.color.wandou_gray));
                    }

                    @Override
                    public void onSelected(int position, int count) {
                        icon.setImageResource(ICONS_PRESSED[position]);
                        title.setTextColor(getResources().getColor(R.color.wan_dou_black));
                    }

                    @Override
                    public void onEnter(int position, int count, float percent, boolean leftToRight) {

                    }

                    @Override
                    public void onLeave(int position, int count, float percent, boolean leftToRight) {

                    }
                });
                titleView.setOnClickListener(v -> {
                    // A click on the selected tab does not switch. Two such clicks within 300 ms
                    // are forwarded to the fragment, if it handles item clicks.
                    if (index == currentTabIndex) {
                        //存在连续双击
                        previousTabClickTime = lastTabClickTime;
                        lastTabClickTime = System.currentTimeMillis();
                        //间隔300ms内视为双击
                        if (lastTabClickTime - previousTabClickTime < 300) {
                            // Both times are reset so a third quick click starts a new pair. For
                            // example, clicks at 1000 and 1250 ms fire (250 < 300). A click at
                            // 1400 then compares with 0 and does not fire.
                            lastTabClickTime = 0;
                            previousTabClickTime = 0;
                            if (fragments[currentTabIndex] instanceof ConversationItemCallback) {
                                ((ConversationItemCallback) fragments[currentTabIndex]).onItemClick(v);
                            }
                        }
                    } else {
                        // A logged-out user is sent to login first; the tab switches only once
                        // login completes.
                        if (index == TAB_MESSAGE && !UserInfoController.getInstance().isLoggedIn()) {
                            //启动登录
                            UserInfoController.getInstance().runAfterLogin(context, () -> {
                                switchTab(TAB_MESSAGE);
                            });
                        } else {
                            switchTab(index);
                        }
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(navigator);
        indicatorHelper.attachMagicIndicator(indicator);
        // Syncs the indicator with the start tab chosen above.
        indicatorHelper.handlePageSelected(currentTabIndex);
        AppViewModelStore.getViewModel(ConversationListViewModel.class).getUnreadCount().observe(this, unreadCount -> {
            redDotTabs[TAB_MESSAGE].setUnreadCount(unreadCount.unread);
        });
        initTipView();
    }

    private void initTipView() {

        addDisposable(MainTipHelper.fetchTip(tipData -> {
            // The tip is inflated only for the first result; later results are ignored.
            if (tipView == null) {
                tipView = MainTipHelper.inflateTip(mVSTip, tipData);
                tipView.setOnClickListener(v -> {
                    // The listener is removed first, so a tap during the 200 ms fade cannot run
                    // the jump twice.
                    tipView.setOnClickListener(null);
                    ViewAnimator.animate(tipView).prepare().alpha(1, 0).duration(200).withEndAction(() -> tipView.setVisibility(View.GONE));
                    if (fragments[TAB_BETA] instanceof CombineBetaFragment) {
                        switchTab(TAB_BETA);
                        ((BaseCombineFragment) fragments[TAB_BETA]).selectPage(1);
                    }
                    // The reported count is capped at 5; e.g. 8 tip items report 5.
                    MainTipHelper.reportClick("jump", Math.min(5, tipData.content.size()));
                });
            }
        }));
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        initTabs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainTipHelper.MainTipPlaceholder event) {
        if (tipView.getVisibility() == View.VISIBLE) {
            ViewAnimator.animate(tipView).prepare().alpha(1, 0).duration(200).withEndAction(() -> tipView.setVisibility(View.GONE));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logging out while away moves the user off the message tab and clears its badge.
        if (!UserInfoController.getInstance().isLoggedIn()) {
            if (currentTabIndex == TAB_MESSAGE) {
                switchTab(TAB_BETA);
            }
            redDotTabs[TAB_MESSAGE].setUnreadCount(0);
        }
        if (awaitingPermissionResult) {
            // Reported as 1 if notifications are now enabled, else 0.
            int granted = AppSetupHelper.isNotificationEnabled(context)
                    ? 1 : 0;
            showProcessLockGuide();
            //上报通知情况
            new LogEvent.EventBuilder("event").setPage("authority_permission")
                    .setModule("authority_permission").setCategory("notice_dialog")
                    .setValue(granted + "").report();
        }
        showNotificationGuide();
    }

    @Override
    public boolean onBackPressed() {
        // The first back press, or one more than 2000 ms after the last, is consumed and starts a
        // new window. A second press within 2000 ms goes to super.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showShort(getString(R.string.second_exit));
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Order matters. showHideFragment must see the old currentTabIndex to hide the right fragment.
     * The guide check must run after the index is updated, because it tests for the message tab.
     */
    private void switchTab(int index) {
        indicatorHelper.handlePageSelected(index);
        showHideFragment(fragments[index], fragments[currentTabIndex]);
        currentTabIndex = index;
        showNotificationGuide();
    }

    private void showNotificationGuide() {
        // The notification guide shows only on the message tab, only while notifications are off,
        // and only if the stored flag is not set. Otherwise it falls through to the process-lock
        // guide.
        if (!ShareDataAccessor.getInstance().getBoolean("is_show_notification_guide_dialog")
                && currentTabIndex == TAB_MESSAGE
                && !AppSetupHelper.isNotificationEnabled(context)) {
            awaitingPermissionResult = true;
            noticeDialogShowing = true;
            new LogEvent.EventBuilder("pageview").setModule("authority_permission")
                    .setPage("notice_dialog").report();
            CommonDialogs.showNotificationGuide(getContext(), noticeDialogListener);
        } else {
            showProcessLockGuide();
        }
    }

    private void showProcessLockGuide() {
        // The process-lock guide shows only on the message tab, only when the notice dialog is not
        // open, and only if its stored flag is not set.
        if (!ShareDataAccessor.getInstance().getBoolean("is_show_course_lock_guide_dialog")
                && currentTabIndex == TAB_MESSAGE
                && !noticeDialogShowing) {
            new LogEvent.EventBuilder("pageview").setModule("process_lock")
                    .setPage("process_lock_dialog").report();
            CommonDialogs.showCourseLockGuide(getContext(), processLockDialogListener);
        }
    }

    private void startSelfUpdate(SelfUpdateBean bean) {
        DownloadManager.getInstance().startDownload(NBTaskInfoFactory.fromSelfUpdate(bean));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyPlaceholder event) {
        if (fragments[TAB_BETA] instanceof CombineBetaFragment) {
            switchTab(TAB_BETA);
            ((BaseCombineFragment) fragments[TAB_BETA]).selectPage(1);
        }
    }
}
