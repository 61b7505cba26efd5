/*
 * Builds and sends analytics events for the chat screens through EventBuilder. Conversation,
 * message and item fields come from MessageStatHelper, which turns a Conversation or Message into
 * type, target, name and id values. Methods marked @CheckReturnValue return an uncommitted builder
 * that the caller may extend and must commit(); the report methods commit on their own.
 * reportMessageBubbleView keeps per-message state in SelectableMessage.checked so that each bubble
 * is reported at most once.
 */
package com.dravira.earlyaccess.chat.kit.utils;

import androidx.annotation.Nullable;

import com.dravira.earlyaccess.chat.bean.message.EmoticonMessageContent;
import com.dravira.earlyaccess.chat.bean.message.FileMessageContent;
import com.dravira.earlyaccess.chat.bean.message.ImageMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.SoundMessageContent;
import com.dravira.earlyaccess.chat.bean.message.TextMessageContent;
import com.dravira.earlyaccess.chat.bean.message.VideoMessageContent;
import com.dravira.earlyaccess.chat.bean.message.system.SystemTextContent;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.act.model.GroupAct;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.model.BubbleInfo;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.stat.message.MessageStatHelper;
import com.dravira.earlyaccess.stat.report.LogEvent.EventBuilder;

import io.reactivex.annotations.CheckReturnValue;

import java.util.HashSet;
import java.util.Set;

public class ChatAnalytics {

    /**
     * Button values passed as the action to the click builders; for example,
     * reportChatGroupClick(c, ACTION_JOIN) sends button "join" in section "chat_group".
     */
    public static final String ACTION_COPY_GIFTCODE = "copy_giftcode";
    public static final String ACTION_APPLY_GIFTCODE = "apply_giftcode";
    public static final String ACTION_JOIN = "join";
    public static final String ACTION_LONGPRESS_COPY = "longpress_copy";
    public static final String ACTION_LONGPRESS_RELAY = "longpress_relay";
    public static final String ACTION_LONGPRESS_DELETE = "longpress_delete";
    public static final String ACTION_LONGPRESS_PLAY = "longpress_play";

    public static final String ACTION_LONGPRESS_RECALL = "longpress_recall";
    public static final String ACTION_LONGPRESS_ADD_FACE = "longpress_addface";
    public static final String ACTION_LONGPRESS_REPLY = "longpress_reply";
    public static final String ACTION_LONGPRESS_REPORT = "longpress_report";

    public static final String ACTION_PERSONAL_INFO = "personal_info";
    public static final String ACTION_SUGGEST_DETAIL = "suggest_detail";
    public static final String ACTION_TALK_TAIL = "talk_tail";
    public static final String ACTION_JUMP = "jump";
    public static final String ACTION_CLOSE = "close";

    public static final String ACTION_BANNER = "banner";
    public static final String ACTION_BANNER_FOLD = "banner_fold";
    public static final String ACTION_BANNER_UNFOLD = "banner_unfold";

    public static final String ACTION_NEW_NOTICE = "new_notice";
    public static final String ACTION_ADD_SUCCESS = "add_success";
    public static final String ACTION_ADD_FAIL = "add_fail";
    public static final String ACTION_MOVE_SUCCESS = "move_success";
    public static final String ACTION_MOVE_FAIL = "move_fail";
    public static final String ACTION_DELETE_SUCCESS = "delete_success";
    public static final String ACTION_DELETE_FAIL = "delete_fail";

    public static final String ACTION_MORE = "more";
    public static final String ACTION_JUMP_TO = "jump_to";

    public static final String ACTION_JUMP_AT = "jump_at";
    public static final String ACTION_JUMP_AT_ALL = "jump_at_all";
    public static final String ACTION_SHORTCUT = "shortcut";

    public static final String ACTION_SOUND = "sound";
    public static final String ACTION_RECORDING = "recording";
    public static final String ACTION_INPUT = "input";
    public static final String ACTION_SEND = "send";

