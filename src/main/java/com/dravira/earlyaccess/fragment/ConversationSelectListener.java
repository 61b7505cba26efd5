/*
 * Callback for handing a confirmed conversation choice, together with its contact item, to whoever
 * listens.
 */
package com.dravira.earlyaccess.fragment;

import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;

public interface ConversationSelectListener {

  // 选择会话确认的回调
  void onConversationSelected(Conversation conversation, ContactItem item);

}
