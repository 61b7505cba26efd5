/*
 * Models one photo album row as either a date header or a media item, and turns a message list
 * into those rows. fromMessages walks the messages in list order and inserts a header whenever the
 * formatted day changes. It wraps image and video content into MediaEntryItem rows and adds no row
 * for any other content.
 */
package com.dravira.earlyaccess.chat.kit.media.adapter;

import com.dravira.earlyaccess.chat.bean.message.ImageMessageContent;
import com.dravira.earlyaccess.chat.bean.message.MediaMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.VideoMessageContent;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotoAlbumEntry {
    public String title;

    public MediaEntryItem mediaItem;

    /**
     * Holds a PhotoAlbumItemType value, which PhotoAlbumAdapter reads to choose the provider for
     * this row.
     */
    public int itemType;

    /**
     * Private so that rows come only from the factories, which keep itemType consistent with the
     * field they fill.
     */
    private PhotoAlbumEntry() {

    }

    public static PhotoAlbumEntry ofMedia(MediaEntryItem entryItem) {
        PhotoAlbumEntry entry = new PhotoAlbumEntry();
        entry.itemType = PhotoAlbumItemType.VIEW_TYPE_PHOTO;
        entry.mediaItem = entryItem;
        return entry;
    }

    /**
     * Shared by all calls. The full string, year included, is compared to detect a new day.
     * Headers show the string from index 4 on, which drops the four year digits, so the same day
     * in two different years still gets two headers.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM月dd日", Locale.CHINA);

    public static PhotoAlbumEntry ofHeader(String title) {
        PhotoAlbumEntry entry = new PhotoAlbumEntry();
        entry.itemType = PhotoAlbumItemType.VIEW_TYPE_TITLE;
        entry.title = title;
        return entry;
    }

    public static List<PhotoAlbumEntry> fromMessages(List<Message> data) {
        List<PhotoAlbumEntry> entries = new ArrayList<>();
        // An empty input list skips the block below and the loop, and returns an empty result.
        String lastHeader = "";
        //add first header 第一条消息
        if (data.size() > 0) {
            Message first = data.get(0);
            lastHeader = dateFormat.format(new Date(first.serverTime));
            // The first message's header is added before the loop. lastHeader then equals that
            // message's day, so the loop adds no second header for it.
            entries.add(ofHeader(lastHeader.substring(4)));
        }

        for (Message msg : data) {
            String info = dateFormat.format(new Date(msg.serverTime));
            // A header starts only when the day differs from the previous message's day, so the
            // input must be ordered by time. Otherwise one day can get several headers, and a
            // header can stand above no media when its message is neither image nor video.
            if (!lastHeader.equals(info)) {
                entries.add(ofHeader(info.substring(4)));
                lastHeader = info;
            }
            MessageContent messageContent = msg.content;
            if (messageContent instanceof ImageMessageContent) {
                MediaMessageContent imageMessageContent = (ImageMessageContent) messageContent;
                MediaEntryItem mediaItem = new MediaEntryItem();
                // Type 0 marks an image, and PhotoItemProvider hides the video badge for any type
                // other than 1.
                mediaItem.setType(0);
                mediaItem.setMimeType(imageMessageContent.format);
                mediaItem.setMediaUrl(imageMessageContent.remoteUrl);
                mediaItem.setMediaLocalPath(imageMessageContent.localPath);
                entries.add(PhotoAlbumEntry.ofMedia(mediaItem));
            } else if (messageContent instanceof VideoMessageContent) {
                VideoMessageContent video = (VideoMessageContent) messageContent;
                MediaEntryItem mediaItem = new MediaEntryItem();
                // Type 1 marks a video, so thumbnail bytes, thumbnail URL and duration are copied
                // for the preview and the badge.
                mediaItem.setType(1);
                mediaItem.setPicByte(video.getThumbnailBytes());
                mediaItem.setThumbnailUrl(video.thumbnailUrl);
                mediaItem.setMediaUrl(video.remoteUrl);
                mediaItem.setMediaLocalPath(video.localPath);
                mediaItem.setVideoDuration(video.getDurationTime());
                entries.add(PhotoAlbumEntry.ofMedia(mediaItem));

            }
        }
        return entries;
    }
}
