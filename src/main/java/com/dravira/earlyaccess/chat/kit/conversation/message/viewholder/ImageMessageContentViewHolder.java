/*
 * Shows a sent image message as a rounded thumbnail and tracks its upload, building on the media
 * holder base. bindContent sizes the view from the image's declared dimensions and loads the local
 * file when it is still on disk, or the remote URL otherwise. Tapping the image reports a click
 * and opens the shared media preview, and updateStatus overlays upload progress while the message
 * is sending.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.ImageMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.core.MessageStatus;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.kit.widget.CircleProgressTextView;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderMarker;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.videobox.util.FileUtils;
import com.dravira.earlyaccess.view.RoundImageView;

@ViewHolderMarker
@ViewHolderLayout(resId = R.layout.conversation_item_image_send)
@MessageContentType(ImageMessageContent.class)
public class ImageMessageContentViewHolder extends MediaMessageContentViewHolder {
    @BindView(R.id.imageView)
    RoundImageView imageView;
    @BindView(R.id.progressView)
    CircleProgressTextView progressView;
    /**
     * Overlay that covers the image while it uploads or after a failed send.
     */
    @BindView(R.id.imgHover)
    View mHoverView;


    public ImageMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void bindContent(SelectableMessage message) {
        ImageMessageContent imageContent = ((ImageMessageContent) message.message.content);
        // No bitmap is passed, so the size comes from the stored width and height, or from the 200
        // dp default when either is not positive.
        setSizeFromBitmap(imageView, null, (int) imageContent.imageWidth, (int) imageContent.imageHeight);

        // The local copy is used only when the path is non-empty and the file exists; otherwise
        // remoteUrl is loaded.
        if (!TextUtils.isEmpty(imageContent.localPath) && FileUtils.exists2(imageContent.localPath)) {
            ImageLoader.with(fragment)
                    .load(imageContent.localPath)
                    .placeholder(R.drawable.bg_image_placeholder)
                    .centerCrop()
                    .into(imageView);
        } else {
            ImageLoader.with(fragment)
                    .load(imageContent.remoteUrl)
                    .placeholder(R.drawable.bg_image_placeholder)
                    .centerCrop()
                    .into(imageView);
        }
    }

    /**
     * Wired up by the generated binding, which wraps this method in a debouncing listener.
     */
    @OnClick(R.id.imageView)
    void preview() {
        ChatAnalytics.reportMessageClick(messageItem, "pic");
        previewMedia();
    }

    /**
     * The parent update runs first; this method then switches between the circular percentage and
     * the parent's progressBar.
     */
    @Override
    protected void updateStatus(Message message, int progress) {
        super.updateStatus(message, progress);
        if (message.status == MessageStatus.Sending) {
            // Below 100, the percentage and hover show and the plain progressBar hides; at 100
            // while still Sending, both overlays hide and progressBar is shown instead.
            if (progress < 100) {
                progressView.setProgress(progress);
                progressView.setVisibility(View.VISIBLE);
                mHoverView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.GONE);
                mHoverView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        } else if (message.status == MessageStatus.Send_Failure) {
            // After a failure, the hover stays over the image and the percentage resets to 0.
            mHoverView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            progressView.setProgress(0);
        } else if (message.status == MessageStatus.Sent) {
            progressView.setVisibility(View.GONE);
            mHoverView.setVisibility(View.GONE);
        }
    }
}
