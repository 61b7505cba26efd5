/*
 * Shows the chat conversation list from a shared ConversationListViewModel, and handles the add
 * menu, scan results, the notification prompt and some test-message tools around it. Setup runs
 * from bindViews: initPopupMenu builds the menu, then initView wires the adapter, layout manager
 * and observers, and the fragment stays registered with EventBus until onDestroy. Updates to
 * conversations, section positions, users, groups and cloud games all arrive through LiveData
 * observers and are pushed into ConversationListAdapter. Scan results come back through
 * onActivityResult and handleScanResult routes them by prefix. Timing stats depend on the static
 * pageStartTime, which initView sets and which both the first-load report and the stay-time report
 * read.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import imsdk.lib.core.client.ChatManager;

import app.im.kit.chat.callback.SendCallback2;

import butterknife.BindView;
import butterknife.OnClick;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.message.MessageTextData;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.SchemeConstants;
import com.dravira.earlyaccess.UrlUtils;
import com.dravira.earlyaccess.activity.TestActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.kit.conversation.CreateConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameTool;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.chat.kit.utils.ConversationMarks;
import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.fragment.BaseViewModelFragment;
import com.dravira.earlyaccess.fragment.ChangeUserFragment;
import com.dravira.earlyaccess.fragment.ContactFragment;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.fragment.bean.LoadingBean;
import com.dravira.earlyaccess.logging.rx.RxSchedulers;
import com.dravira.earlyaccess.module.qrcode.QRCodeFragment;
import com.dravira.earlyaccess.module.qrcode.ScanQRCodeFragment;
import com.dravira.earlyaccess.module.schema.SchemaHandler;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.event.UserStateEvent;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.tracking.events.ChatTracker;
import com.dravira.earlyaccess.util.AppSetupHelper;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.JoinGroupLauncher;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.util.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the adapter's item callback, and onItemClick uses it to jump to the next section
 * start.
 */