    public static final String ACTION_EXPRESSION = "expression";
    public static final String ACTION_EXPRESSION_CUSTOM = "expression_custom";
    public static final String ACTION_EXPRESSION_SYSTEM_EMOJI = "expression_system_emoji";
    public static final String ACTION_EXPRESSION_SYSTEM = "expression_system";
    public static final String ACTION_EXPRESSION_CUSTOM_ADD = "expression_custom_add";

    public static final String ACTION_INSERT = "insert";
    public static final String ACTION_INSERT_PIC = "insert_pic";
    public static final String ACTION_INSERT_SHOT = "insert_shot";
    public static final String ACTION_INSERT_VIDEO = "insert_video";
    public static final String ACTION_INSERT_FILE = "insert_file";
    public static final String ACTION_SEND_PIC = "send_pic";

    public static final String MESSAGE_TYPE_TEXT = "text";
    public static final String MESSAGE_TYPE_LINK = "link";
    public static final String MESSAGE_TYPE_PIC = "pic";
    public static final String MESSAGE_TYPE_VIDEO = "video";
    public static final String MESSAGE_TYPE_SOUND = "sound";
    public static final String MESSAGE_TYPE_FILE = "file";

    /**
     * Values for the event type field; reportMessageBubbleView sends TYPE_BUBBLE and
     * reportGroupDialogView sends TYPE_DIALOG.
     */
    public static final String TYPE_BUBBLE = "bubble";
    public static final String TYPE_FLOAT = "float";
    public static final String TYPE_DIALOG = "dialog";
    public static final String TYPE_TEXT = "text";

    public static final String TYPE_COUNTDOWN = "countdown";
    public static final String TYPE_DATE = "date";

    /**
     * Not final, unlike its neighbours, so assigning it changes the section of every later
     * chat-group click and view event; reportPersonalGameDuration uses its own literal instead.
     */
    public static String SOURCE_CHAT_GROUP = "chat_group";
    public static final String SOURCE_GAME_TEST_TIPS = "game_test_tips";
    public static final String SOURCE_EVENT_BANNER = "event_banner";

    /**
     * Filled once in the static block below; membership is tested by exact class in
     * isSupportedContent.
     */
    private static Set<Class<?>> SUPPORTED_MESSAGE_CLASSES = new HashSet<>();

    static {
        SUPPORTED_MESSAGE_CLASSES.add(TextMessageContent.class);
        SUPPORTED_MESSAGE_CLASSES.add(SystemTextContent.class);
        SUPPORTED_MESSAGE_CLASSES.add(FileMessageContent.class);
        SUPPORTED_MESSAGE_CLASSES.add(ImageMessageContent.class);
        SUPPORTED_MESSAGE_CLASSES.add(VideoMessageContent.class);
        SUPPORTED_MESSAGE_CLASSES.add(SoundMessageContent.class);
        SUPPORTED_MESSAGE_CLASSES.add(EmoticonMessageContent.class);
    }

    /**
     * getClass() matches only the listed classes, not their subclasses; message and content must
     * be non-null, which reportMessageBubbleView checks before calling.
     */
    private static boolean isSupportedContent(SelectableMessage message) {
        return SUPPORTED_MESSAGE_CLASSES.contains(message.message.content.getClass());
    }

    @CheckReturnValue
    public static EventBuilder newGroupTalkClickEvent(@Nullable Conversation conversation, String action) {
        // Uses the same section as buildMessageClickEvent, but adds no message or item fields.
        return buildBaseClickEvent(conversation, "chat_group_talk")
                .button(action);
    }

    /**
     * Base for every conversation click builder here. A null conversation is passed on to
     * conversationToStat along with null content, and the three conversation fields are copied
     * from the result.
     */
    private static EventBuilder buildBaseClickEvent(@Nullable Conversation conversation, String source) {
        MessageStatHelper.ConversationStatInfo csi = MessageStatHelper.conversationToStat(conversation, null);
        return new EventBuilder("click")
                .page("chat")
                .section(source)
                .conversationType(csi.type)
                .conversationTarget(csi.target)
                .conversationName(csi.name);
    }

