package app.im.search.local;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.gardero.im.core.entity.MessageInfo;
import im.kit.callback.ResultCallback;
import im.sdk.TestConfigs;

/** The index that the conversation album reads: a history page keeps all its messages. */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchModuleTest {

    @Test
    public void aPageThatRepeatsAnIndexedMessageStillAddsTheOthers() {
        LocalSearchModule index = new LocalSearchModule(
                TestConfigs.signedIn(RuntimeEnvironment.getApplication(), "YOUR_APP_ID", "10001", "token"));
        MessageInfo pushed = picture("m2", 2000);
        index.onMessage("10001", pushed);
        index.saveMessages("10001", Arrays.asList(picture("m1", 1000), pushed));

        List<MessageInfo> found = new ArrayList<>();
        index.loadHistoryByTypes("10001", null, 1, "10003", new String[]{"pic"}, new ResultCallback<List<MessageInfo>>() {
            @Override
            public void onSuccess(List<MessageInfo> messages) {
                found.addAll(messages);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(2, found.size());
        assertEquals("m2", found.get(0).getMessageId());
    }

    private static MessageInfo picture(String id, long sendTime) {
        MessageInfo message = new MessageInfo();
        message.setMessageId(id);
        message.setChatType(1);
        message.setTargetId("10003");
        message.setDataType("pic");
        message.setData("{\"url\":\"http://127.0.0.1/" + id + ".png\"}");
        message.setSendTime(sendTime);
        return message;
    }
}
