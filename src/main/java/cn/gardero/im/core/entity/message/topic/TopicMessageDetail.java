/*
 * A paged MessageInfo result, with its list and page info inherited from PageResult, that also
 * carries one MessageInfo in topicMessage; the getter overrides only delegate to the superclass.
 */
package cn.gardero.im.core.entity.message.topic;

import androidx.annotation.Keep;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.netadapter.protocal.model.PageInfo;
import cn.gardero.netadapter.protocal.model.PageResult;

import java.util.List;

@Keep
public class TopicMessageDetail extends PageResult<MessageInfo> {

    public MessageInfo topicMessage;

    @Override
    public List<MessageInfo> getList() {
        return super.getList();
    }

    @Override
    public PageInfo getPage() {
        return super.getPage();
    }
}