    /**
     * Commits at once, for callers that add nothing to the event.
     */
    public static void reportChatGroupClick(@Nullable Conversation conversation, String action) {
        buildChatGroupClickEvent(conversation, action)
                .commit();
    }

    @CheckReturnValue
    public static EventBuilder buildChatGroupClickEvent(@Nullable Conversation conversation, String action) {
        return buildBaseClickEvent(conversation, SOURCE_CHAT_GROUP)
                .button(action);
    }

    public static void reportGroupSidebarView(Conversation conversation) {
        // Sends a pageview for the group sidebar section, carrying only the conversation fields.
        MessageStatHelper.ConversationStatInfo csi = MessageStatHelper.conversationToStat(conversation, null);
        new EventBuilder("pageview")
                .page("chat")
                .section("chat_group_sidebar")
                .conversationType(csi.type)
                .conversationTarget(csi.target)
                .conversationName(csi.name)
                .commit();
    }

    @CheckReturnValue
    public static EventBuilder buildMessageClickEvent(Message message, String action) {
        // Reads message.conversation and message.content without null checks, so message must be
        // non-null.
        MessageStatHelper.MessageStatInfo msi = MessageStatHelper.messageToStat(message);
        MessageStatHelper.ChatStatData csd = MessageStatHelper.toChatStat(message.content);
        EventBuilder eventBuilder =
                buildBaseClickEvent(message.conversation, "chat_group_talk")
                        .messageType(msi.type)
                        .messageId(msi.id)
                        .messageSource(msi.source)
                        .button(action);
        // Item fields are added only when toChatStat marks the content as valid; otherwise the
        // event carries message fields alone.
        if (csd.isValid()) {
            eventBuilder.itemType(csd.itemType)
                    .itemId(csd.itemId)
                    .itemName(csd.itemName);
        }

        return eventBuilder;
    }

    /**
     * 消息气泡展示
     *
     * @param selectableMessage SelectableMessage
     */
    public static void reportMessageBubbleView(SelectableMessage selectableMessage) {

        // 保证只打点一次
        if (selectableMessage.checked) {
            return;
        }

        // Returns before checked is set, so a message with missing content is examined again on
        // later calls.
        if (selectableMessage.message == null || selectableMessage.message.content == null) {
            return;
        }

        // Content whose exact class is in SUPPORTED_MESSAGE_CLASSES returns here, so the bubble
        // pageview goes out only for other content classes. These messages are also re-tested on
        // every call.
        if (isSupportedContent(selectableMessage)) {
            return;
        }

        // Set before the event is built, so any message that passes the checks above is reported
        // at most once.
        selectableMessage.checked = true;

        EventBuilder eventBuilder = new EventBuilder("pageview");
        MessageStatHelper.ConversationStatInfo csi = MessageStatHelper.conversationToStat(selectableMessage.message.conversation, selectableMessage.message.content);
        // Uses messageToCardStat for the message fields, where the click builders use
        // messageToStat, and passes the content to conversationToStat as well.
        MessageStatHelper.MessageStatInfo msi = MessageStatHelper.messageToCardStat(selectableMessage.message);
        MessageStatHelper.ChatStatData csd = MessageStatHelper.toChatStat(selectableMessage.message.content);
        eventBuilder
                .page("chat")
                .section("chat_group_talk")
                .conversationType(csi.type)
                .conversationTarget(csi.target)
                .conversationName(csi.name)
                .messageType(msi.type)
                .messageSource(msi.source)
                .messageId(msi.id)
                .type(TYPE_BUBBLE);

        if (csd.isValid()) {
            eventBuilder.itemType(csd.itemType)
                    .itemId(csd.itemId)
                    .itemName(csd.itemName);
        }

        eventBuilder.commit();
    }

    @CheckReturnValue
    public static EventBuilder buildGroupTalkClickEvent() {
        return new EventBuilder("click").page("chat").section("chat_group_talk");
    }


