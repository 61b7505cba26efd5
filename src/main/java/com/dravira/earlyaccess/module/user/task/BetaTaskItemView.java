/*
 * A list row for one step of a task. Its child views are looked up once inflation finishes, then
 * TaskViewBinder fills them from a TaskDetailResponse and a step index. The button and title are
 * cleared before each bind so nothing from a previous item remains. setBtnViewCountTime overwrites
 * the button text with a countdown.
 */
package com.dravira.earlyaccess.module.user.task;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.user.task.beta.TaskDetailResponse;
import com.dravira.earlyaccess.module.user.task.beta.TaskItem;
import com.dravira.earlyaccess.util.TimeUtils;

public class BetaTaskItemView extends LinearLayout {

    TextView tvStep;
    ImageView ivIcon;
    TextView tvBtn;
    TextView tvTaskName;

    public BetaTaskItemView(Context context) {
        this(context, null);
    }

    public BetaTaskItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Child lookups happen only in onFinishInflate, so the view fields stay null if this view is
     * built in code without inflated children.
     */
    public BetaTaskItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindViews() {
        tvStep = findViewById(R.id.tv_step);
        ivIcon = findViewById(R.id.iv_icon);
        tvBtn = findViewById(R.id.tv_btn);
        tvTaskName = findViewById(R.id.tv_task_name);
    }

    private void resetViews() {
        tvBtn.setOnClickListener(null);
        tvBtn.setText("");
        tvTaskName.setText("");
    }

    /**
     * info.taskInfos must be non-null and index must be valid for it. The same index is also
     * passed to bindStepNumber.
     */
    public void bindItem(TaskDetailResponse info, int index) {
        resetViews();

        TaskItem item = info.taskInfos.get(index);
        TaskViewBinder.bindStepNumber(tvStep, index, info, item);
        TaskViewBinder.bindIcon(ivIcon, info, item);
        TaskViewBinder.bindTitle(tvTaskName, info, item);
        TaskViewBinder.bindActionButton(tvBtn, info, item);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
    }

    public void setBtnViewCountTime(long time) {
        // The formatted minutes-and-seconds text gets a fixed suffix appended. Only the text
        // changes; the click listener stays as the binder set it.
        String timeString = TimeUtils.formatMinutesSeconds(time).append("后开始").toString();
        tvBtn.setText(timeString);
    }
}
