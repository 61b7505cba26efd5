/*
 * Merges the fields carried by a command into the stored message they name, then saves the result.
 * execute reads msgId and chatType from the command's JSON and asks MessageFacade for the session
 * user's last matching message. In onSuccess it turns that message into JSON, overlays every
 * command key, rebuilds a MessageInfo and passes it to updateMessage. The calling thread waits on
 * a one-count latch until either callback fires.
 */
package cn.gardero.im.core.message.commander;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.message.MessageFacade;
import im.sdk.ImConfig;
import im.sdk.log.Logger;
import lib.im.base.sdk.packet.Command;
import im.kit.callback.ResultCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class InternalUpdateCommander implements Commander {
    private ImConfig session;
    private MessageFacade service;

    public InternalUpdateCommander(ImConfig session, MessageFacade service) {
        this.session = session;
        this.service = service;
    }

    @Override
    public void execute(Command command) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final JSONObject jsonObject = JSON.parseObject(command.getData());
        String msgId = jsonObject.getString(MSG_ID_KEY);
        int chatType = jsonObject.getIntValue(CHAT_TYPE_KEY);
        service.queryLastMessage(session.getUserId(), chatType, msgId, new ResultCallback<MessageInfo>() {
            @Override
            public void onSuccess(MessageInfo messageInfo) {
                Logger.info(TAG, "InternalUpdateMessageCommand >> onSuccess %s", messageInfo);
                try {
                    final JSONObject info = JSON.parseObject(JSON.toJSONString(messageInfo));
                    // 用指令中的字段覆盖原消息的字段
                    for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                        // For example, data {"msgId":"m1","chatType":1,"status":2} replaces status
                        // with 2, while fields the command omits keep their stored values.
                        info.put(entry.getKey(), entry.getValue());
                    }
                    MessageInfo newMessageInfo = JSON.parseObject(info.toJSONString(), MessageInfo.class);
                    service.updateMessage(session.getUserId(), newMessageInfo);
                } catch (Throwable e) {
                    Logger.error(TAG, "InternalUpdateMessageCommand >> onSuccess  Exception");
                    Logger.error(TAG, e);
                }
                // Counted down after the try block, so a failing merge or save still releases the
                // waiting thread; if neither callback ever runs, await does not return.
                countDownLatch.countDown();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Logger.info(TAG, "InternalUpdateMessageCommand >> onFailure %s %s", errorCode, errorMsg);
                countDownLatch.countDown();
            }
        });
        // 阻塞等待回调完成
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            // Interruption is logged and execute returns without the callback having finished.
            Logger.info(TAG, e);
        }
    }
}
