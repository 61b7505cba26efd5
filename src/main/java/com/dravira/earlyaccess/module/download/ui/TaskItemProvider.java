package com.dravira.earlyaccess.module.download.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;

/**
 * Task rows of DownloadAdapter. In edit mode a click toggles the row's selection and reports it.
 */
public class TaskItemProvider extends BaseItemProvider<DownloadItem> {
    private OnDownloadItemListener listener;

    @Override
    public int getItemViewType() {
        return DownloadItem.TYPE_TASK;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_download_task;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DownloadViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, DownloadItem item) {
        ((DownloadViewHolder) holder).bind(item);
    }

    @Override
    public void onClick(@NonNull BaseViewHolder holder, @NonNull View view, DownloadItem item, int position) {
        if (!item.isEditing()) {
            return;
        }
        item.setSelected(!item.isSelected());
        if (listener != null) {
            listener.onItemSelected((DownloadViewHolder) holder, position);
            if (item.isSelected() && countTasks(true) == countTasks(false)) {
                listener.onSelectAll();
            }
        }
    }

    /**
     * Select-all reaches the lists of every tab; only the list under edit, which already holds a
     * selection, takes it. Clearing applies to every list.
     */
    public void setSelectAll(boolean isAll) {
        if (isAll && countTasks(true) == 0) {
            return;
        }
        for (DownloadItem item : getAdapter().getData()) {
            if (item.isTask()) {
                item.setSelected(isAll);
            }
        }
    }

    public void setOnItemListener(OnDownloadItemListener listener) {
        this.listener = listener;
    }

    private int countTasks(boolean selectedOnly) {
        int count = 0;
        for (DownloadItem item : getAdapter().getData()) {
            if (item.isTask() && (!selectedOnly || item.isSelected())) {
                count++;
            }
        }
        return count;
    }
}
