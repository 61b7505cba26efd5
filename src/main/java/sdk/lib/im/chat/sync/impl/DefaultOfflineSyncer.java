package sdk.lib.im.chat.sync.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

import cn.gardero.im.channel.ChannelProvider;
import cn.gardero.im.channel.engine.Ack;
import cn.gardero.im.channel.engine.PacketFuture;
import cn.gardero.im.channel.engine.Response;
import cn.gardero.im.channel.exception.ChannelException;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.message.model.MessageRemoteModel;
import cn.gardero.netadapter.protocal.model.PageResult;
import im.kit.callback.ResultCallback;
import im.sdk.log.Logger;
import im.sdk.module.ModuleRegistry;
import imsdk.api.core.sdk.push.PushListener;
import lib.im.base.sdk.packet.Command;
import sdk.lib.im.chat.sync.OfflineSyncer;

/**
 * Sends a message as a "msg_send" command and reads the server's ack (guid = message id, seq,
 * time); receives "msg" pushes; start() pulls the offline messages, page by page.
 */
public class DefaultOfflineSyncer implements OfflineSyncer, PushListener {

    private static final String TAG = "DefaultOfflineSyncer";
    static final String SEND_DATA_TYPE = "msg_send";
    static final String PUSH_DATA_TYPE = "msg";

    private SyncListener listener;

    @Override
    public void setListener(SyncListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        ModuleRegistry.get(ChannelProvider.class).addPushListeners(new String[]{PUSH_DATA_TYPE}, this);
        final String userId = ModuleRegistry.getInstance().getUid();
        final long startTime = System.currentTimeMillis();
        new MessageRemoteModel().getOfflineMessages(null, new ResultCallback<PageResult<? extends MessageInfo>>() {
            @Override
            public void onSuccess(PageResult<? extends MessageInfo> result) {
                listener.onReceiveOfflineMessages(userId, result, startTime);
            }

            @Override
            public void onFailure(String code, String message) {
                Logger.error(TAG, "offline messages not loaded: %s %s", code, message);
                // An empty last page ends the offline load, so held pushes are saved.
                listener.onReceiveOfflineMessages(userId, new PageResult<MessageInfo>(), startTime);
            }
        });
    }

    @Override
    public boolean onPush(Command command) {
        MessageInfo message = JSON.parseObject(command.getData(), MessageRemoteModel.MessageResult.class);
        if (message == null) {
            return false;
        }
        listener.onReceiveMessage(((MessageRemoteModel.MessageResult) message).transform());
        return true;
    }

    @Override
    public void send(final MessageInfo message) {
        JSONObject envelope = new JSONObject();
        envelope.put("dataType", SEND_DATA_TYPE);
        envelope.put("data", JSON.toJSONString(message));
        final AtomicBoolean finished = new AtomicBoolean();
        ModuleRegistry.get(ChannelProvider.class)
                .sendCommand("CMD", envelope.toJSONString().getBytes())
                .setCallback(new PacketFuture.Callback() {
                    @Override
                    public void onAck(PacketFuture future, Ack ack) {
                        if (ack == null || ack.getCode() != 200) {
                            finish(buildResult(message.getTraceId(), ack != null ? ack.getCode() : -1, "ack error"));
                            return;
                        }
                        SyncResult result = buildResult(message.getTraceId(), 200, "OK");
                        result.messageId = ack.getGuid();
                        result.seqNo = ack.getSeqNo();
                        result.sendTime = ack.getSendTime();
                        finish(result);
                    }

                    @Override
                    public void onResponse(PacketFuture future, Response response) {
                        finish(buildResult(message.getTraceId(), response.getCode(), response.getMessage()));
                    }

                    @Override
                    public void onError(PacketFuture future, ChannelException ex) {
                        finish(buildResult(message.getTraceId(), -1, ex != null ? ex.getMessage() : "unknown error"));
                    }

                    private void finish(SyncResult result) {
                        if (finished.compareAndSet(false, true)) {
                            listener.onSyncFinished(result);
                        }
                    }
                });
    }

    @Override
    public SyncResult buildResult(String traceId, int code, String msg) {
        SyncResult result = new SyncResult();
        result.traceId = traceId;
        result.code = code;
        result.msg = msg;
        result.result = code == 200 ? 1 : 0;
        return result;
    }
}
