/*
 * Adapts a notification conversation's messages to a RecyclerView, with one row provider per
 * notification content kind plus load-more support. The row type comes from the content's
 * getItemType when it implements ItemTyped, and is 100 otherwise. appendItems and updateItem
 * change the backing list directly and then notify using positions shifted by the header count,
 * because header rows sit before the data rows.
 */
package com.dravira.earlyaccess.chat.kit.notification;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.dravira.earlyaccess.chat.bean.message.ItemTyped;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.content.system.SystemTextItem;
import com.dravira.earlyaccess.chat.kit.notification.provider.AuditResultProvider;
import com.dravira.earlyaccess.chat.kit.notification.provider.BetaTaskItem;
import com.dravira.earlyaccess.chat.kit.notification.provider.FriendApplyProvider;
import com.dravira.earlyaccess.chat.kit.notification.provider.GameBetaBaseProvider;
import com.dravira.earlyaccess.chat.kit.notification.provider.GameBetaTaskProvider;
import com.dravira.earlyaccess.chat.kit.notification.provider.GameInviteApplyProvider;
import com.dravira.earlyaccess.chat.kit.notification.provider.GameInviteJoinProvider;
import com.dravira.earlyaccess.chat.kit.notification.provider.GameInviteProvider;
import com.dravira.earlyaccess.chat.kit.notification.provider.GameLinkProvider;
import com.dravira.earlyaccess.chat.kit.notification.provider.GameMessageCommonItem;
import com.dravira.earlyaccess.chat.kit.notification.provider.GameNewsProvider;
import com.dravira.earlyaccess.chat.kit.notification.provider.GameQualificationProvider;
import com.dravira.earlyaccess.chat.kit.notification.provider.GiftProvider;
import com.dravira.earlyaccess.chat.kit.notification.provider.JoinGroupAuditProvider;
import com.dravira.earlyaccess.chat.kit.notification.provider.JoinGroupResultProvider;
import com.dravira.earlyaccess.chat.kit.notification.provider.QuestionnaireProvider;
import com.dravira.earlyaccess.chat.kit.notification.provider.UnsupportedMessageProvider;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NotificationCenterAdapter extends BaseProviderMultiAdapter<SelectableMessage> implements LoadMoreModule {

    /**
     * Each provider declares the row type it draws. The types produced by getItemType must each
     * have a registered provider here.
     */
    public NotificationCenterAdapter() {
        addItemProvider(new JoinGroupAuditProvider());
        addItemProvider(new JoinGroupResultProvider());
        addItemProvider(new SystemTextItem());
        addItemProvider(new GameBetaTaskProvider());
        addItemProvider(new GameInviteJoinProvider());
        addItemProvider(new GameInviteApplyProvider());
        addItemProvider(new GameQualificationProvider());
        addItemProvider(new GameInviteProvider());
        addItemProvider(new GameBetaBaseProvider());
        addItemProvider(new QuestionnaireProvider());
        addItemProvider(new GiftProvider());
        addItemProvider(new GameNewsProvider());
        addItemProvider(new GameLinkProvider());
        addItemProvider(new BetaTaskItem());

        addItemProvider(new GameMessageCommonItem());
        addItemProvider(new FriendApplyProvider());
        addItemProvider(new AuditResultProvider());
        addItemProvider(new UnsupportedMessageProvider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends SelectableMessage> data, int position) {
        SelectableMessage item = data.get(position);
        MessageContent mc = item.message.content;
        // 100 is the fallback for content that declares no type, and it equals
        // NotificationType.TYPE_100.
        return mc instanceof ItemTyped ? ((ItemTyped) mc).getItemType() : 100;
    }

    public void appendItems(List<SelectableMessage> data) {
        // A null or empty page changes nothing and sends no notification.
        if (data != null && !data.isEmpty()) {
            int oldSize = getData().size();
            getData().addAll(data);
            // Adapter positions include header rows. With one header and 20 existing items, the
            // new rows are announced starting at position 21.
            notifyItemRangeInserted(oldSize + getHeaderLayoutCount(), data.size());
        }
    }

    public void updateItem(SelectableMessage item) {
        // Items with null content are ignored, the same rule the fragment applies before
        // inserting.
        if (!hasContent(item)) {
            return;
        }
        int index = -1;
        // Scans from the end of the list, replaces the first match it meets, and stops there.
        for (int i = getData().size() - 1; i >= 0; i--) {
            SelectableMessage msg = getData().get(i);
            // An incoming message without a messageId never matches, so its update is dropped.
            if (!StringUtils.isEmpty(item.message.messageId) && msg.message.isSameMessage(item.message)) {
                index = i;
                getData().set(index, item);
                break;
            }
        }
        // index stays -1 when nothing matched, so no refresh is sent.
        if (index > -1) {
            notifyItemChanged(index + getHeaderLayoutCount());
        }
    }

    private boolean hasContent(SelectableMessage item) {
        return item.message.content != null;
    }
}
