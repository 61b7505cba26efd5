/*
 * Single-method contract that turns a message into its text; MessageTextExtractor, the
 * implementation shown here, returns null when extraction fails.
 */
package app.im.message.handler;

import cn.gardero.im.core.entity.MessageInfo;

public interface MessageTextProvider {

    String extractText(MessageInfo messageInfo);

}
