/*
 * Shows a paged list of beta-test tasks for one app id, with a load-more footer. initViews builds
 * the adapter and the load-more listener, and initData loads the first page and starts watching
 * task updates. Later pages are requested at the offset kept in currentPage. EventBus events
 * arrive from onCreate until onDestroy and let the fragment join tasks, complete tasks and redraw
 * rows. Events that come before initViews are dropped by the adapter null checks. The static
 * TaskViewBinder.pendingTaskId is reset here and used up by the usage-flush handler.
 */
package com.dravira.earlyaccess.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.fragment.adapter.BetaTaskAdapter;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.fragment.viewmodel.BetaTaskVM;
import com.dravira.earlyaccess.module.cloudgame.QueueGameResult;
import com.dravira.earlyaccess.module.cloudgame.QueueGameViewModel;
import com.dravira.earlyaccess.module.download.PackageAddedEvent;
import com.dravira.earlyaccess.module.download.PackageRemovedEvent;
import com.dravira.earlyaccess.module.user.task.BetaTaskTool;
import com.dravira.earlyaccess.module.user.task.TaskRef;
import com.dravira.earlyaccess.module.user.task.TaskTag;
import com.dravira.earlyaccess.module.user.task.TaskTracker;
import com.dravira.earlyaccess.module.user.task.TaskViewBinder;
import com.dravira.earlyaccess.module.user.task.beta.TaskDetailResponse;
import com.dravira.earlyaccess.module.user.task.beta.TaskItem;
import com.dravira.earlyaccess.usage.GameTimeRecorder;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.widget.recyclerview.CommonLoadMoreView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BetaTaskFragment extends BaseDataFragment<BetaTaskVM> {

    /**
     * Offset for the next page request, copied from nextOffset of the latest response rather than
     * counted up here.
     */
    private int currentPage;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    BetaTaskAdapter adapter;

    /**
     * Set only in setArguments: it is -1 when the bundle lacks "appId", and stays 0 when no bundle
     * is given.
     */
    private long appId;

    /**
     * Runs after the first page has arrived, so the adapter already holds steps to match the
     * queued game's taskId against.
     */
    private void observeViewModel() {
        QueueGameViewModel queueGameViewModel = AppViewModelStore.getViewModel(QueueGameViewModel.class);
        queueGameViewModel.getQueueResult().observe(this, new Observer<QueueGameResult>() {
            @Override
            public void onChanged(QueueGameResult queueGameResult) {
                // Without game info there is no taskId to look up, so the result is ignored.
                if (queueGameViewModel.getGameInfo() == null) {
                    return;
                }
                TaskItem taskItem = BetaTaskTool.findStepById(adapter.getData(), queueGameViewModel.getGameInfo().taskId);
                if (taskItem != null) {
                    // Only queueStatus 2 marks the step checked; any other value, such as 1,
                    // clears the mark.
                    taskItem.checked = queueGameResult.queueStatus == 2;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Each non-null TaskDetailResponse published by the view model replaces the matching plan in
     * the adapter; null values are skipped.
     */
    private void observeTasks() {
        viewModel.getTaskResultLiveData().observe(this, new Observer<TaskDetailResponse>() {
            @Override
            public void onChanged(TaskDetailResponse taskDetailResponse) {
                if (taskDetailResponse != null) {
                    adapter.replaceTask(taskDetailResponse);
                }
            }
        });
    }

    /**
     * 刷新任务适配器
     */
    private void refreshAdapter() {
        // Package events can arrive after registration in onCreate but before initViews creates
        // the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void setToolbarTitle(String title) {
        // Falls back to the fixed title when the response title is null or empty.
        String resultTitle = TextUtils.isEmpty(title) ? "内测任务" : title;
        if (getBaseActivity() instanceof ToolBarActivity) {
            ((ToolBarActivity) getBaseActivity()).setTitle(resultTitle);
        }
    }

    @Override
    protected void initData() {
        // The first page replaces the adapter data instead of appending to it. When hasMore() is
        // false the footer ends, so the load-more listener is not called.
        viewModel.fetchTask(appId).observe(this, new Observer<ListData<TaskDetailResponse>>() {
            @Override
            public void onChanged(ListData<TaskDetailResponse> taskDetailResponseListData) {
                currentPage = taskDetailResponseListData.nextOffset;
                adapter.setNewData(taskDetailResponseListData.content);
                if (!taskDetailResponseListData.hasMore()) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
                setToolbarTitle(taskDetailResponseListData.title);
                observeViewModel();
                // Reports whether the first page had content, along with the frame track stored in
                // TalkApp. The track is then cleared, so a later view does not report the same
                // value.
                TaskTracker.trackTaskListPageView(ListUtils.isNotEmpty(taskDetailResponseListData.content), TalkApp.getFrameTrack());
                TalkApp.setFrameTrack("");
            }
        });
        // Registered once, whatever the first page returns.
        observeTasks();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adapter = new BetaTaskAdapter(getActivity());
        ((ViewGroup)mRecyclerView.getParent()).setBackgroundColor(0xFFF6F6F6);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // The empty layout appears while the adapter has no data. The next two lines replace its
        // text and image.
        adapter.setEmptyView(R.layout.common_empty_view);
        ((TextView)adapter.getEmptyLayout().findViewById(R.id.emptyText)).setText("暂无内测任务，去逛逛吧");
        ((ImageView)adapter.getEmptyLayout().findViewById(R.id.emptyImage)).setImageResource(R.drawable.ic_empty_no_task);

        final BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        loadMoreModule.setLoadMoreView(new CommonLoadMoreView());
        // A first page that does not fill the screen does not trigger a load-more fetch by itself.
        loadMoreModule.setEnableLoadMoreIfNotFullPage(false);

        // Each load-more call observes a new LiveData from fetchTaskPage at the current offset.
        loadMoreModule.setOnLoadMoreListener(() -> {
            viewModel.fetchTaskPage(appId, currentPage)
            .observe(BetaTaskFragment.this, new Observer<ListData<TaskDetailResponse>>() {
                @Override
                public void onChanged(@Nullable ListData<TaskDetailResponse> taskDetailResponseListData) {
                    // A null response counts as a failure. currentPage stays unchanged, so a retry
                    // asks for the same offset.
                    if (taskDetailResponseListData == null) {
                        loadMoreModule.loadMoreFail();
                    } else {
                        currentPage = taskDetailResponseListData.nextOffset;
                        // When content is null the offset still advances, but nothing is appended.
                        if (taskDetailResponseListData.content != null) {
                            adapter.addData(taskDetailResponseListData.content);
                        }
                        if (!taskDetailResponseListData.hasMore()) {
                            loadMoreModule.loadMoreEnd();
                        } else {
                            loadMoreModule.loadMoreComplete();
                        }
                    }
                }
            });
        });
        TaskTracker.isGameTask = true;
        // A pending id set before this screen opened is cleared, so the usage-flush handler does
        // not act on it.
        TaskViewBinder.pendingTaskId = -1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events are delivered for the whole life of the
        // fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            // Stops the timers held by the adapter so they do not outlive the fragment.
            adapter.cancelAllTimers();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskTag tag) {
        // Tag ids of 0 or less are ignored. The task is joined only when both the plan and its
        // step are found for the id.
        if (adapter != null && tag.tagId > 0) {
            TaskDetailResponse item = BetaTaskTool.findPlanByStepId(adapter.getData(), tag.tagId);
            TaskItem taskItem = BetaTaskTool.findStepById(adapter.getData(), tag.tagId);
            if (item != null && taskItem != null) {
                BetaTaskTool.joinBetaTask(getActivity(), item, taskItem);
            }
        }
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            appId = args.getLong("appId", -1);
        }
    }

    @Override
    protected BetaTaskVM createViewModel() {
        // Scoped to the activity, so any other caller that asks for BetaTaskVM from the same
        // activity gets this same instance.
        return ViewModelProviders.of(getActivity()).get(BetaTaskVM.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskRef ref) {
        // Ids of 0 or less are ignored, as are events that arrive before initViews has created the
        // adapter.
        if (adapter != null && ref.taskId > 0) {
            viewModel.completeTask(ref.taskId, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameTimeRecorder.UsageFlushEvent event) {
        // Acts only when a pending id greater than 0 is set. It builds a TaskItem of type 8 with
        // that id and joins the plan that owns the step.
        if (adapter != null && TaskViewBinder.pendingTaskId > 0) {
            TaskDetailResponse planItem =
                    BetaTaskTool.findPlanByStepId(adapter.getData(), TaskViewBinder.pendingTaskId);
            if (planItem != null) {
                TaskItem taskItem = new TaskItem();
                taskItem.taskType = 8;
                taskItem.id = TaskViewBinder.pendingTaskId;
                BetaTaskTool.joinBetaTask(getActivity(), planItem, taskItem);
            }
            // Cleared whether or not the plan was found, so each pending id is handled by at most
            // one flush.
            TaskViewBinder.pendingTaskId = -1;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PackageAddedEvent event) {
        // Redraws every row after a package install so the rows can show the new state.
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PackageRemovedEvent event) {
        refreshAdapter();
    }

}
