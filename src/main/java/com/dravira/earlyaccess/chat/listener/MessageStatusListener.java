/*
 * Listener following one message's sending: a media path result, upload progress as uploaded and
 * total, success, failure, or a numeric status code.
 */
package com.dravira.earlyaccess.chat.listener;

import com.dravira.earlyaccess.chat.bean.message.Message;

public interface MessageStatusListener {
    void onResult(Message message, String mediaPath);

    void onProgress(Message message, long uploaded, long total);

    void onSent(Message message);

    void onFailed(Message message);

    void onStatusCode(Message message, int statusCode);
}
