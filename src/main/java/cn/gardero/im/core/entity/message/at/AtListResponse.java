package cn.gardero.im.core.entity.message.at;

import androidx.annotation.Keep;

import cn.gardero.im.core.message.model.MessageRemoteModel;

import java.util.List;

/**
 * Answer of cs/app/imMsg.listAtMsg: the messages of a group that mention the user.
 */
@Keep
public class AtListResponse {

    private List<MessageRemoteModel.MessageResult> list;

    public List<MessageRemoteModel.MessageResult> getList() {
        return list;
    }

    public void setList(List<MessageRemoteModel.MessageResult> list) {
        this.list = list;
    }
}
