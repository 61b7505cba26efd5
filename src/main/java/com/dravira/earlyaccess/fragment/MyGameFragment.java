/*
 * Shows the user's games in a paged list and holds a switch that turns game-time recording on or
 * off. initViews builds the adapter, sets up load-more in observeViewModel and wires the switch in
 * setupSwitch. initData asks the view model for a page at mCursor, and every page's nextOffset is
 * written back into mCursor so the next load-more request carries on from there. The switch
 * combines the stored GameTimeSwitch preference with DeviceChecker's support and usage-access
 * checks. It stores a change and calls GameTimeRecorder only when access is granted. onResume
 * re-checks access when mPendingSwitchCheck is set.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.tracking.events.PermissionTracker;
import com.dravira.earlyaccess.usage.DeviceChecker;
import com.dravira.earlyaccess.usage.GameTimeRecorder;
import com.dravira.earlyaccess.fragment.adapter.MyGameAdapter;
import com.dravira.earlyaccess.fragment.bean.GameTimeBean;
import com.dravira.earlyaccess.fragment.viewmodel.MyGameVM;
import com.dravira.earlyaccess.module.user.GameTimeSwitch;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.recyclerview.CommonLoadMoreView;


public class MyGameFragment extends BaseDataFragment<MyGameVM> {

    @BindView(R.id.switch_btn)
    Switch mSwitchBtn;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Paging offset shared by the first request and every load-more request; it starts at 0 and is
     * replaced by each page's nextOffset.
     */
    private int mCursor;
    private MyGameAdapter mAdapter;
    /**
     * Read and cleared only in onResume; while true, the next resume checks usage access once
     * more.
     */
    boolean mPendingSwitchCheck;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_my_game;
    }


    @Override
    protected void initData() {
        // A null first-page result is ignored, leaving the list untouched.
        viewModel.getMyGames(mCursor).observe(this, result -> {
            if (result == null) {
                return;
            }
            // A null or empty content list installs the shared empty layout and fills in its
            // no-games text and image before setList receives the empty list.
            if (ListUtils.isNullOrEmpty(result.content)) {
                mAdapter.setEmptyView(R.layout.common_empty_view);
                ((TextView) mAdapter.getEmptyLayout().findViewById(R.id.emptyText)).setText("暂无游戏");
                ((ImageView) mAdapter.getEmptyLayout().findViewById(R.id.emptyImage)).setImageResource(R.drawable.empty_no_game);
            }
            // A negative totalUsedTime tells the adapter that time is still being calculated; zero
            // or more means it is known.
            mAdapter.setCalculatingTime(result.totalUsedTime < 0);
            mCursor = result.nextOffset;
            mAdapter.setList(result.content);
            // The load-more module is put back in its ready state only when more pages exist.
            if (result.hasMore()) {
                mAdapter.getLoadMoreModule().loadMoreComplete();
            }
        });
    }

    @Override
    protected void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mAdapter = new MyGameAdapter();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        observeViewModel();
        setupSwitch();
        // Each row click opens the detail screen for that row's gameId and logs a click with the
        // id as itemId; the cast expects every adapter item to be a GameTimeBean.
        mAdapter.setOnItemClickListener((OnItemClickListener) (adapter, view, position) -> {
            long gameId = ((GameTimeBean) adapter.getData().get(position)).gameId;
            startActivity(DetailActivity.newIntent(getActivity(), gameId));
            new LogEvent.EventBuilder("click")
                    .referrer("my_game")
                    .targetId("my_game_test_list")
                    .element("item")
                    .itemId(String.valueOf(gameId))
                    .send();
        });
        GameTimeRecorder.scheduleUsageUpload();
        new LogEvent.EventBuilder("pageview")
                .referrer("my_game")
                .targetId("my_game_test_list")
                .send();
    }

    private void observeViewModel() {
        // End-of-list text is blanked, load-more does not fire when the first page does not fill
        // the screen, and it fires six items before the end.
        BaseLoadMoreModule loadMore = mAdapter.getLoadMoreModule();
        loadMore.setLoadMoreView(new CommonLoadMoreView() {
            @Override
            public void initView(View convertView) {
                TextView endText = convertView.findViewById(R.id.tv_load_end);
                endText.setText("");
            }
        });
        loadMore.setEnableLoadMoreIfNotFullPage(false);
        loadMore.setPreLoadNumber(6);
        // Each load-more starts a new observation at the current mCursor. A null result marks the
        // load failed and keeps the cursor. Otherwise the cursor advances, non-empty content is
        // appended, and hasMore decides between complete and end.
        loadMore.setOnLoadMoreListener(() -> viewModel.getMyGames(mCursor).observe(this, result -> {
            if (result == null) {
                loadMore.loadMoreFail();
            } else {
                mCursor = result.nextOffset;
                if (ListUtils.isNotEmpty(result.content)) {
                    mAdapter.addData(result.content);
                }
                if (result.hasMore()) {
                    loadMore.loadMoreComplete();
                } else {
                    loadMore.loadMoreEnd();
                }
            }
        }));
    }

    private void setupSwitch() {
        // On a supported device the switch starts on only if the preference is on and access is
        // granted. A preference left on after access was revoked therefore shows as off.
        if (!DeviceChecker.isUsageStatsSupported(context)) {
            mSwitchBtn.setChecked(false);
        } else {
            mSwitchBtn.setChecked(GameTimeSwitch.isSwitchOn() && DeviceChecker.isUsageAccessGranted(context));
        }
        mSwitchBtn.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (!DeviceChecker.isUsageStatsSupported(context)) {
                mSwitchBtn.setChecked(false);
                CommonDialogs.showInteractiveDialogDefault(context, "游戏时长记录", "当前安卓版本过低，不支持统计游戏时长",
                        "我知道了", null);
                return;
            }
            // Turning on without access reverts the switch and shows the permission dialog. The
            // re-entrant call with checked false then reaches the access check below and does
            // nothing, because access is still missing.
            if (checked && !DeviceChecker.isUsageAccessGranted(context)) {
                mSwitchBtn.setChecked(false);
                CommonDialogs.showGameTimePermissionRequest(context,
                        new MyGameTestDialogListener(this));
                return;
            }
            // With access granted, the new state is stored and rows are redrawn to reflect it. The
            // recorder call's disposable is registered with addDisposable, and a click is logged;
            // targetPage is set only when switching on.
            if (DeviceChecker.isUsageAccessGranted(context)) {
                GameTimeSwitch.setSwitchOn(checked);
                mAdapter.notifyDataSetChanged();
                addDisposable(GameTimeRecorder.setUsageSwitch(checked));
                new LogEvent.EventBuilder("click")
                        .referrer("my_game")
                        .targetId("my_game_test_list")
                        .element(checked ? "duration_open" : "duration_close")
                        .targetPage(checked ? "page_my_game_test_list" : "")
                        .send();
                // Only enabling also reports duration-open success to PermissionTracker.
                if (checked) {
                    PermissionTracker.logDurationOpenSuccess("page_my_game_test_list");
                }
            }
        });
    }

    private static final long ONE_MINUTE_MS = 60L * 1000L;

    /**
     * The info icon opens a dialog saying that only the last seven days of game time can be
     * counted.
     */
    @OnClick(R.id.iv_info)
    public void onClick(View v) {
        CommonDialogs.showInteractiveDialogDefault(getContext(), "时长统计提示",
                "受安卓系统限制，只能获取最近7天的内测游戏时长进行统计。",
                "知道了", null);
    }

    @Override
    protected MyGameVM createViewModel() {
        return ViewModelProviders.of(this).get(MyGameVM.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending check is consumed once. If access was granted meanwhile, setChecked(true)
        // runs the switch listener, which stores the preference and starts recording.
        if (mPendingSwitchCheck) {
            mPendingSwitchCheck = false;
            if (DeviceChecker.isUsageAccessGranted(context)) {
                mSwitchBtn.setChecked(true);
            }
        }
    }
}
