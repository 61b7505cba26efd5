/*
 * Simplest bubble: bindView shows the notice content, cut to 23 by BubbleData.getSubstring, in
 * BaseBubble's default text layout. It also moves the close button to the vertical center on the
 * right.
 */
package com.dravira.earlyaccess.chat.kit.conversation.bubble.bubble;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.model.BubbleData;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.model.BubbleInfo;
import com.dravira.earlyaccess.util.ViewLayoutUtils;

public class SimpleTipsBubble extends BaseBubble {

    @BindView(R.id.contentText)
    TextView contentText;

    private BubbleData bubbleData;

    public SimpleTipsBubble(Context context, Conversation conversation, BubbleInfo bubbleInfo) {
        super(context, conversation, bubbleInfo);
        bubbleData = bubbleInfo.noticeData;
    }

    @Override
    protected void bindView(View view) {
        ButterKnife.bind(this, view);
        // No getLayoutRes override, so layout_simple_bubble_text from BaseBubble must contain
        // contentText.
        contentText.setText(BubbleData.getSubstring(bubbleData.content, 23));
        ViewLayoutUtils.setLayoutGravity(closeButton, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

}
