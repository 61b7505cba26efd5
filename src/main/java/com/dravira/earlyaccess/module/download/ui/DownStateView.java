/*
 * A download button that shows one task's state as a label over a progress bar and acts on clicks.
 * setNBTaskInfo stores the task, registers a listener with DownloadManager through a predicate on
 * the task's unique id, and draws the state. For a task still in the created state it first looks
 * up a stored copy. The listener animates progress changes and redraws on state changes through
 * refreshState, which picks the label from a BaseStateText and chooses the background drawable.
 * Clicks, refreshes and openOrInstall all read taskInfo, so setNBTaskInfo must run before them.
 */
package com.dravira.earlyaccess.module.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.chat.kit.utils.FileIntentUtils;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.module.download.DownloadManager;
import com.dravira.earlyaccess.module.download.FileUtils;
import com.dravira.earlyaccess.module.download.NBTaskInfo;
import com.dravira.earlyaccess.module.download.NBTaskInfoFactory;
import com.dravira.earlyaccess.module.download.TaskEventAdapter;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.view.ProgressTextView;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;
import com.pp.downloadx.interfaces.IFinderMatch;
import com.pp.downloadx.tags.DLState;

import java.io.File;

public class DownStateView extends FrameLayout implements View.OnClickListener {
    /**
     * The theme primary colour, read in initView. It is the plain background and the progress fill
     * colour, and with progress hidden it is the fill used when the task is not downloading.
     */
    private int primaryColor;
    protected ProgressTextView progressView;
    /**
     * The solid background shown for created tasks and whenever progress is hidden. refreshState
     * may recolour it.
     */
    protected GradientDrawable bgDrawable;
    /**
     * The track drawn behind the progress fill once a task has left the created state.
     */
    protected GradientDrawable progressBgDrawable;
    private NBTaskInfo taskInfo;
    /**
     * Kept so the same predicate instance can be handed to removeTaskInfoListener on detach.
     */
    private IFinderMatch<NBTaskInfo> finderMatch;
    /**
     * Supplies the label for each state. It can be swapped through the public
     * setStateText(BaseStateText).
     */
    private BaseStateText stateText = new BaseStateText();
    private OnStateClickListener clickListener;
    /**
     * When false, refreshState shows a flat colour instead of a progress bar.
     */
    private boolean needProgress = true;

    public DownStateView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DownStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DownStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Registered against finderMatch in setNBTaskInfo and unregistered in onDetachedFromWindow.
     */
    private TaskEventAdapter taskListener = new TaskEventAdapter() {
        @Override
        public void onProgressChanged(NBTaskInfo taskInfo, long oldSize, long newSize, long speed, int smoothProgress) {
            // Both sizes become percentages of the same file size, so the bar animates from the
            // old position to the new one. For example, going from 30 to 40 of 200 animates from
            // 15 to 20.
            float newPercent = calcPercent(newSize, taskInfo.getFileSize());
            float oldPercent = calcPercent(oldSize, taskInfo.getFileSize());
            // shorter animation once the download reaches 100%
            int duration = (int) newPercent == 100 ? 250 : 1000;
            progressView.animateProgress(oldPercent, newPercent, duration);
        }

        @Override
        public void onDTaskStateChanged(NBTaskInfo taskInfo) {
            // Keeps the newest task object, so later clicks and redraws act on the current state.
            DownStateView.this.taskInfo = taskInfo;
            refreshState();
        }
    };

    /**
     * Returns a value in 0..100. A zero or negative total gives 0, so there is no division by
     * zero, and any size at or past the total gives 100. For example, 210 of 200 gives 100 and 50
     * of 200 gives 25.0. The cast makes the division floating point.
     */
    private float calcPercent(long size, long totalSize) {
        if (totalSize <= 0)
            return 0;
        if (size >= totalSize)
            return 100;
        return (float)size / totalSize * 100f;
    }