public class ConversationListFragment extends BaseViewModelFragment<ConversationListViewModel> implements ConversationItemCallback {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.tab_btn)
    ImageView tab_add;

    @BindView(R.id.ll_notif_container)
    View notifContainer;

    /**
     * Created in initView; onEvent and resetConversationMarks null-check it before use.
     */
    private ConversationListAdapter conversationAdapter;
    private static final int REQUEST_CODE_SCAN = 100;

    private ListPopupWindow popupMenu;
    private LinearLayoutManager layoutManager;
    /**
     * Set when the user taps the allow-notification button, so the next onResume logs whether
     * notifications ended up enabled, then clears it.
     */
    private boolean permissionRequested = false;
    /**
     * Adapter indexes where sections start, replaced wholesale by the view model's LiveData;
     * getNextSectionPosition walks it in order.
     */
    private List<Integer> sectionPositions = new ArrayList<>();
    /**
     * Keeps the list-loaded statistic to one report per fragment instance, made on the first
     * non-empty list seen while the chat SDK is ready.
     */
    private boolean firstDataLoad = true;

    /**
     * Static, so every instance shares it; initView resets it and both timing reports measure from
     * it.
     */
    public static long pageStartTime = 0L;

    @Override
    protected ConversationListViewModel createViewModel() {
        return AppViewModelStore.getViewModel(ConversationListViewModel.class);
    }

    @Override
    protected void initData() {

    }

    /**
     * Picks the scroll target for a tap: the first section start below the top visible row, unless
     * the last item is already visible, in which case it wraps to the first section. Example:
     * sections [0, 5, 12] with rows 3..8 visible of 20 gives 5; with row 19 visible no section
     * qualifies and the final pass returns 0. An empty section list returns 0.
     */
    private int getNextSectionPosition() {
        int firstItemPos = layoutManager.findFirstVisibleItemPosition();
        int lastItemPos = layoutManager.findLastVisibleItemPosition();
        int result = 0;
        for (int i = 0; i < sectionPositions.size(); i++) {
            int section = sectionPositions.get(i);
            if (section > firstItemPos && lastItemPos < (conversationAdapter.getItemCount() - 1)) {
                result = section;
                break;
            } else if (i == sectionPositions.size() - 1) {
                result = sectionPositions.get(0);
            }
        }

        return result;
    }

    private void initView() {

        // Start point for both the load-time and the stay-time measurements.
        pageStartTime = SystemClock.elapsedRealtime();

        conversationAdapter = new ConversationListAdapter(this);
        conversationAdapter.enableTabs();
        viewModel.getConversationList().observe(this, infos -> {
            showContentView();
            // An empty or null list is either a real empty inbox or data not loaded yet;
            // ChatManager readiness tells them apart, so the empty view shows only in the first
            // case and a loading state in the second.
            if (ListUtils.isNullOrEmpty(infos)) {
                if (ChatManager.getInstance().isReady()) {
                    conversationAdapter.setShowEmptyView(true);
                    conversationAdapter.setConversations(infos);
                } else {
                    showState(new LoadingBean());
                }
            } else {
                dismissLoading();
                conversationAdapter.setShowEmptyView(false);
                conversationAdapter.setConversations(infos);
                long pageEndTime = SystemClock.elapsedRealtime();
                // Time since pageStartTime, reported once with the item count, and only after the
                // SDK is ready.
                if (firstDataLoad && ChatManager.getInstance().isReady()) {
                    firstDataLoad = false;
                    StatsReporter.reportListLoaded(infos.size(), (pageEndTime - pageStartTime));
                }
            }
        });
        viewModel.getSectionPositions().observe(this, positions -> {
            sectionPositions = positions;
        });

        // When notifications are off, the prompt banner stays visible and a page view is logged
        // for it; otherwise the banner is hidden.
        if (!AppSetupHelper.isNotificationEnabled(context)) {
            new LogEvent.EventBuilder("pageview").page("authority_permission").module("notice").commit();
        } else {
            notifContainer.setVisibility(View.GONE);
        }
        // The smooth-scroll override snaps the target row to the top of the list, so the chosen
        // section start lands at the top instead of merely coming into view.
        layoutManager = new LinearLayoutManager(getActivity()) {

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(context) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(conversationAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        UserViewModel userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // A change in user or group info rebinds only the rows on screen, first to last visible
        // inclusive; other rows get the new data when they are bound on scrolling in.
        userViewModel.getUsers().observe(this, uiUsers -> {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            conversationAdapter.notifyItemRangeChanged(first, last - first + 1);
        });

        GroupViewModel groupViewModel = ViewModelProviders.of(this).get(GroupViewModel.class);
        groupViewModel.groupInfoUpdateLiveData().observe(this, groupInfos -> {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            conversationAdapter.notifyItemRangeChanged(first, last - first + 1);
        });
        // Cloud-game entries go straight to the adapter; onEvent clears them by passing null.
        viewModel.getCloudGames().observe(this, gameItems -> conversationAdapter.setCloudGames(gameItems));
        reportChatPage();
    }

    /**
     * Keeps reportChatPage to one chat page view per fragment instance, even if initView runs
     * again.
     */
    private boolean chatPageReported = false;
    private void reportChatPage() {
        if (chatPageReported) {
            return;
        }
        chatPageReported = true;
        new LogEvent.EventBuilder("pageview")
                .page("chat")
                .module("chat_list")
                .commit();
    }


    /**
     * The scanner opens only once camera permission is granted, and PermissionUtils receives the
     * failure text. The result comes back in onActivityResult under REQUEST_CODE_SCAN.
     */
    private void startScan() {
        ChatTracker.logChatListItemClick("scan");
        PermissionUtils.requestPermission(Manifest.permission.CAMERA, "权限获取失败，无法扫一扫", requestCode -> {
            Intent intent = new Intent(context, ToolBarActivity.class);
            intent.putExtras(ScanQRCodeFragment.newInstance("扫一扫"));
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        });
    }

    /**
     * Returns early when the adapter is not built or holds no conversations. Otherwise a first
     * pass pins every listed conversation through the conversation service and a second pass
     * unpins each one, skipping null entries.
     */
    private void resetConversationMarks() {
        if (conversationAdapter == null) return;
        List<ConversationInfo> items = conversationAdapter.getConversations();
        if (items.isEmpty()) {
            return;
        }
        for (ConversationInfo info : items) {
            if (info != null && info.conversation != null) {
                ChatFacade.getConversationService().setConversationTop(info.conversation, true);
            }
        }
        for (ConversationInfo info : items) {
            if (info != null && info.conversation != null) {
                ChatFacade.getConversationService().setConversationTop(info.conversation, false);
            }
        }
    }

    /**
     * Checks the scanned text by prefix, in this order: app scheme, test cloud-game URL, group QR
     * URL, then plain web URL. Only the first match is acted on.
     */
    private void handleScanResult(String scanResult) {
        if (scanResult.indexOf(SchemeConstants.SCHEME) == 0) {
            // 走 schema 逻辑
            Uri uri = Uri.parse(scanResult);
            SchemaHandler.handleUri("scan", "scan", uri);
        } else if (scanResult.startsWith(SchemeConstants.URL_TEST_CLOUD_GAME)) {
            // 云游戏
            String params = scanResult.replace(SchemeConstants.URL_TEST_CLOUD_GAME, "");
            // Query parameters are read from what is left once the prefix is removed; gameId and
            // betaTaskId must both be non-empty, or a toast shows and nothing starts.
            String gameId = UrlUtils.extractQueryParam(params, "gameId");
            String betaTaskId = UrlUtils.extractQueryParam(params, "betaTaskId");
            if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(betaTaskId)) {
                ToastUtils.showShort("参数异常");
                return;
            }
            // The returned disposable is passed to addDisposable so the base fragment tracks the
            // game-start work.
            addDisposable(CloudGameTool.startGame(getBaseActivity(), gameId, betaTaskId));
        } else if (scanResult.startsWith(SchemeConstants.URL_ADD_GROUP_QR)) {
            // 加群助手
            String groupId = scanResult.replace(SchemeConstants.URL_ADD_GROUP_QR, "");
            // The group id is the rest of the scanned text after the prefix, passed on as a
            // string.
            JoinGroupLauncher.openGroupIdString("scan", "scan", context, groupId);
        } else {
            if (handleWebUrl(scanResult)) {
                return;
            }
            return;
        }
    }

    // region tab menu
    public void initPopupMenu() {
        // Parallel arrays: row i pairs title[i] with imgId[i], and the row position later decides
        // the click action.
        String[] title = {"扫一扫", "创建群聊"};
        int[] imgId = {R.drawable.ic_qr_scan, R.drawable.ic_group_chat};

        popupMenu = new ListPopupWindow(getContext());
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < title.length; i++) {
            Map<String, Object> listitem = new HashMap<>();
            listitem.put("title", title[i]);
            listitem.put("img", imgId[i]);
            items.add(listitem);
        }
        // Every row gets 16dp left padding (twice this 8dp); the first row also gets 8dp at the
        // top and the last row 8dp at the bottom, so the inner spacing sits only at the popup's
        // two ends.
        final int padding = DensityUtils.dp2px(8);
        SimpleAdapter adapter = new SimpleAdapter(getContext(), items, R.layout.item_main_menu, new String[]{"title", "img"},
                new int[]{R.id.menu_title, R.id.menu_img}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (position == 0) {
                    view.setPadding(padding * 2, padding, 0, 0);
                } else if (position == items.size() - 1) {
                    view.setPadding(padding * 2, 0, 0, padding);
                } else {
                    view.setPadding(padding * 2, 0, 0, 0);
                }
                return view;
            }
        };
        popupMenu.setAdapter(adapter);
        popupMenu.setWidth(DensityUtils.dp2px(154));
        popupMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setAnchorView(tab_add);
        // Tints the rounded background with colour -1, opaque white, using SRC_ATOP.
        Drawable drawable = getResources().getDrawable(R.drawable.bg_primary_radius_5);
        drawable.setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
        popupMenu.setBackgroundDrawable(drawable);
        popupMenu.setHorizontalOffset(DensityUtils.dp2px(4));
        popupMenu.setVerticalOffset(DensityUtils.dp2px(8));
        // Anchored to tab_add and aligned to its end edge, offset 4dp across and 8dp down; modal,
        // so it takes focus while open.
        popupMenu.setDropDownGravity(Gravity.END);
        popupMenu.setModal(true);
        // Dismisses the popup first, then runs the action for the tapped position: 0 starts the
        // scan and 1 opens the friend picker to create a group chat.
        popupMenu.setOnItemClickListener((parent, view, position, id) -> {
            popupMenu.dismiss();
            switch (position) {
                case 0:
                    startScan();
                    break;
                case 1: {
                    Intent intent = ToolBarActivity.newIntent(getContext(), CreateConversationFragment.class);
                    intent.putExtra("title", "选择好友");
                    startActivityForResult(intent, 0);
                }
                    break;
                case 2:
                    ToolBarActivity.startActivity(getContext(), QRCodeFragment.newInstance("二维码", "", "112313"));
                    break;
                case 3:
                    showJoinGroupDialog(1);
                    break;
                case 4:
                    ConversationMarks.warmUp();
                    resetConversationMarks();
                    break;
                case 5:
                    showJoinGroupDialog(30);
                    break;
                case 6:
                    startActivity(ToolBarActivity.newIntent(context, ChangeUserFragment.class));
                    break;
                case 7: {
                    startActivity(new Intent(context, TestActivity.class));
                }
                break;
            }
        });
    }
    // endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan is handled, and the scanned text is read from the SCAN_RESULT
        // extra.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            handleScanResult(data.getStringExtra("SCAN_RESULT"));
        }
    }

    /**
     * One click handler for the add button, the contacts tab and the two notification-banner
     * buttons, dispatched by view id.
     */
    @OnClick({R.id.tab_btn, R.id.tab_group, R.id.btn_close_notif, R.id.btn_allow_notif})
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_allow_notif:
                new LogEvent.EventBuilder("click")
                        .page("authority_permission")
                        .module("notice")
                        .item("agree")
                        .commit();
                // Set before opening system settings so onResume can log the outcome when the user
                // comes back.
                permissionRequested = true;
                AppSetupHelper.openNotificationSettings(getActivity());
                break;
            case R.id.btn_close_notif:
                notifContainer.setVisibility(View.GONE);
                break;
            case R.id.tab_btn:
                ChatTracker.logChatListItemClick("plus");
                // Depends on initPopupMenu having run in bindViews before any click can arrive.
                popupMenu.show();
                break;
            case R.id.tab_group:
                ChatTracker.logChatListItemClick("contacts");
                Intent intent = ToolBarActivity.newIntent(getActivity(), ContactFragment.class);
                intent.putExtra("title", "通讯录");
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in bindViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * On a user state change, the view model goes back to tab 0 and drops any load in progress,
     * and the adapter forgets its cloud-game entries; both are null-checked first.
     */
    @Subscribe
    public void onEvent(UserStateEvent event) {
        if (viewModel != null) {
            viewModel.setTab(0);
            viewModel.cancelLoad();
        }
        if (conversationAdapter != null) {
            conversationAdapter.setCloudGames(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Whole seconds since pageStartTime, truncated: 125400 ms reports 125. The start is
            // not reset when the fragment is shown again, so the count runs from when the view was
            // built.
            long showDuration = (SystemClock.elapsedRealtime() - pageStartTime);
            StatsReporter.reportStayTime(showDuration / 1000);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.conversationlist_frament;
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        View listViews = rootView.findViewById(R.id.conversation_container);
        // Moves the list down by the status bar's height so it starts below the bar.
        listViews.setPadding(0, DensityUtils.getStatusBarHeight(getContext()), 0, 0);
        // The menu must exist before any tab_btn click, and initView creates the adapter and
        // layoutManager the observers use. Registration is guarded because EventBus rejects a
        // second register of the same subscriber.
        initPopupMenu();
        initView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onDataChanged(Object data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // allowed becomes 1 only when notifications are enabled right now, which also hides the
        // banner; it is logged only after a tap on the allow button.
        int allowed = 0;
        if (AppSetupHelper.isNotificationEnabled(context)) {
            notifContainer.setVisibility(View.GONE);
            allowed = 1;
        }
        if (permissionRequested) {
            new LogEvent.EventBuilder("event")
                    .module("authority_permission")
                    .page("authority_permission")
                    .action("notice")
                    .value(allowed + "")
                    .commit();
            permissionRequested = false;
        }
    }

    /**
     * Asks for a group number, prefilled, and on confirm sends num test messages to it. The input
     * must pass TextUtils.isDigitsOnly, which also accepts an empty string.
     */
    private void showJoinGroupDialog(final int num) {
        new MaterialDialog.Builder(getContext())
                .input("群号", "69636", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                    }
                })
                .title("输入群号").onPositive((dialog, which) -> {
            String targetId = dialog.getInputEditText().getText().toString();
            if (TextUtils.isDigitsOnly(targetId)) {
                sendTestMessages(targetId + "", num);
            }
        }).show();
    }

    /**
     * Returns true only for http or https URLs, after opening them in a WebFragment with an empty
     * title.
     */
    private boolean handleWebUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        ToolBarActivity.startActivity(getContext(), WebFragment.createArguments("", url));
        return true;
    }

    @SuppressLint("CheckResult")
    private void sendTestMessages(final String targetId, int number) {
        final long start = System.currentTimeMillis();
        Observable.range(1, number).flatMap(new Function<Integer, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Integer integer) throws Exception {
                return Observable.timer(integer * 500, TimeUnit.MILLISECONDS);
            }
        }).compose(RxSchedulers.ioToMainTransformer())
                .subscribe(aLong -> {
                    sendTextMessage(targetId, "value:" + ((System.currentTimeMillis() - start) / 500));
                });
    }

    /**
     * Empty text is replaced by a default text plus the current time. The message id is the text's
     * hashCode, so identical texts get the same id.
     */
    private void sendTextMessage(String targetId, String text) {
        MessageInfo messageInfo = new MessageInfo();
        if (StringUtils.isEmpty(text)) {
            text = "我是群聊测试消息消息消息消息" + System.currentTimeMillis();
        }
        messageInfo.setMessageId(String.valueOf(text.hashCode()));
        messageInfo.setTargetId(2, targetId);
        messageInfo.setAppUid(UserInfoController.getUidString());

        MessageTextData data = new MessageTextData();
        data.content = text;
        messageInfo.setData(JSON.toJSONString(data));
        messageInfo.setDataType("text");
        messageInfo.setState(1);

        sendMessage(messageInfo);
    }

    /**
     * Sends through the chat SDK's message manager; both callbacks are empty, so neither success
     * nor failure is acted on here.
     */
    private void sendMessage(MessageInfo messageInfo) {
        ChatManager.getInstance().getMessageManager().sendMessage(messageInfo, new SendCallback2() {
            @Override
            public void onFailure(@NonNull MessageInfo message, int code, @NonNull String desc) {
            }

            @Override
            public void onSuccess(@NonNull MessageInfo message) {
            }
        });
    }

    @Override
    public void onItemClick(View item) {
        // A null tab state counts as mode 0; only in that mode does a tap scroll to the next
        // section, and other modes ignore it.
        ConversationTabState value = viewModel.getTabState().getValue();
        if (value == null || value.tabMode == 0) {
            int dest = getNextSectionPosition();
            recyclerView.smoothScrollToPosition(dest);
        }
    }
}
