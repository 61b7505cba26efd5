package com.dravira.earlyaccess.module.download.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.download.NBTaskInfo;
import com.dravira.earlyaccess.module.glide.ImageLoader;

/** Task row: icon, name, progress, state button, and a check box shown in edit mode. */
public class DownloadViewHolder extends BaseViewHolder {
    private final ImageView ivIcon;
    private final TextView tvName;
    private final DownProgressView progressView;
    private final DownStateView stateView;
    private final CheckBox checkBox;
    private NBTaskInfo boundTask;

    public DownloadViewHolder(@NonNull View view) {
        super(view);
        ivIcon = view.findViewById(R.id.iv_icon);
        tvName = view.findViewById(R.id.tv_name);
        progressView = view.findViewById(R.id.down_progress_view);
        stateView = view.findViewById(R.id.btn_down);
        checkBox = view.findViewById(R.id.checkbox);
        // the row click toggles the selection, the box only shows it
        checkBox.setClickable(false);
    }

    void bind(DownloadItem item) {
        NBTaskInfo taskInfo = item.getTaskInfo();
        // The views listen to their task from setNBTaskInfo on and stop when detached, so they are
        // set again for another task or for a row that is not attached (a recycled one).
        if (boundTask == null || !itemView.isAttachedToWindow() || !boundTask.getUniqueID().equals(taskInfo.getUniqueID())) {
            boundTask = taskInfo;
            ImageLoader.with(ivIcon).load(taskInfo.getIconUrl()).placeholder(R.drawable.default_icon).into(ivIcon);
            progressView.setNBTaskInfo(taskInfo);
            stateView.setNBTaskInfo(taskInfo);
        }
        tvName.setText(taskInfo.getShowName());
        stateView.setVisibility(item.isEditing() ? View.GONE : View.VISIBLE);
        checkBox.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.isSelected());
    }
}
