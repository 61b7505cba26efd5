/*
 * Shows one NBTaskInfo's progress as a rounded bar with size and speed labels, hiding itself once
 * the task is completed or deleted. setNBTaskInfo stores the task and registers taskListener with
 * DownloadManager behind a unique-ID filter; progress callbacks then animate the bar, state
 * changes replace the stored task and redraw, and detaching removes the listener. The taskInfo
 * field is shared by the filter, the listener and refreshView.
 */
package com.dravira.earlyaccess.module.download.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.download.DownloadManager;
import com.dravira.earlyaccess.module.download.NBTaskInfo;
import com.dravira.earlyaccess.module.download.NBTaskInfoFactory;
import com.dravira.earlyaccess.module.download.TaskEventAdapter;
import com.dravira.earlyaccess.module.videobox.util.FileUtils;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.view.ProgressTextView;
import com.pp.downloadx.interfaces.IFinderMatch;

public class DownProgressView extends FrameLayout {
    @BindView(R.id.down_progress)
    protected ProgressTextView progressView;
    @BindView(R.id.down_size)
    TextView tvSize;
    @BindView(R.id.down_speed)
    TextView tvSpeed;

    private NBTaskInfo taskInfo;
    protected GradientDrawable progressBackground;
    private IFinderMatch<NBTaskInfo> taskFilter;

    public DownProgressView(@NonNull Context context) {
        super(context);
        initView();
    }


    public DownProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private TaskEventAdapter taskListener = new TaskEventAdapter() {
        @Override
        public void onProgressChanged(NBTaskInfo nbTaskInfo, long totalSize, long downLoadSize, long speed, int percent) {
            // The bar animates from the callback's totalSize to its downLoadSize, each as a share
            // of the file size: for a 200-byte file, 50 and 100 give 25% to 50% over 1000 ms;
            // reaching 100% takes 250 ms.
            float toP = calcPercent(downLoadSize, nbTaskInfo.getFileSize());
            float fromP = calcPercent(totalSize, nbTaskInfo.getFileSize());
            int duration = (int) toP == 100 ? 250 : 1000;
            progressView.animateProgress(fromP, toP, duration);

            // Reads the stored taskInfo, not the callback's object, so it shows the last task set
            // here or by a state change.
            String nowSizeStr = FileUtils.formatSize(taskInfo.getDlSize());
            String totalSizeStr = FileUtils.formatSize(taskInfo.getFileSize());
            tvSize.setText(nowSizeStr + "/" + totalSizeStr);
            tvSpeed.setText(FileUtils.formatSize(speed) + "/s");
        }

        @Override
        public void onDTaskStateChanged(NBTaskInfo info) {
            taskInfo = info;
            refreshView();
        }
    };

    public void setNBTaskInfo(NBTaskInfo info) {
        this.taskInfo = info;
        // Reads the field at match time, so it follows whatever task the field later holds.
        taskFilter = item -> item.getUniqueID().equals(taskInfo.getUniqueID());
        DownloadManager.getInstance().addTaskInfoListener(taskFilter, taskListener);
        // A task still in the created state is checked against the engine first; a record with the
        // same unique ID replaces it before drawing.
        if (info.getDlState().created()) {
            NBTaskInfoFactory.queryExisting(taskInfo, (existing) -> {
                if (existing != null) {
                    taskInfo = existing;
                }
                refreshView();
            });
        } else {
            refreshView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null when setNBTaskInfo was never called.
        if (taskFilter != null) {
            DownloadManager.getInstance().removeTaskInfoListener(taskFilter, taskListener);
        }
    }

    private void refreshView() {
        String nowSizeStr = FileUtils.formatSize(taskInfo.getDlSize());
        String totalSizeStr = FileUtils.formatSize(taskInfo.getFileSize());
        tvSize.setText(nowSizeStr + "/" + totalSizeStr);
        // Only stopped or errored tasks change the speed text; otherwise it keeps the last speed
        // shown.
        if (taskInfo.getDlState().stopped() || taskInfo.getDlState().errored()) {
            tvSpeed.setText("已暂停");
        }
        if (taskInfo.getDlState().completed() || taskInfo.getDlState().deleted()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        progressView.setProgress(calcPercent(taskInfo.getDlSize(), taskInfo.getFileSize()));
    }

    /**
     * 计算下载百分比
     *
     * @param dlSize    已下载大小
     * @param totalSize 总文件大小
     * @return 已下载大小占总文件大小的比例
     */
    private float calcPercent(long dlSize, long totalSize) {
        float percent;
        // Example: 30 of 120 bytes gives 25.0; a size at or past the total gives 100, and a total
        // of zero or less gives 0 without dividing.
        if (totalSize > 0) {
            if (dlSize >= totalSize) {
                percent = 100.0f;
            } else {
                percent = ((float) dlSize / (float) totalSize) * 100f;
            }
        } else {
            percent = 0.0f;
        }
        return percent;
    }


    protected void initView() {
        inflate(getContext(), R.layout.item_down_progress_view, this);
        // Must follow the inflate, since setRoundRadius below uses progressView.
        ButterKnife.bind(this);
        int progressBarColor = getResources().getColor(R.color.colorPrimary);
        progressView.setHighProgressColor(progressBarColor);
        progressBackground = new GradientDrawable();
        progressBackground.setColor(getResources().getColor(R.color.info_edit_background));
        setRoundRadius(4);
    }

    public void setRoundRadius(int roundRadius){
        // The background gets the dp radius in pixels and is set again so the new corners show.
        progressView.setProgressRound(roundRadius);
        progressBackground.setCornerRadius(DensityUtils.dp2px(roundRadius));
        progressView.setProgressBGDrawable(progressBackground);
    }
}
