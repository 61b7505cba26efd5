/*
 * Shows one chat file's name, formatted size and a download button, then logs a file page view.
 * The file comes from the "fileContent" parcelable in the arguments, which must be present; it is
 * turned into a file-type NBTaskInfo and handed to the DownStateView.
 */
package com.dravira.earlyaccess.module.download.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.FileMessageContent;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.module.download.NBTaskInfo;
import com.dravira.earlyaccess.module.download.NBTaskInfoFactory;
import com.dravira.earlyaccess.module.videobox.util.FileUtils;
import com.dravira.earlyaccess.stat.report.LogEvent;

public class ChatFileDownloadFragment extends BaseFragment {
    @BindView(R.id.tvFileName)
    TextView tvFileName;
    @BindView(R.id.tvFileSize)
    TextView tvFileSize;
    @BindView(R.id.btn_down)
    DownStateView downStateView;

    private FileMessageContent fileContent;

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);

        showContentView();

        Bundle args = getArguments();
        fileContent = args.getParcelable("fileContent");
        tvFileName.setText(fileContent.getName());
        tvFileSize.setText(FileUtils.formatSize(fileContent.size));

        downStateView.setRoundRadius(8);
        downStateView.setTextSize(14);
        downStateView.setStateText(new BaseStateText() {
            @Override
            public String getDefaultText() {
                return "点击下载";
            }
        });

        NBTaskInfo taskInfo = NBTaskInfoFactory.fromFileParams(fileContent.getName(),fileContent.remoteUrl, fileContent.size);
        // Set after the factory runs, so it does not change the task's path or unique ID.
        taskInfo.setSourceType("chat_group_talk");
        downStateView.setNBTaskInfo(taskInfo);

        new LogEvent.EventBuilder("pageview").setPage("file").setView("file_view").commit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_chat_file_download;
    }
}
