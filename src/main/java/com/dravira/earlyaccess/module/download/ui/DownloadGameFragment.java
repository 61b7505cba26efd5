/*
 * The game tab: each update of the view model's game task list shows the content and replaces the
 * adapter data. The empty state uses a game image and a "no games yet" text.
 */
package com.dravira.earlyaccess.module.download.ui;

import com.dravira.earlyaccess.R;

public class DownloadGameFragment extends BaseDownloadFragment {

    @Override
    protected void loadData() {
        taskViewModel.getGameTasks().observe(this, list -> {
            showContentView();
            downloadAdapter.setList(list);
        });
    }

    @Override
    protected int getEmptyImageRes() {
        return R.drawable.empty_no_game_with_download;
    }

    @Override
    protected String getEmptyText() {
        return "暂无游戏";
    }
}
