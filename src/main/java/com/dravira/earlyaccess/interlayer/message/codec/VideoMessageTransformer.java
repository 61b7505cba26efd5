/*
 * Converts video messages between VideoMessageContent and the IM library's MessageVideoData.
 * Outgoing, the base codec's toFileData runs first; then duration and thumbnail go into the ext
 * map, and width, height, duration and thumb URL go to typed fields. Incoming, fastjson parses the
 * payload and ext entries or the older top-level fields are read. After that, fromFileData runs
 * and the typed fields are copied back last.
 */
package com.dravira.earlyaccess.interlayer.message.codec;

import cn.gardero.im.core.entity.message.MessageData;
import cn.gardero.im.core.entity.message.MessageVideoData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.VideoMessageContent;

public class VideoMessageTransformer extends MessageCodec {
    
    private static final String TAG = "VideoMsgTransformer";

    @Override
    protected Class<?> getContentClass() {
        return VideoMessageContent.class;
    }

    @Override
    public MessageData toMessageData(Message message) {
        VideoMessageContent videoMsgContent = (VideoMessageContent) message.content;
        MessageVideoData data = new MessageVideoData();
        toFileData(message.sender, data, videoMsgContent);
        // With no local path the stored duration string is sent, while content with a local file
        // reports getVideoDuration instead.
        if (StringUtils.isEmpty(videoMsgContent.localPath)) {
            data.ext.put("duration", videoMsgContent.getDurationTime());
        } else {
            data.ext.put("duration", videoMsgContent.getVideoDuration());
        }
        // Thumbnail priority is raw thumbnail bytes, then a thumbnail URL, then transfer thumb
        // data for a local file. When none is present, no thumbData entry is added.
        if (videoMsgContent.getThumbnailBytes() != null) {
            data.ext.put("thumbData", videoMsgContent.getThumbnailBytes());
        } else if (!StringUtils.isEmpty(videoMsgContent.thumbnailUrl)) {
            data.width = videoMsgContent.width;
            data.height = videoMsgContent.height;
            data.thumb = videoMsgContent.thumbnailUrl;
            data.duration = videoMsgContent.duration;
        } else if (!StringUtils.isEmpty(videoMsgContent.localPath)) {
            // 本地发送出去的
            data.ext.put("thumbData", videoMsgContent.getTransferThumbData());
        }
        // These four copies run whichever branch was taken, so the typed fields mirror the content
        // in the byte and local-path cases too.
        data.width = videoMsgContent.width;
        data.height = videoMsgContent.height;
        data.duration = videoMsgContent.duration;
        data.thumb = videoMsgContent.thumbnailUrl;
        return data;
    }

    @Override
    public MessageContent toMessageContent(String type, String id, String msgData) {
        MessageVideoData videoMessageData = JSON.parseObject(msgData, MessageVideoData.class);
        VideoMessageContent videoMessageContent = new VideoMessageContent();
        JSONObject ext = videoMessageData.ext;
        if (ext != null) {
            videoMessageContent.setThumbByte(ext.getBytes("thumbData"));
            videoMessageContent.setDurationTime(videoMessageData.ext.getString("duration"));
        } else {
            // 兼容方式
            videoMessageContent.height = videoMessageData.height;
            videoMessageContent.width = videoMessageData.width;
            videoMessageContent.format = videoMessageData.format;
            videoMessageContent.thumbnailUrl = videoMessageData.thumb;
        }
        fromFileData(type, videoMessageContent, videoMessageData);
        // Running after fromFileData and both branches, these copies leave width, height, duration
        // and thumbnailUrl equal to the parsed data. Only format depends on ext being absent.
        videoMessageContent.width = videoMessageData.width;
        videoMessageContent.height = videoMessageData.height;
        videoMessageContent.duration = videoMessageData.duration;
        videoMessageContent.thumbnailUrl = videoMessageData.thumb;
        return videoMessageContent;
    }

    @Override
    public String getTypeName(MessageContent content) {
        return "video";
    }
}