    /**
     * Sets the label first, then the background. A created task shows the plain background.
     * Otherwise, with progress on, it shows the track and the current percentage. With progress
     * off, the plain background is recoloured: the pressed colour while downloading, the primary
     * colour otherwise.
     */
    private void refreshState() {
        setStateText(taskInfo.getDlState());
        if (taskInfo.getDlState().created()) {
            progressView.setBGDrawable(bgDrawable);
        } else if (needProgress) {
            progressView.setProgressBGDrawable(progressBgDrawable);
            long size = taskInfo.getDlSize();
            long total = taskInfo.getFileSize();
            float percent = calcPercent(size, total);
            progressView.setProgress(percent);

        }
        if (!needProgress) {
            int color = taskInfo.getDlState().downloading() ? getResources().getColor(R.color.primary_item_pressed_color) : primaryColor;
            bgDrawable.setColor(color);
            progressView.setBGDrawable(bgDrawable);
        }
    }

    private void setDownText(CharSequence text) {
        // tasks that are not released show "install" instead of "open"
        if (text.equals("打开") && !taskInfo.isReleaseTask()) {
            progressView.setText("安装");
        } else {
            progressView.setText(text);
        }
    }

    /**
     * The external listener is told the state before the action runs. Waiting or downloading tasks
     * are stopped, and stopped or failed ones are resumed with a data check. Completed or deleted
     * ones are opened. Any other state, including created, starts a download.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onStateClick(taskInfo.getDlState());
        }
        switch (taskInfo.getDlState()) {
            case WAITTING:
            case DOWNLOADING: {
                DownloadManager.getInstance().stopTask(taskInfo.getUniqueID());
                break;
            }
            case STOP:
            case ERROR: {
                DownloadManager.getInstance().startDownloadWithDataCheck(taskInfo);
                break;
            }
            case COMPLETED:
            case DELETED: {
                openOrInstall();
                break;
            }
            default: {
                DownloadManager.getInstance().startDownload(taskInfo);
                break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // finderMatch is only set once setNBTaskInfo has run, so a view that never received a task
        // skips unregistering.
        if (finderMatch != null) {
            DownloadManager.getInstance().removeTaskInfoListener(finderMatch, taskListener);
        }
    }

    public void setNBTaskInfo(NBTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
        // The predicate reads this.taskInfo each time it is tested, so it keeps matching after the
        // field is replaced, as long as the unique id stays the same.
        finderMatch = (info -> info.getUniqueID().equals(this.taskInfo.getUniqueID()));
        DownloadManager.getInstance().addTaskInfoListener(finderMatch, taskListener);

        // A created task may already have a stored record. queryExisting replaces the task with
        // that record when one is found, and the state is drawn in the callback either way.
        if (taskInfo.getDlState().created()) {
            NBTaskInfoFactory.queryExisting(this.taskInfo, info -> {
                if (info != null) {
                    this.taskInfo = info;
                }
                refreshState();
            });
        } else {
            refreshState();
        }
    }

    /**
     * Only read by refreshState, so a change shows up on the next refresh rather than immediately.
     */
    public void setNeedProgress(boolean needProgress) {
        this.needProgress = needProgress;
    }

