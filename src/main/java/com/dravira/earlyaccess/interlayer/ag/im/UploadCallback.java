/*
 * Handles upload events for one media send and closes the preprocessing step started by
 * FilePreprocessor. Progress and the resulting URL are fanned out to the service's listeners.
 * Success stores the file data as JSON on the outgoing MessageInfo and resumes the send, while
 * failure abandons it. Both outcomes are reported to stats with the file name taken from the
 * data's ext map.
 */
package com.dravira.earlyaccess.interlayer.ag.im;

import app.im.kit.chat.callback.FileCallback;
import app.im.kit.chat.callback.SendCallback;

import cn.gardero.im.core.entity.MessageInfo;

import com.alibaba.fastjson.JSON;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.im.listener.ImMessageListenerAdapter;
import com.dravira.earlyaccess.util.AppLog;

import java.io.File;
import java.util.Map;

class UploadCallback implements FileCallback {

    final FilePreprocessor preprocessor;

    final Message message;

    final MessageInfo info;

    final SendCallback.PreProcessCallback completion;

    UploadCallback(FilePreprocessor preprocessor, Message message,
                   MessageInfo info, SendCallback.PreProcessCallback completion) {
        this.preprocessor = preprocessor;
        this.message = message;
        this.info = info;
        this.completion = completion;
    }

    @Override
    public void onUploadProgress(File file, String fileName, long currentProgress, long totalProgress) {
        // Every progress event reaches listeners even when it is lower than before; only the
        // stored high-water mark ignores drops, so 40, 30, 70 leaves it at 40, then 40, then 70.
        for (ImMessageListenerAdapter listener : preprocessor.service.listeners) {
            listener.onProgress(message, currentProgress, totalProgress);
        }
        if (currentProgress > preprocessor.progress) {
            preprocessor.progress = currentProgress;
        }
        AppLog.logNotice(MessageServiceImpl.TAG6, "currentProgress:" + currentProgress);
    }

    @Override
    public void onUploadSuccess(File file, String resultInfo, Map<File, String> fileUrlMap) {
        for (ImMessageListenerAdapter listener : preprocessor.service.listeners) {
            // The URL is looked up by the uploaded File; Map.get gives listeners null when the map
            // has no entry for it.
            listener.onResult(message, fileUrlMap.get(file));
        }
        // Written before onFinish so the resumed send carries the serialized fileData.
        info.setData(JSON.toJSONString(preprocessor.fileData));
        //继续走流程
        completion.onFinish();
        AppLog.logNotice(MessageServiceImpl.TAG6, "onUploadSuccess() called with: file = [" + file + "], picData = [" + preprocessor.fileData + "]");
        // 文件上传成功, 日志上报
        StatsReporter.reportUploadSuccess(preprocessor.fileData.ext.getString("fileName"), preprocessor.fileData.fileSize);
    }

    @Override
    public void onUploadFailure(File file, String resultInfo, String errorCode, String errorMessage) {
        //终止发送
        completion.onAbandon();
        AppLog.logNotice(MessageServiceImpl.TAG6, "onUploadFailure() called with: file = [" + file + "], errorMessage = [" + errorMessage + "]");
        // 文件上传失败, 日志上报
        StatsReporter.reportUploadFailure(preprocessor.fileData.ext.getString("fileName"), preprocessor.fileData.fileSize, preprocessor.progress, errorCode + ":" + errorMessage);
    }
}
