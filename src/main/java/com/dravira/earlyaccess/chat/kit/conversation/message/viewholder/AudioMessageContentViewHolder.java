package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.SoundMessageContent;
import com.dravira.earlyaccess.chat.bean.message.core.MessageDirection;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;
import com.dravira.earlyaccess.im.kit.annotation.ReceiveLayout;
import com.dravira.earlyaccess.im.kit.annotation.SendLayout;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;

import java.io.File;

/**
 * A voice message: its length in seconds on a bubble that grows with it; a tap plays it, or first
 * downloads it. Received voices not played yet show a dot.
 */
@ViewHolderMarker
@MessageContentType(SoundMessageContent.class)
@SendLayout(resId = R.layout.conversation_item_audio_send)
@ReceiveLayout(resId = R.layout.conversation_item_audio_receive)
public class AudioMessageContentViewHolder extends NormalMessageContentViewHolder {
    /**
     * Bubble width in dp for the shortest voice and the extra width per second, up to MAX_WIDTH.
     */
    private static final int MIN_WIDTH = 70;
    private static final int WIDTH_PER_SECOND = 3;
    private static final int MAX_WIDTH = 200;

    ImageView ivAudio;
    TextView durationTextView;
    LinearLayout contentLayout;
    @Nullable
    View playStatusIndicator;

    public AudioMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void bindContent(SelectableMessage item) {
        SoundMessageContent content = (SoundMessageContent) item.message.content;
        int duration = content.getDuration();
        durationTextView.setText(duration + "''");
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        params.width = AppUtils.dpToPx(Math.min(MAX_WIDTH, MIN_WIDTH + duration * WIDTH_PER_SECOND));
        contentLayout.setLayoutParams(params);
        boolean send = item.message.direction == MessageDirection.Send;
        ivAudio.setImageResource(item.playing
                ? (send ? R.drawable.audio_animation_right_list : R.drawable.audio_animation_left_list)
                : (send ? R.drawable.audio_animation_right_3 : R.drawable.audio_animation_left_3));
        if (playStatusIndicator != null) {
            File file = viewModel.getLocalFile(item);
            boolean played = send || (file != null && file.exists());
            playStatusIndicator.setVisibility(played ? View.GONE : View.VISIBLE);
        }
    }

    public void onClick(View view) {
        ChatAnalytics.reportMessageClick(messageItem, ChatAnalytics.MESSAGE_TYPE_SOUND);
        File file = viewModel.getLocalFile(messageItem);
        if (file == null) {
            return;
        }
        if (file.exists()) {
            viewModel.playAudio(messageItem);
        } else {
            viewModel.downloadMedia(messageItem, file);
        }
    }
}
