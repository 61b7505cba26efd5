package com.dravira.earlyaccess.module.download.ui;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;

/** Section title row of DownloadAdapter ("下载中" / "已完成" with the task count). */
public class HeaderItemProvider extends BaseItemProvider<DownloadItem> {

    @Override
    public int getItemViewType() {
        return DownloadItem.TYPE_HEADER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_download_header;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, DownloadItem item) {
        holder.setText(R.id.tv_title, item.getTitle());
    }
}
