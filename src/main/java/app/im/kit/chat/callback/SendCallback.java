package app.im.kit.chat.callback;

import cn.gardero.im.core.entity.MessageInfo;

/**
 * Prepares a message before it is sent or stored (e.g. uploads its file first); the message goes
 * on when the given callback finishes, and is dropped when it is abandoned.
 */
public interface SendCallback {

    void preProcess(MessageInfo message, PreProcessCallback callback);

    abstract class PreProcessCallback {
        public abstract void onFinish();

        public abstract void onAbandon();
    }
}
