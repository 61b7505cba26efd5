/*
 * Binds each task response into a task card with these parts: a game header with a status tag, the
 * beta detail section, a column of sub-task views with indicator views between them, and feedback
 * buttons that open web pages. Sub-task and indicator views are inflated on demand and kept in the
 * recycled card. Each bind hides them all and then shows only as many as the item needs. A pending
 * item whose first task has type 1 and state 0, and whose start time is within an hour, gets a
 * CountDownTimer. The timer updates the first sub-task's button and clears the stored task state
 * when it finishes. Each timer is held on its holder and in a map, so cancelAllTimers can stop
 * them all.
 */
package com.dravira.earlyaccess.fragment.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.fragment.bean.GameInfoBean;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.user.task.BetaTaskDetailLayout;
import com.dravira.earlyaccess.module.user.task.BetaTaskItemView;
import com.dravira.earlyaccess.module.user.task.BetaTaskTool;
import com.dravira.earlyaccess.module.user.task.BetaTaskViewHolder;
import com.dravira.earlyaccess.module.user.task.TaskTracker;
import com.dravira.earlyaccess.module.user.task.beta.BetaInfo;
import com.dravira.earlyaccess.module.user.task.beta.TaskDetailResponse;
import com.dravira.earlyaccess.module.user.task.beta.TaskItem;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.ListUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BetaTaskAdapter extends BaseQuickAdapter<TaskDetailResponse, BetaTaskViewHolder>
        implements LoadMoreModule {

    /**
     * These fields point at the views of the holder currently being bound. bindViews reassigns
     * them at the start of every convert.
     */
    ImageView iconView;
    TextView titleView;
    ImageView tagView;
    TextView timeView;
    TextView taskNameView;
    BetaTaskDetailLayout detailLayout; // 测试详情

    TextView tasksContainerTitleView;
    LinearLayout subTaskContainer;
    LinearLayout indicatorContainer;

    View feedbackContainer;
    View feedbackDivider;
    TextView bugView, suggestionView, evaluationView;

    LayoutInflater inflater;
    /**
     * Keyed by the card's sub-task container hash code. A new timer for the same container
     * replaces the old map entry, but does not cancel it.
     */
    private SparseArray<CountDownTimer> countDownTimers;

    public BetaTaskAdapter(Context context) {
        super(R.layout.layout_beta_task_card);
        this.inflater = LayoutInflater.from(context);
        this.countDownTimers = new SparseArray<>();
    }

    /**
     * Clears the previous item's texts, tag and feedback section. Removing the click listeners
     * stops a card without feedback from keeping old links.
     */
    private void resetContent() {
        setTextOrGone(titleView, "");
        setTextOrGone(timeView, "");
        setTextOrGone(taskNameView, "");
        detailLayout.showPlaceholders();
        tagView.setVisibility(View.INVISIBLE);
        feedbackDivider.setVisibility(View.GONE);
        feedbackContainer.setVisibility(View.GONE);
        bugView.setOnClickListener(null);
        suggestionView.setOnClickListener(null);
        evaluationView.setOnClickListener(null);
    }

    private void bindItem(TaskDetailResponse item) {
        bindHeader(item);
        bindDetail(item);
        bindSubTasks(item);
        bindFeedback(item);
    }

    /**
     * The status checks run in order: completed, closed, pending, running, and the first match
     * wins. If none match, the tag stays INVISIBLE from the reset. A closed item shows the "end"
     * icon when its first task has state 2, and the "overdue" icon otherwise.
     */
    private void bindHeader(TaskDetailResponse item) {
        setTextOrGone(titleView, item.gameInfo.gameName);
        ImageLoader.with(getContext()).load(item.gameInfo.iconUrl).placeholder(R.drawable.bg_grey_bbb)
                .override(DensityUtils.dp2px(32.0)) // 32dp
                .centerCrop().into(iconView);
        if (item.isCompleted()) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setImageResource(R.drawable.ic_task_tag_done);
        } else if (item.isClosed()) {
            tagView.setVisibility(View.VISIBLE);
            if (isFirstTaskActive(item)) {
                tagView.setImageResource(R.drawable.ic_task_tag_end);
            } else {
                tagView.setImageResource(R.drawable.ic_task_tag_overdue);
            }
        } else if (item.isPending()) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setImageResource(R.drawable.ic_task_tag_no_start);
        } else if (item.isRunning()) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setImageResource(R.drawable.ic_task_tag_doing);
        }
    }

    /**
     * The feedback row is shown only when the item has tasks and at least one of the three URLs is
     * non-empty. All three buttons still get listeners, and a button whose own URL is empty shows
     * a toast.
     */
    private void bindFeedback(TaskDetailResponse item) {
        if (ListUtils.isNullOrEmpty(item.taskInfos)) {
            return;
        }
        GameInfoBean gameInfo = item.gameInfo;
        if (TextUtils.isEmpty(gameInfo.bugUrl) && TextUtils.isEmpty(gameInfo.commentUrl) && TextUtils.isEmpty(gameInfo.adviceUrl)) {
            return;
        }

        feedbackDivider.setVisibility(View.VISIBLE);
        feedbackContainer.setVisibility(View.VISIBLE);
        bindLink(bugView, gameInfo.bugUrl, item, "bug");
        bindLink(suggestionView, gameInfo.adviceUrl, item, "suggestion");
        bindLink(evaluationView, gameInfo.commentUrl, item, "evaluation");
    }

    /**
     * With no tasks, the whole task section collapses.
     */
    private void bindSubTasks(TaskDetailResponse item) {
        if (ListUtils.isNullOrEmpty(item.taskInfos)) {
            tasksContainerTitleView.setVisibility(View.GONE);
            subTaskContainer.setVisibility(View.GONE);
            indicatorContainer.setVisibility(View.GONE);
            return;
        }
        tasksContainerTitleView.setVisibility(View.VISIBLE);
        subTaskContainer.setVisibility(View.VISIBLE);
        indicatorContainer.setVisibility(View.VISIBLE);

        int taskSize = item.taskInfos.size();
        int subTaskCount = subTaskContainer.getChildCount();
        int indicatorCount = indicatorContainer.getChildCount();
        // 数量不足时，添加
        if (taskSize > subTaskCount) {
            addSubTaskViews(taskSize - subTaskCount);
        }
        if (taskSize - 1 > indicatorCount) {
            addIndicators(taskSize - indicatorCount - 1);
        }

        // All children are hidden first, and only the first N are shown again. Extra views left
        // over from a longer item stay GONE.
        hideChildren(subTaskContainer);
        hideChildren(indicatorContainer);
        bindSubTaskItems(item, taskSize);
        highlightIndicators(item, taskSize - 1);
    }

    private void bindDetail(TaskDetailResponse item) {
        BetaInfo betaInfo = item.betaInfo;
        setTextOrGone(taskNameView, betaInfo.title);
        detailLayout.bindInfo(betaInfo);
    }

    /**
     * Each view is inflated with the container as parent for layout params but not attached, then
     * added explicitly.
     */
    private void addIndicators(int count) {
        for (int i = 0; i < count; ++i) {
            View view = inflater.inflate(R.layout.layout_beta_task_indicator, indicatorContainer, false);
            indicatorContainer.addView(view);
        }
    }

    private void addSubTaskViews(int count) {
        for (int i = 0; i < count; ++i) {
            View view = inflater.inflate(R.layout.itemview_beta_task, subTaskContainer, false);
            subTaskContainer.addView(view);
        }
    }

    /**
     * Cancels every timer stored in the map, walking from the last entry. Entries are not removed,
     * so cancelling twice is harmless.
     */
    public void cancelAllTimers() {
        if (countDownTimers == null) {
            return;
        }
        CountDownTimer timer;
        for (int i = countDownTimers.size() - 1; i >= 0; i--) {
            timer = countDownTimers.get(countDownTimers.keyAt(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * True only when there is at least one task and the first task's state is 2.
     */
    private boolean isFirstTaskActive(TaskDetailResponse item) {
        return ListUtils.isNotEmpty(item.taskInfos) && item.taskInfos.get(0).state == 2;
    }

    @Override
    protected void convert(@NotNull BetaTaskViewHolder helper, @Nullable TaskDetailResponse item) {
        // bindViews cancels this holder's previous timer, so a recycled card never keeps counting
        // for an old item. startCountDown runs after bindItem because it needs the first sub-task
        // view to exist and be bound. A page view is tracked on every bind.
        bindViews(helper);
        resetContent();
        bindItem(item);
        startCountDown(helper, item);
        TaskTracker.trackTaskPageView(item);
    }

    /**
     * Assumes each child is a BetaTaskItemView from the item layout. Passing the index lets each
     * view pick its own task from the response.
     */
    private void bindSubTaskItems(TaskDetailResponse taskDetail, int subTaskCount) {
        for (int i = 0; i < subTaskCount; ++i) {
            BetaTaskItemView itemView = (BetaTaskItemView) subTaskContainer.getChildAt(i);
            itemView.setVisibility(View.VISIBLE);
            itemView.bindItem(taskDetail, i);
        }
    }

    /**
     * Searches from the end, so when several entries match the same beta, the last one is
     * replaced. Only that row is rebound. With no match, nothing changes.
     */
    public void replaceTask(TaskDetailResponse taskDetail) {
        int index = -1;
        for (int i = getData().size() - 1; i >= 0; --i) {
            if (getData().get(i).isSameBeta(taskDetail)) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            getData().set(index, taskDetail);
            notifyItemChanged(index);
        }
    }

    private void startCountDown(BetaTaskViewHolder helper, TaskDetailResponse item) {
        if (ListUtils.isNullOrEmpty(item.taskInfos)) {
            return;
        }
        TaskItem firstTask = item.taskInfos.get(0);
        // The countdown applies only to a pending item whose first task has type 1 and state 0.
        // Any other combination leaves the button as bound.
        if (firstTask.taskType != 1 || firstTask.state != 0 || !item.isPending()) {
            return;
        }

        long countDownTime = item.betaInfo.startTime - System.currentTimeMillis();
        // 3600000 ms is one hour. A start 30 minutes away gives 1,800,000 ms and a 1-second tick.
        // A start more than an hour away shows no countdown.
        if (countDownTime > 3600000) {
            return;
        }

        // Child 0 exists here because the task list is non-empty and bindSubTasks added enough
        // views.
        final BetaTaskItemView firstItemView = (BetaTaskItemView) subTaskContainer.getChildAt(0);

        // Once the start time has passed, the button shows zero. The task state is cleared only
        // once per bean, through checked, so later rebinds skip it.
        if (countDownTime > 0) {
            // The timer is stored on the holder so the next bind of this holder can cancel it.
            // onFinish clears the stored state for the captured first task id.
            helper.countDownTimer = new CountDownTimer(countDownTime, 1000) {
                @Override
                public void onTick(long leftTime) {
                    if (firstItemView != null) {
                        firstItemView.setBtnViewCountTime(leftTime);
                    }
                }

                @Override
                public void onFinish() {
                    if (firstItemView != null) {
                        firstItemView.setBtnViewCountTime(0);
                    }
                    BetaTaskTool.clearTaskState(getContext(), firstTask.id);
                }
            }.start();
            countDownTimers.put(subTaskContainer.hashCode(), helper.countDownTimer);
        } else {
            firstItemView.setBtnViewCountTime(0);
            if (!item.checked) {
                item.checked = true;
                BetaTaskTool.clearTaskState(getContext(), firstTask.id);
            }
        }
    }


    /**
     * Also resets the content and stops any timer left on this holder from an earlier bind.
     */
    private void bindViews(BetaTaskViewHolder helper) {
        iconView = helper.getView(R.id.iv_icon);
        titleView = helper.getView(R.id.tv_title);
        tagView = helper.getView(R.id.iv_tag);
        timeView = helper.getView(R.id.tv_time);
        taskNameView = helper.getView(R.id.tv_task_name);
        detailLayout = helper.getView(R.id.layout_task_detail);
        tasksContainerTitleView = helper.getView(R.id.tv_tasks_container_title);
        subTaskContainer = helper.getView(R.id.ll_sub_task_container);
        indicatorContainer = helper.getView(R.id.ll_indicator_container);
        feedbackContainer = helper.getView(R.id.ll_feedback_container);
        feedbackDivider = helper.getView(R.id.v_feedback_divider);
        bugView = helper.getView(R.id.tv_bug);
        suggestionView = helper.getView(R.id.tv_suggestion);
        evaluationView = helper.getView(R.id.tv_evaluation);

        resetContent();
        if (helper.countDownTimer != null) {
            helper.countDownTimer.cancel();
        }
    }

    /**
     * Hides from the last child to the first. Callers then make visible only the views they need.
     */
    private void hideChildren(ViewGroup parent) {
        for (int i = parent.getChildCount() - 1; i >= 0; --i) {
            View child = parent.getChildAt(i);
            child.setVisibility(View.GONE);
        }
    }

    /**
     * size is the task count minus 1. Indicator i takes its colour from task i: primary when that
     * task's state is 2 and the card is not closed, grey otherwise. For task states [2, 2, 0] on
     * an open card, both indicators are primary.
     */
    private void highlightIndicators(TaskDetailResponse taskDetail, int size) {
        Resources resources = getContext().getResources();
        for (int i = 0; i < size; ++i) {
            View indicator = indicatorContainer.getChildAt(i);
            indicator.setVisibility(View.VISIBLE);
            View view = indicator.findViewById(R.id.iv_task_indicator);
            TaskItem task = taskDetail.taskInfos.get(i);
            if (task.state == 2 && !taskDetail.isClosed()) {
                view.setBackgroundColor(resources.getColor(R.color.colorPrimary));
            } else {
                view.setBackgroundColor(resources.getColor(R.color.color_f6f6f6));
            }
        }
    }

    /**
     * link is captured when the card is bound. An empty link shows a "link error" toast instead of
     * opening the web page. The click is tracked with its type either way.
     */
    private void bindLink(TextView view, String link, TaskDetailResponse taskDetail, String type) {
        view.setOnClickListener(v -> {
            if (TextUtils.isEmpty(link)) {
                ToastUtils.showShort("链接异常");
            } else {
                ToolBarActivity.startActivity(getContext(), WebFragment.createArguments("", link));
            }
            TaskTracker.trackTaskClickButton(taskDetail, type);
        });
    }

    /**
     * GONE collapses the view, so missing header texts take no space.
     */
    private void setTextOrGone(TextView view, String value) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(value);
        }
    }
}
