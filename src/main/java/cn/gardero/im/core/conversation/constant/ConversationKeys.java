/*
 * Groups int codes and string key names for conversations. ConversationConverter uses the
 * extension keys for the business and SDK sections of the extension JSON, the unread keys inside
 * local data, and the message keys inside the stored message JSON.
 */
package cn.gardero.im.core.conversation.constant;

public interface ConversationKeys {

    @interface StateFlags {
        int STATE_NONE = 0;
        int STATE_ONE = 1;
    }

    @interface TypeFlags {
        int TYPE_NONE = 0;
        int TYPE_ONE = 1;
    }

    @interface ModeFlags {
        int MODE_NONE = 0;
        int MODE_ONE = 1;
    }


    /**
     * 持久化扩展字段的key名称
     */
    @interface ExtensionKeys {
        /**
         * 服务上的会话扩展数据
         */
        String BUSINESS_KEY = "keyBusiness";
        /**
         * sdk 内部维护的会话扩展数据
         */
        String IM_SDK_KEY = "keyImSdk";
    }

    /**
     * 未读消息相关的key名称
     */
    @interface UnreadKeys {
        String HAS_UNREAD_AT_ME = "hasUnreadAtMe";
        String HAS_UNREAD_AT_ALL = "hasUnreadAtAll";
        /**
         * The converter stores a message list under this key, and re-parses it into MessageInfo
         * objects when reading a record back.
         */
        String UNREAD_SP_MSG_LIST = "unreadSpMsgList";
    }

    @interface MessageKeys {
        String LAST_MESSAGE_JSON = "lastMessageJsonStr";
        String LAST_AT_MESSAGE_JSON = "lastAtMessageJsonStr";
        String LOCAL_DRAFT = "localDraft";
    }

}
