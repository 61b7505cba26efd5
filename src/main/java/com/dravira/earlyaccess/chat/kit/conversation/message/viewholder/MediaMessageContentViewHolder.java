/*
 * Base for image and video message holders. It sizes media views from a bitmap or from declared
 * dimensions via BitmapSizeUtils, and shows the download progress bar on received messages. It
 * also opens MMPreviewActivity over every image and video in the adapter: previewMedia walks the
 * adapter's current list, builds one MediaEntryItem per media message and starts the preview at
 * the entry for this holder's message. The holder's adapter must be a MessageAdapter for the
 * preview to work.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.chat.bean.message.ImageMessageContent;
import com.dravira.earlyaccess.chat.bean.message.MediaMessageContent;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.VideoMessageContent;
import com.dravira.earlyaccess.chat.bean.message.core.MessageDirection;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.MessageAdapter;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.mm.MMPreviewActivity;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.chat.kit.toast.BitmapSizeUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaMessageContentViewHolder extends NormalMessageContentViewHolder {

    public MediaMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    /**
     * w and h go through BitmapSizeUtils.calculateSize, and the result, in dp, is converted to
     * pixels; unlike setSizeFromBitmap, this method has no default for unknown sizes.
     */
    protected void setSize(View view, int w, int h) {
        Pair<Integer, Integer> pair = BitmapSizeUtils.calculateSize(w, h);
        view.getLayoutParams().width = AppUtils.dpToPx(pair.first);
        view.getLayoutParams().height = AppUtils.dpToPx(pair.second);
    }


    /**
     * Only received messages toggle the progress bar from the downloading flag; for sent messages,
     * this method does not touch it.
     */
    @Override
    protected void bindContent(SelectableMessage message) {
        if (message.message.direction == MessageDirection.Receive) {
            if (message.downloading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the preview with silent set to false.
     */
    protected void previewMedia() {
        previewMedia(false);
    }

    /**
     * Precedence: a non-null bitmap first, then width and height when both are positive, then 200
     * by 200 dp. For example, width 0 and height 480 fall through to the 200 dp square.
     */
    protected void setSizeFromBitmap(View imageView, Bitmap bitmap, int width, int height) {
        int heightFinal = 200;
        int widthFinal = 200;
        if (bitmap != null) {
            Pair<Integer, Integer> pair = BitmapSizeUtils.calculateSize(bitmap);
            widthFinal = pair.first;
            heightFinal = pair.second;
        } else if (width > 0 && height > 0) {
            Pair<Integer, Integer> pair = BitmapSizeUtils.calculateSize(width, height);
            widthFinal = pair.first;
            heightFinal = pair.second;
        }
        // The view must already have layout params, since they are changed in place.
        imageView.getLayoutParams().width = AppUtils.dpToPx(widthFinal);
        imageView.getLayoutParams().height = AppUtils.dpToPx(heightFinal);
    }


    /**
     * finalIndex is the position of this holder's message among media entries only. For example,
     * with [text, image A, video B, image C] bound to C, A gets 0, B gets 1 and C gets 2, so the
     * preview opens at 2; if the message is not found, finalIndex stays 0.
     */
    protected void previewMedia(boolean silent) {
        // The cast throws ClassCastException if the holder was built with another adapter type.
        MessageAdapter messageAdapter = (MessageAdapter) this.adapter;
        List<SelectableMessage> messageList = messageAdapter.getData();

        List<MediaEntryItem> mediaList = new ArrayList<>();
        int finalIndex = 0;
        int tmpIndex = 0;
        for (int i = 0; i < messageList.size(); i++) {
            SelectableMessage msg = messageList.get(i);
            MessageContent content = msg.message.content;
            // only image (3) and video (6) messages are previewed
            if (content == null || (content.getType() != 3 && content.getType() != 6)) {
                continue;
            }
            MediaEntryItem mediaEntry = new MediaEntryItem();
            if (content.getType() == 3) {
                // Preview entry type 0 is an image and 1 is a video; videos also carry a thumbnail
                // URL and a duration.
                mediaEntry.setType(0);
                ImageMessageContent imageContent = (ImageMessageContent) content;
                mediaEntry.setPicByte(imageContent.getThumbnailBytes());
                mediaEntry.setMimeType(imageContent.format);
            } else if (content.getType() == 6) {
                mediaEntry.setType(1);
                VideoMessageContent videoContent = (VideoMessageContent) content;
                mediaEntry.setThumbnailUrl(videoContent.thumbnailUrl);
                mediaEntry.setPicByte(videoContent.getThumbnailBytes());
                mediaEntry.setVideoDuration(videoContent.getDurationTime());
            }
            // Both accepted types are read as MediaMessageContent to get the remote URL and local
            // path.
            MediaMessageContent mediaContent = (MediaMessageContent) content;
            mediaEntry.setMediaUrl(mediaContent.remoteUrl);
            mediaEntry.setMediaLocalPath(mediaContent.localPath);
            mediaList.add(mediaEntry);

            if (messageItem.message.messageId.equals(msg.message.messageId)) {
                finalIndex = tmpIndex;
            }
            // Counts media entries only, so skipped messages do not shift the index.
            tmpIndex++;
        }

        // With no media in the list, there is nothing to open.
        if (mediaList.isEmpty()) {
            return;
        }
        ConversationFragment fragment = this.fragment;
        MMPreviewActivity.startActivity(fragment.getContext(), mediaList, finalIndex, fragment.getConversation(), silent);
    }
}
