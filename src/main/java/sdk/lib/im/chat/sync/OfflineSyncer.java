package sdk.lib.im.chat.sync;

import androidx.annotation.NonNull;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.netadapter.protocal.model.PageResult;

/**
 * Moves messages between this client and the IM server: sends outgoing messages over the channel
 * and reports each result, hands pushed messages to the listener, and on start() pulls the
 * messages that arrived while the user was away.
 */
public interface OfflineSyncer {

    void setListener(SyncListener listener);

    void start();

    void send(MessageInfo message);

    SyncResult buildResult(String traceId, int code, String msg);

    interface SyncListener {
        void onSyncFinished(SyncResult result);

        void onReceiveMessage(MessageInfo message);

        void onReceiveOfflineMessages(String userId, @NonNull PageResult<? extends MessageInfo> result, long loadTimestamp);
    }

    /**
     * Outcome of one send: result 1 on success, with the server's id, sequence and time.
     */
    class SyncResult {
        public String traceId;
        public int code;
        public String msg;
        public String messageId;
        public long seqNo;
        public long sendTime;
        public int result;

        @Override
        public String toString() {
            return "SyncResult{traceId=" + traceId + ", code=" + code + ", msg=" + msg + ", messageId=" + messageId
                    + ", seqNo=" + seqNo + ", result=" + result + '}';
        }
    }
}
