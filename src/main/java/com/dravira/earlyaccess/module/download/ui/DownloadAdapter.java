/*
 * A multi-type list adapter for download rows. Each item's getType value selects either the task
 * row provider or the header provider. Select-all and item callbacks are passed on to the task
 * provider.
 */
package com.dravira.earlyaccess.module.download.ui;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DownloadAdapter extends BaseProviderMultiAdapter<DownloadItem> {

    /**
     * Kept so that select-all and listener calls reach the task row provider. The constructor
     * assigns it.
     */
    private TaskItemProvider selectionProvider;
    public DownloadAdapter() {
        super();
        selectionProvider = new TaskItemProvider();
        addItemProvider(selectionProvider);
        addItemProvider(new HeaderItemProvider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends DownloadItem> data, int position) {
        return data.get(position).getType();
    }

    public void setSelectAll(boolean isAll) {
        if (selectionProvider == null) return;
        selectionProvider.setSelectAll(isAll);
        // Redraws all rows so rows already on screen pick up the new select-all flag.
        notifyDataSetChanged();
    }

    public void setOnItemListener(OnDownloadItemListener listener) {
        if (selectionProvider == null) return;
        selectionProvider.setOnItemListener(listener);
    }
}