    /**
     * 点击统计
     *
     */
    public static void reportMessageClick(SelectableMessage selectableMessage, String action) {
        // Dereferences selectableMessage.message and its conversation with no null check. It adds
        // message fields but never item fields, unlike buildMessageClickEvent.
        Message message = selectableMessage.message;
        MessageStatHelper.MessageStatInfo messageStatInfo = MessageStatHelper.messageToStat(message);
        buildBaseClickEvent(message.conversation, "chat_group_talk")
                .button(action)
                .messageId(messageStatInfo.id)
                .messageType(messageStatInfo.type)
                .messageSource(messageStatInfo.source)
                .commit();
    }

    public static void reportChatGroupView(Conversation conversation) {
        MessageStatHelper.ConversationStatInfo csi = MessageStatHelper.conversationToStat(conversation, null);
        new EventBuilder("pageview")
                .page("chat")
                .section(SOURCE_CHAT_GROUP)
                .conversationType(csi.type)
                .conversationTarget(csi.target)
                .conversationName(csi.name)
                .commit();
    }

    public static void reportMessageView(Message message, String source) {
        // A null message or conversation ends the call with nothing sent; content is not checked
        // here before it reaches the helpers.
        if (message == null || message.conversation == null) return;
        EventBuilder eventBuilder = new EventBuilder("pageview");
        MessageStatHelper.ConversationStatInfo csi = MessageStatHelper.conversationToStat(message.conversation, message.content);
        MessageStatHelper.MessageStatInfo msi = MessageStatHelper.messageToCardStat(message);
        MessageStatHelper.ChatStatData csd = MessageStatHelper.toChatStat(message.content);
        // source is sent as the event type, where reportMessageBubbleView sends TYPE_BUBBLE.
        eventBuilder
                .page("chat")
                .section("chat_group_talk")
                .conversationType(csi.type)
                .conversationTarget(csi.target)
                .conversationName(csi.name)
                .messageType(msi.type)
                .messageSource(msi.source)
                .messageId(msi.id)
                .type(source);

        if (csd.isValid()) {
            eventBuilder.itemType(csd.itemType)
                    .itemId(csd.itemId)
                    .itemName(csd.itemName);
        }
        eventBuilder.commit();

    }

    public static void reportGameTestTipsView(
            Conversation conversation,
            BubbleInfo noti,
            String btnType) {
        // noti and noti.noticeData must be non-null; betaId and taskId are sent as their string
        // forms.
        MessageStatHelper.ConversationStatInfo csi = MessageStatHelper.conversationToStat(conversation, null);
        EventBuilder eventBuilder = new EventBuilder("pageview")
                .page("chat")
                .section(SOURCE_GAME_TEST_TIPS)
                .conversationType(csi.type)
                .conversationName(csi.name)
                .conversationTarget(csi.target)
                .button(btnType)
                .itemType("task")
                .itemId(noti.betaId + "")

                .subItemId(noti.taskId + "");
        CommonJumpLink clickLink = noti.noticeData.jumpLink;
        // Applies only when btnType equals ACTION_JUMP and a link is present. The link type
        // becomes the event type, the link name goes into extra, and button is called again with
        // "currency" after btnType.
        if (ACTION_JUMP.equals(btnType) && clickLink != null) {
            eventBuilder
                    .type(clickLink.linkType + "")
                    .button("currency")
                    .extra(clickLink.name);
        }
        eventBuilder.commit();
    }


    public static void reportExpressionCustomAdd(String action) {
        // Uses the event name "event" on the expression page, with action sent as the type.
        new EventBuilder("event")
                .page("expression")
                .section(ACTION_EXPRESSION_CUSTOM_ADD)
                .type(action)
                .commit();
    }

