package app.im.kit.chat.callback;

import androidx.annotation.NonNull;

import cn.gardero.im.core.entity.MessageInfo;

/**
 * Result of sending a message: delivered to the server, or failed with a code.
 */
public interface SendCallback2 {

    void onSuccess(@NonNull MessageInfo message);

    void onFailure(@NonNull MessageInfo message, int code, @NonNull String desc);
}
