/*
 * The file tab: each update of the view model's file task list shows the content and replaces the
 * adapter data. The empty state uses a file image and a "no files yet" text.
 */
package com.dravira.earlyaccess.module.download.ui;

import com.dravira.earlyaccess.R;

public class DownloadFileFragment extends BaseDownloadFragment {

    @Override
    protected void loadData() {
        taskViewModel.getFileTasks().observe(this, list -> {
            showContentView();
            downloadAdapter.setList(list);
        });
    }

    @Override
    protected int getEmptyImageRes() {
        return R.drawable.empty_no_files;
    }

    @Override
    protected String getEmptyText() {
        return "暂无文件";
    }
}
