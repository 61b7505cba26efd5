/*
 * Card for test-code messages. It shows the title and main text of the code content and offers a
 * button that copies the shown text to the clipboard, then toasts a confirmation.
 */
package com.dravira.earlyaccess.chat.kit.conversation.floatmsg.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.TestCodeMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.utils.ClipboardHelper;

public class CodeFloatMessageView extends FloatMessageView {
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.contentView)
    TextView contentView;
    @BindView(R.id.actionView)
    TextView actionView;
    public CodeFloatMessageView(ConversationFragment fragment, ViewGroup container, Message message) {
        super(fragment, container, message);
    }

    @Override
    protected void bindContent(View view, CustomMessageContent content) {
        // The cast holds because FloatMsgHelper creates this card only for TestCodeMessageContent.
        TestCodeMessageContent codeContent = (TestCodeMessageContent) content;
        titleView.setText(codeContent.title);
        contentView.setText(codeContent.mainText);
        // The label reads "click to copy"; the toast below reads "copied".
        actionView.setText("点击复制");
        actionView.setOnClickListener(v -> {
            // Copies whatever contentView currently shows rather than a stored field, so the
            // copied text follows any later setText.
            ClipboardManager clipboard = ClipboardHelper.getClipboardManager(v.getContext());
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("msgContent", contentView.getText());
            // 将ClipData内容放到系统剪贴板里。
            clipboard.setPrimaryClip(mClipData);
            ToastUtils.showShort("已复制");
        });

    }



    @Override
    protected int getLayoutId() {
        // SpecialFloatMessageView returns the same layout, so both cards share its view ids.
        return R.layout.layout_float_msg_show_test_code;
    }
}