    /**
     * 页面查看
     */
    public static void reportGroupDialogView(String targetGroupId, String eventPage) {
        // Builds a new Group Conversation from the id alone, so no loaded conversation is needed.
        // eventPage is sent in the messageId field, and the type is TYPE_DIALOG.
        MessageStatHelper.ConversationStatInfo csi = MessageStatHelper.conversationToStat(new Conversation(Conversation.ConversationType.Group, targetGroupId), null);
        new EventBuilder("pageview")
                .page("chat")
                .section("chat_group_talk")
                .conversationType(csi.type)
                .conversationTarget(csi.target)
                .conversationName(csi.name)
                .type(TYPE_DIALOG)
                .messageId(eventPage)
                .commit();
    }

    public static void reportAnnouncementView(String targetGroupId, String announcementId) {
        // Uses the same group lookup as reportGroupDialogView, with the announcement id sent as
        // the item id.
        MessageStatHelper.ConversationStatInfo csi = MessageStatHelper.conversationToStat(new Conversation(Conversation.ConversationType.Group, targetGroupId), null);
        new EventBuilder("pageview")
                .page("chat")
                .section("announcement")
                .conversationType(csi.type)
                .conversationTarget(csi.target)
                .conversationName(csi.name)
                .itemId(announcementId)
                .commit();
    }


    public static void reportGameTestTipsClick(
            Conversation conversation,
            BubbleInfo noti,
            String btnType) {
        // Unlike reportGameTestTipsView, btnType goes into type rather than button, and no
        // jump-link fields are read, so noti.noticeData is never touched.
        MessageStatHelper.ConversationStatInfo csi = MessageStatHelper.conversationToStat(conversation, null);
        new EventBuilder("pageview")
                .page("chat")
                .section(SOURCE_GAME_TEST_TIPS)
                .type(btnType)
                .conversationType(csi.type)
                .conversationName(csi.name)
                .conversationTarget(csi.target)
                .itemType("task")
                .itemId(noti.betaId + "")
                .subItemId(noti.taskId + "")
                .commit();
    }

    public static void reportAnnouncementClick(String targetGroupId, String announcementId, String status) {
        // status is sent as the button, with the announcement id as the item id.
        MessageStatHelper.ConversationStatInfo csi = MessageStatHelper.conversationToStat(new Conversation(Conversation.ConversationType.Group, targetGroupId), null);
        new EventBuilder("click")
                .page("chat")
                .section("announcement")
                .button(status)
                .conversationType(csi.type)
                .conversationTarget(csi.target)
                .conversationName(csi.name)
                .itemId(announcementId)
                .commit();
    }

    public static void reportPersonalGameDuration() {
        // Uses the literal "chat_group" rather than SOURCE_CHAT_GROUP, so reassigning that field
        // does not affect this event.
        new EventBuilder("click")
                .page("chat")
                .section("chat_group")
                .button("personal_game_duration")
                .commit();
    }

    public static void reportInformationClick(String act) {
        // Reports on the info page rather than chat, with act as the button.
        new EventBuilder("click")
                .page("info")
                .section("information")
                .button(act)
                .commit();
    }

    public static void reportEventBannerView(GroupAct act) {
        // act must be non-null; its status becomes the type and its id the item id, both as
        // strings.
        new EventBuilder("pageview")
                .page("chat")
                .section(SOURCE_EVENT_BANNER)
                .type(act.status + "")
                .itemType("event")
                .itemId(act.id + "")
                .itemName(act.label)
                .commit();
    }

    public static void reportGroupActClick(Conversation conversation, GroupAct act, String action) {
        // A null act sends nothing. Here the status goes into extra and the game id is added,
        // unlike reportEventBannerView.
        if (act == null) return;
        MessageStatHelper.ConversationStatInfo csi = MessageStatHelper.conversationToStat(conversation, null);
        new EventBuilder("click")
                .page("chat")
                .section(SOURCE_CHAT_GROUP)
                .conversationType(csi.type)
                .extra(act.status + "")
                .conversationTarget(csi.target)
                .conversationName(csi.name)
                .itemType("event")
                .itemId(act.id + "")
                .itemName(act.label)
                .gameId(act.gameId + "")
                .button(action)
                .commit();
    }


}
