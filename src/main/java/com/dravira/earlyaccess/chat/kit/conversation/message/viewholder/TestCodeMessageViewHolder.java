/*
 * Shows a test code card with a title, main text, an optional icon and a copy button. The copy
 * action takes whatever contentView displays at click time, not a saved copy of the content, and
 * then shows a short toast.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.TestCodeMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.utils.ClipboardHelper;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;

@ViewHolderLayout(resId = R.layout.conversation_item_send_test_code)
@MessageContentType(TestCodeMessageContent.class)
public class TestCodeMessageViewHolder extends NormalMessageContentViewHolder {

    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.iconView)
    ImageView iconView;
    @BindView(R.id.contentView)
    TextView contentView;
    @BindView(R.id.actionView)
    TextView actionView;

    public TestCodeMessageViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void bindContent(SelectableMessage message) {
        TestCodeMessageContent contentMsg = (TestCodeMessageContent) message.message.content;
        titleView.setText(contentMsg.title);
        contentView.setText(contentMsg.mainText);
        actionView.setText("点击复制");
        // The listener is replaced on each bind, so a recycled holder copies the text of the
        // message it currently shows.
        actionView.setOnClickListener((view) -> {
            ClipboardManager clipboardManager = ClipboardHelper.getClipboardManager(view.getContext());
            // The label given to newPlainText only describes the clip. The copied text is the
            // view's current text.
            ClipData clipData = ClipData.newPlainText("msgContent", contentView.getText());
            clipboardManager.setPrimaryClip(clipData);
            ToastUtils.showShort("已复制");
        });
        // No load is started when StringUtils.isEmpty returns true for the icon, leaving iconView
        // as it was.
        if (!StringUtils.isEmpty(contentMsg.icon)) {
            ImageLoader.with(fragment).load(contentMsg.icon).into(iconView);
        }
    }
}
