/*
 * Merges the module lifecycle, conversation, message, draft and file interfaces into one type,
 * which ChatModule implements.
 */
package app.chat;

import im.draft.module.DraftModuleApi;
import app.im.kit.chat.file.FileApi;
import im.sdk.module.ModuleApi;
import cn.gardero.im.core.conversation.ConversationManager;
import cn.gardero.im.core.message.MessageApi;

public interface ChatApi extends ModuleApi, ConversationManager, MessageApi, DraftModuleApi, FileApi {
}
