package app.chat;

import im.draft.module.DraftModuleApi;
import app.im.kit.chat.file.FileApi;
import app.im.kit.sdk.module.ModuleApi;
import cn.gardero.im.core.conversation.ConversationManager;
import cn.gardero.im.core.message.MessageApi;

/**
 * Union of five APIs; ChatModule implements all of them, mostly by forwarding.
 */
public interface ChatApi extends ModuleApi, ConversationManager, MessageApi, DraftModuleApi, FileApi {
}
