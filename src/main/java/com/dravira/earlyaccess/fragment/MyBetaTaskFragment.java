/*
 * Shows the user's beta-test tasks in a paged list, backed by a BetaTaskVM shared at activity
 * scope. initViews builds the adapter, its empty view and a load-more listener. initData relies on
 * that adapter: it fills the first page and stores the next offset in pageIndex, which every
 * load-more request reads and replaces. EventBus events, received between onCreate and onDestroy,
 * start joining a task step, complete a task, redraw rows on package install or removal, and
 * resume a task id left pending in TaskViewBinder after a usage flush.
 */
package com.dravira.earlyaccess.fragment;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.adapter.BetaTaskAdapter;
import com.dravira.earlyaccess.fragment.viewmodel.BetaTaskVM;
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
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.widget.recyclerview.CommonLoadMoreView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBetaTaskFragment extends BaseDataFragment<BetaTaskVM> {

    /**
     * Filled from R.id.recyclerView by MyBetaTaskFragment_ViewBinding, and set back to null when
     * those bindings are released.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    BetaTaskAdapter taskAdapter;
    /**
     * Offset for the next page request. It is taken from nextOffset of the first page and of every
     * successful load-more response.
     */
    private int pageIndex;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events keep arriving for the
        // fragment's whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The adapter exists only once initViews has run. Cancelling its timers keeps them from
        // firing after the fragment is destroyed.
        if (taskAdapter != null) {
            taskAdapter.cancelAllTimers();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskTag event) {
        if (taskAdapter == null) {
            return;
        }
        // A join starts only for a positive tagId that matches a step in the loaded data, and only
        // when the plan that owns that step is also found.
        if (event.tagId > 0) {
            TaskDetailResponse task = BetaTaskTool.findPlanByStepId(taskAdapter.getData(), event.tagId);
            TaskItem step = BetaTaskTool.findStepById(taskAdapter.getData(), event.tagId);
            if (task != null && step != null) {
                BetaTaskTool.joinBetaTask(getActivity(), task, step);
            }
        }
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected BetaTaskVM createViewModel() {
        // Scoped to the activity, so other fragments of the same activity get the same BetaTaskVM
        // instance and its loaded state.
        return ViewModelProviders.of(getActivity()).get(BetaTaskVM.class);
    }

    private void observeViewModel() {
        QueueGameViewModel queueGameViewModel = AppViewModelStore.getViewModel(QueueGameViewModel.class);
        // Marks the step whose id equals the queued game's taskId as checked only when queueStatus
        // is 2. For example, a status of 1 sets it unchecked. If no game info is set, the update
        // is skipped.
        queueGameViewModel.getQueueResult().observe(this, queueResult -> {
            if (queueGameViewModel.getGameInfo() == null) {
                return;
            }
            //更新显示状态
            TaskItem task = BetaTaskTool.findStepById(taskAdapter.getData(), queueGameViewModel.getGameInfo().taskId);
            if (task != null) {
                task.checked = queueResult.queueStatus == 2;
                taskAdapter.notifyDataSetChanged();
            }
        });
    }

    private void observeBetaTasks() {
        viewModel.getTaskResultLiveData().observe(this, taskDetailResponse -> {
            if (taskDetailResponse != null) {
                // Swaps the matching task in the list for the updated response. Null emissions are
                // ignored.
                taskAdapter.replaceTask(taskDetailResponse);
            }
        });
    }

    private void notifyAdapterChanged() {
        if (taskAdapter != null) {
            taskAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // The first page replaces the whole list with setList. If no more pages exist, loadMoreEnd
        // shows the end footer, so scrolling requests nothing further.
        viewModel.loadTasks().observe(this, betaTask -> {
            pageIndex = betaTask.nextOffset;
            taskAdapter.setList(betaTask.content);
            if (!betaTask.hasMore()) {
                taskAdapter.getLoadMoreModule().loadMoreEnd();
            }
            observeViewModel();
            // Records the page view, passing whether the first page had any tasks.
            TaskTracker.trackTaskListPageView(ListUtils.isNotEmpty(betaTask.content), "");
        });

        observeBetaTasks();
    }

    @Override
    protected void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        taskAdapter = new BetaTaskAdapter(getActivity());
        ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
        parent.setBackgroundColor(0xFFF6F6F6);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(taskAdapter);
        taskAdapter.setEmptyView(R.layout.common_empty_view);
        TextView emptyText = taskAdapter.getEmptyLayout().findViewById(R.id.emptyText);
        // Shown by the adapter in place of rows whenever the task list is empty.
        emptyText.setText("暂无内测任务，去逛逛吧");
        ImageView emptyImage = taskAdapter.getEmptyLayout().findViewById(R.id.emptyImage);
        emptyImage.setImageResource(R.drawable.ic_empty_no_task);
        BaseLoadMoreModule loadMoreModule = taskAdapter.getLoadMoreModule();
        loadMoreModule.setLoadMoreView(new CommonLoadMoreView());
        // Load-more does not trigger while the loaded rows do not fill the screen.
        loadMoreModule.setEnableLoadMoreIfNotFullPage(false);
        loadMoreModule.setOnLoadMoreListener(() -> viewModel.fetchTaskList(pageIndex).observe(this, taskListBean -> {
            if (taskListBean == null) {
                // On failure pageIndex is left unchanged, so a retry asks for the same offset
                // again.
                loadMoreModule.loadMoreFail();
            } else {
                // The offset advances even when content is null. In that case nothing is appended,
                // but the next request moves on.
                pageIndex = taskListBean.nextOffset;
                List<TaskDetailResponse> tasks = taskListBean.content;
                if (tasks != null) {
                    taskAdapter.addData(tasks);
                }
                if (taskListBean.hasMore()) {
                    loadMoreModule.loadMoreComplete();
                } else {
                    loadMoreModule.loadMoreEnd();
                }
            }
        }));

        TaskTracker.isGameTask = false;
        // Resets the shared static state. A pendingTaskId of -1 means no task is pending, because
        // the usage-flush handler acts only on values above zero.
        TaskViewBinder.pendingTaskId = -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskRef taskRef) {
        if (taskAdapter != null && taskRef.taskId > 0) {
            // Fires only for a positive task id, and only after the adapter has been built.
            viewModel.completeTask(taskRef.taskId, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameTimeRecorder.UsageFlushEvent e) {
        if (TaskViewBinder.pendingTaskId > 0) {
            TaskDetailResponse task =
                    BetaTaskTool.findPlanByStepId(taskAdapter.getData(), TaskViewBinder.pendingTaskId);
            if (task != null) {
                TaskItem taskItem = new TaskItem();
                // Builds a minimal step carrying only a type and the pending id, because only the
                // id is known here.
                taskItem.taskType = 8;
                taskItem.id = TaskViewBinder.pendingTaskId;
                BetaTaskTool.joinBetaTask(getActivity(), task, taskItem);
            }
            // Cleared whether or not a plan was found, so each pending id is acted on at most
            // once.
            TaskViewBinder.pendingTaskId = -1;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PackageAddedEvent event) {
        // Installing or removing a package rebinds every visible row.
        notifyAdapterChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PackageRemovedEvent event) {
        notifyAdapterChanged();
    }
}
