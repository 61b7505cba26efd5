/*
 * Wraps a list of recall commands, for example from a batch recall response.
 */
package cn.gardero.im.core.entity.message.recall;

import androidx.annotation.Keep;

import cn.gardero.im.core.entity.message.command.RecallMessageCommand;

import java.util.List;

@Keep
public class RecallMessageResult {
    public List<RecallMessageCommand> list;

}
