/*
 * Uploads a message's attached file before the chat SDK sends the message. preProcess converts the
 * outgoing info to an app Message, reports the upload start, resets the shared progress counter
 * and hands the file to the message manager with an UploadCallback, which later finishes or
 * abandons the send. MessageServiceImpl creates one per media send, and UploadCallback reads this
 * object's service, fileData and progress.
 */
package com.dravira.earlyaccess.interlayer.ag.im;

import app.im.kit.chat.callback.SendCallback;
import imsdk.lib.core.client.ChatManager;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.message.MessageFileData;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.interlayer.im.model.MessageConverter;
import com.dravira.earlyaccess.util.AppLog;

class FilePreprocessor implements SendCallback {

    final MessageServiceImpl service;
    final MessageFileData fileData;

    /**
     * Highest upload progress value seen for the current upload; UploadCallback raises it and
     * reports it when an upload fails.
     */
    long progress = 0;

    FilePreprocessor(MessageServiceImpl service, MessageFileData fileData) {
        this.service = service;
        this.fileData = fileData;
    }

    @Override
    public void preProcess(MessageInfo messageInfo, PreProcessCallback completion) {
        AppLog.logNotice(MessageServiceImpl.TAG6, "preProcessMessage() called with: messageInfo = [" + messageInfo + "], fileData:" + fileData);
        Message message = MessageConverter.toMessage(messageInfo);
        // 文件日志记录
        StatsReporter.reportUploadStart(fileData.file.getAbsolutePath(), fileData.fileSize);
        // Reset on every call so a failure report carries the progress of this upload, not of an
        // earlier one handled by the same object.
        progress = 0;
        ChatManager.getInstance().getMessageManager().uploadFileData(fileData, new UploadCallback(this, message, messageInfo, completion));
    }
}
