package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.FileMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.kit.utils.FileIntentUtils;
import com.dravira.earlyaccess.chat.kit.widget.CircleProgressTextView;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;

import java.io.File;

/**
 * A file message: name and size; a tap opens the file with another app once it is on the device,
 * else downloads it with the progress in the ring.
 */
@ViewHolderMarker
@ViewHolderLayout(resId = R.layout.conversation_item_file)
@MessageContentType(FileMessageContent.class)
public class FileMessageContentViewHolder extends NormalMessageContentViewHolder {
    ImageView imageView;
    TextView fileNameTextView;
    TextView fileSizeTextView;
    CircleProgressTextView progressTextView;

    public FileMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void bindContent(SelectableMessage item) {
        FileMessageContent content = (FileMessageContent) item.message.content;
        fileNameTextView.setText(content.getName());
        fileSizeTextView.setText(ConvertUtils.byte2FitMemorySize(content.getSize()));
        imageView.setImageResource(R.drawable.ic_file_type_default);
        if (item.downloading) {
            progressTextView.setVisibility(View.VISIBLE);
            progressTextView.setProgress(item.position);
        } else {
            progressTextView.setVisibility(View.GONE);
        }
    }

    public void onClick(View view) {
        ChatAnalytics.reportMessageClick(messageItem, ChatAnalytics.MESSAGE_TYPE_FILE);
        File file = viewModel.getLocalFile(messageItem);
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            viewModel.downloadMedia(messageItem, file);
            return;
        }
        Intent intent = FileIntentUtils.getOpenFileIntent(fragment.getContext(), file);
        if (intent.resolveActivity(fragment.getContext().getPackageManager()) == null) {
            ToastUtils.showShort("找不到能打开此文件的应用");
            return;
        }
        fragment.startActivity(intent);
    }
}