    public void setOnDownStateViewClick(OnStateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The radius is in dp. ProgressTextView receives the raw value, while both drawables receive
     * it converted to pixels by DensityUtils.
     */
    public void setRoundRadius(int roundRadius) {
        progressView.setProgressRound(roundRadius);
        progressBgDrawable.setCornerRadius(DensityUtils.dp2px(roundRadius));
        bgDrawable.setCornerRadius(DensityUtils.dp2px(roundRadius));
    }

    public void setStateText(BaseStateText stateText) {
        this.stateText = stateText;
    }

    public void setTextSize(float textSize) {
        progressView.setTextSize(textSize);
    }

    public void setTextTypeface(Typeface typeface) {
        this.progressView.setTypeface(typeface);
    }

    /**
     * Maps each state to its label from stateText. Any state not listed falls back to the literal
     * download label.
     */
    private void setStateText(DLState dlState) {
        switch (dlState) {
            case WAITTING:
                setDownText(stateText.getWaitingText());
                break;
            case DOWNLOADING:
                setDownText(stateText.getDownloadingText());
                break;
            case STOP:
                setDownText(stateText.getStopText());
                break;
            case ERROR:
                setDownText(stateText.getErrorText());
                break;
            case COMPLETED:
                setDownText(stateText.getCompletedText());
                break;
            case DELETED:
                setDownText(stateText.getDeletedText());
                break;
            case CREATED:
                setDownText(stateText.getCreatedText());
                break;
            default:
                setDownText("下载");
                break;
        }
    }

    /**
     * Runs from every constructor. It builds a full-size, centred ProgressTextView and creates
     * both drawables. Only then does it call setRoundRadius, which needs all three to exist. It
     * applies a 4 dp radius and text size 11, and makes the outer frame the click target.
     */
    protected void initView() {
        progressView = new ProgressTextView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        progressView.setLayoutParams(lp);
        progressView.setGravity(Gravity.CENTER);
        progressView.setTextColor(getResources().getColor(R.color.color_button_text));
        primaryColor = getResources().getColor(R.color.colorPrimary);
        progressView.setHighProgressColor(primaryColor);
        bgDrawable = new GradientDrawable();
        bgDrawable.setColor(primaryColor);
        progressBgDrawable = new GradientDrawable();
        progressBgDrawable.setColor(Color.parseColor("#FFE592"));
        progressView.setBGDrawable(bgDrawable);
        setRoundRadius(4);
        setTextSize(11);
        setOnClickListener(this);
        addView(progressView);
    }

    /**
     * For a task that is both a game and released, it launches the installed app when the
     * installed versionName equals the task's version. In every other case it opens the downloaded
     * file at the task's local path.
     */
    public void openOrInstall() {
        if (taskInfo.isGameTask() && taskInfo.isReleaseTask()) {
            String packageName = taskInfo.getPackageName();
            PackageInfo packageInfo = FileUtils.getPackageInfo2(packageName);
            if (packageInfo != null && packageInfo.versionName.equals(taskInfo.getVersionName())) {
                FileUtils.launchApp(getContext(), packageName);
                return;
            }
        }
        openFile(getContext(), taskInfo.getLocalPath());
    }

    /**
     * If the file exists, it logs a click event and starts a viewer intent, or shows a toast when
     * no app can handle the file. If the file is gone, it asks whether to download again;
     * confirming restarts the task by its unique id.
     */
    public void openFile(Context context, String path) {
        File file = new File(path);
        if (file.exists()) {
            new LogEvent.EventBuilder("click")
                    .module("file")
                    .page("file_view")
                    .item("open")
                    .commit();
            Intent intent = FileIntentUtils.getOpenFileIntent(context, file);
            // A null result means no installed activity handles the intent. Checking first avoids
            // startActivity throwing ActivityNotFoundException.
            if (intent.resolveActivity(TalkApp.getContext().getPackageManager()) == null) {
                Toast.makeText(context, "找不到能打开此文件的应用", Toast.LENGTH_SHORT).show();
                return;
            }
            context.startActivity(intent);
        } else {
            CommonDialogs.showInteractiveDialogWithDefaults(
                    context,
                    "文件已删除，是否重新下载？",
                    "",
                    "下载",
                    "取消",
                    new DialogListenerAdapter() {
                        @Override
                        public void onCancelClick(Dialog dialog) {
                            super.onCancelClick(dialog);
                            dialog.dismiss();
                        }

                        @Override
                        public void onOkClick(Dialog dialog) {
                            dialog.dismiss();
                            DownloadManager.getInstance().restartTask(taskInfo.getUniqueID());
                        }
                    }
            );
        }
    }

    /**
     * Called on each click with the state the task had before the click's action ran.
     */
    public interface OnStateClickListener {
        void onStateClick(DLState dlState);
    }
}
