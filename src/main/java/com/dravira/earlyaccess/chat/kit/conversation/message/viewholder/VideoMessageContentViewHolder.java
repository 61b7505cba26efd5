/*
 * Shows a video message as a thumbnail with a play icon and an upload progress ring, and reacts to
 * taps, the silent-play menu action and status changes. bindContent sizes and fills the thumbnail,
 * while updateStatus switches which overlay views are visible during sending. Both the forward
 * check and the progress display read the upload percentage from the message item's position
 * field. Views are injected by VideoMessageContentViewHolder_ViewBinding, which also routes taps
 * on the content layout to play().
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.MediaMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.VideoMessageContent;
import com.dravira.earlyaccess.chat.bean.message.core.MessageStatus;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.kit.widget.CircleProgressTextView;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.im.kit.annotation.MenuAction;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;
import com.dravira.earlyaccess.view.RoundImageView;

@ViewHolderMarker
@MessageContentType(VideoMessageContent.class)
@ViewHolderLayout(resId = R.layout.conversation_item_video_send)
public class VideoMessageContentViewHolder extends MediaMessageContentViewHolder {
    @BindView(R.id.imageView)
    RoundImageView imageView;
    @BindView(R.id.playImageView)
    ImageView playImageView;
    @BindView(R.id.uploadProgressText)
    CircleProgressTextView uploadProgress;

    public VideoMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    // True while the video is sending, failed, has no remote url yet or is mid-upload.
    private boolean canForward(SelectableMessage selectableMessage) {
        // A null item or a null message yields false, which disables forwarding.
        if (selectableMessage == null || selectableMessage.message == null) {
            return false;
        }
        MediaMessageContent content = (VideoMessageContent) selectableMessage.message.content;
        MessageStatus status = selectableMessage.message.status;
        // Here position is treated as an upload percentage: 50 counts, while 0 and 100 do not.
        return status == MessageStatus.Sending
                || status == MessageStatus.Send_Failure
                || StringUtils.isEmpty(content.remoteUrl)
                || (selectableMessage.position > 0 && selectableMessage.position < 100);
    }

    @Override
    public boolean isActionEnabled(SelectableMessage selectableMessage, String tag) {
        // Only the forward tag is decided here; every other tag falls through to the parent's
        // rule.
        if (MessageActionKeys.ACTION_FORWARD.equals(tag)) {
            return canForward(selectableMessage);
        }
        return super.isActionEnabled(selectableMessage, tag);
    }

    @Override
    public void bindContent(SelectableMessage selectableMessage) {
        VideoMessageContent content = (VideoMessageContent) selectableMessage.message.content;
        int width = content.width;
        int height = content.height;

        // Sizing is skipped when either dimension is zero or negative, leaving the view at its
        // current size.
        if (width > 0 && height > 0) {
            setSize(imageView, width, height);
        }

        // Thumbnail sources in priority order: the remote thumbnail url, then a local bitmap with
        // positive width, then a fixed default image.
        if (!StringUtils.isEmpty(content.thumbnailUrl)) {
            ImageLoader.with(fragment)
                    .load(content.thumbnailUrl)
                    .placeholder(R.drawable.bg_image_placeholder)
                    .centerCrop()
                    .into(imageView);
        } else if (content.getThumbnail() != null && content.getThumbnail().getWidth() > 0) {
            Bitmap bitmap = content.getThumbnail();
            // The zero arguments are passed through to setSizeFromBitmap unchanged.
            setSizeFromBitmap(imageView, bitmap, 0, 0);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.mipmap.img_video_default);
        }
    }

    @OnClick(R.id.videoContentLayout)
    void play() {
        // The click is reported before the preview opens.
        ChatAnalytics.reportMessageClick(messageItem, "video");
        previewMedia();
    }

    @MenuAction(title = "静音播放", tag = MessageActionKeys.ACTION_SILENT_PLAY, priority = 9)
    public void onSilentPlay(View view, SelectableMessage selectableMessage) {
        new LogEvent.EventBuilder("click")
                .addKey("longpress_play")
                .report();
        // Unlike play(), this passes true to previewMedia and reports a different event key.
        previewMedia(true);
    }

    @Override
    protected void updateStatus(Message message, int progress) {
        // The parent update runs first, so the visibility settings below are the ones left on
        // these views.
        super.updateStatus(message, progress);

        MessageStatus messageStatus = message.status;
        VideoMessageContent msgContent =
                (VideoMessageContent) message.content;

        if (messageStatus == MessageStatus.Sending) {
            // A remote url means the upload has finished even though the message is still sending,
            // so the play icon and progressBar are shown.
            if (!StringUtils.isEmpty(msgContent.remoteUrl)) {
                uploadProgress.setVisibility(View.GONE);
                playImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // Progress comes from messageItem.position, not from the progress argument. For
                // position 40 the ring shows 40 and the play icon and progressBar are hidden,
                // while a position of 100 or more falls back to the finished-upload look.
                if (messageItem.position < 100) {
                    uploadProgress.setVisibility(View.VISIBLE);
                    uploadProgress.setProgress(messageItem.position);
                    playImageView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    uploadProgress.setVisibility(View.GONE);
                    playImageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        } else if (messageStatus == MessageStatus.Send_Failure) {
            // On failure both overlays are hidden; progressBar is not touched in this branch.
            uploadProgress.setVisibility(View.GONE);
            playImageView.setVisibility(View.GONE);
        } else if (messageStatus == MessageStatus.Sent) {
            uploadProgress.setVisibility(View.GONE);
            playImageView.setVisibility(View.VISIBLE);
        }
    }
}
