/*
 * Shows a claimable code card and runs its claim through a WelfareViewModel shared across the
 * fragment. Each bind reads the message's applyStatus extension. When it is absent the card is
 * unclaimed: a result callback is registered and the button starts a claim. When it is true the
 * button copies the code, and when it is false the button is disabled. A claim result is matched
 * by welfareId, written into the content and the extension, saved to the data store, and the row
 * is rebound, which then takes the true or false branch. releaseGrabCallback runs first in every
 * branch.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.SpecialWelfareMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.floatmsg.dialog.FloatBetaMsgDialog;
import com.dravira.earlyaccess.chat.kit.conversation.message.item.SelectableMessage;
import com.dravira.earlyaccess.chat.kit.notification.binding.NotificationViews;
import com.dravira.earlyaccess.chat.kit.notification.model.GrabWelfareResult;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.fragment.viewmodel.WelfareViewModel;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;
import com.dravira.earlyaccess.im.kit.annotation.MessageContentType;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;

@ViewHolderLayout(resId = R.layout.conversation_item_send_test_code)
@MessageContentType(SpecialWelfareMessageContent.class)
public class SpecialCodeMessageViewHolder extends NormalMessageContentViewHolder {

    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.iconView)
    ImageView iconView;
    @BindView(R.id.contentView)
    TextView contentView;
    @BindView(R.id.actionView)
    TextView actionView;
    @BindView(R.id.action_progressBar)
    ProgressBar actionProgressBar;

    /**
     * Obtained with the fragment as owner, so every holder in that fragment gets the same instance
     * and registers its callbacks on it.
     */
    private WelfareViewModel welfareViewModel;
    /**
     * The callback registered by the current bind. It is null after release, and whenever the
     * message's applyStatus is already set.
     */
    private ErrorCallback<GrabWelfareResult> grabCallback;
    /**
     * The message of the previous bind, whose claim the progress bar may still show.
     */
    private Message shownMessage;

    public SpecialCodeMessageViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
        welfareViewModel = ViewModelProviders.of(fragment).get(WelfareViewModel.class);
    }

    @Override
    protected void bindContent(SelectableMessage message) {
        final SpecialWelfareMessageContent welfare = (SpecialWelfareMessageContent) messageItem.message.content;
        titleView.setText(welfare.title);
        contentView.setText(welfare.mainText);
        // Must be null or a Boolean: the else-if unboxes it and throws ClassCastException for any
        // other type.
        Object applyStatus = message.message.getExtensions("applyStatus");
        if (applyStatus == null) {
            // Drops the callback from this holder's previous bind first, unless it belongs to
            // another message whose claim is still in progress. Otherwise a recycled holder would
            // keep reacting to grab results for the message it showed before.
            releaseGrabCallback(message.message);
            grabCallback = new ErrorCallback<GrabWelfareResult>() {
                @Override
                public void onSuccess(GrabWelfareResult grabWelfareResult) {
                    // Results for other welfare ids are ignored, so each callback handles only the
                    // card it was created for.
                    if (grabWelfareResult.welfareId != welfare.welfareId) {
                        return;
                    }
                    // On success the code replaces the main text in the content object, and the
                    // dialog and the rebind then show it.
                    if (grabWelfareResult.result) {
                        welfare.mainText = grabWelfareResult.code;
                    }
                    // Views are touched only while the holder still shows the captured message and
                    // its progress bar is up, meaning a claim started from this card is pending. A
                    // recycled holder now showing another message is left alone.
                    if (messageItem.message == message.message && actionProgressBar.getVisibility() == View.VISIBLE) {
                        actionProgressBar.setVisibility(View.GONE);
                        actionView.setVisibility(View.VISIBLE);
                        CommonDialogs.showDialog(fragment.getActivity(), FloatBetaMsgDialog.newInstance(FloatBetaMsgDialog.DialogStatus.MSG_GIFT, welfare.mainText, welfare.icon, grabWelfareResult.result));
                    }
                    // The outcome is stored even when the holder has moved on. For example, a
                    // claim on message A that finishes after the holder was rebound to B still
                    // marks and saves A, but skips the notify.
                    message.message.updateExtensions("applyStatus", grabWelfareResult.result);
                    ChatFacade.getDataStore().updateMessage(message.message);
                    if (messageItem.message == message.message) {
                        // The rebind sees a non-null applyStatus and switches the button to copy
                        // or to ended.
                        adapter.notifyItemChanged(getAdapterPosition());
                    }
                }
                @Override
                public void onFailure(BaseException e) {
                    // A failure leaves applyStatus unset, so the card stays claimable. Only a
                    // holder still showing this message with its claim pending restores the button
                    // and toasts the error text.
                    if (messageItem.message == message.message && actionProgressBar.getVisibility() == View.VISIBLE) {
                        actionProgressBar.setVisibility(View.GONE);
                        actionView.setVisibility(View.VISIBLE);
                        ToastUtils.showShort(e.getMessage());
                    }
                }
            };
            welfareViewModel.addCallback(grabCallback);
            actionView.setText("点击领取");
            actionView.setEnabled(true);
            actionView.setOnClickListener((clickView) -> {
                // The progress bar's visibility serves as the pending-claim flag that both
                // callbacks and releaseGrabCallback test.
                actionProgressBar.setVisibility(View.VISIBLE);
                actionView.setVisibility(View.GONE);
                welfareViewModel.grabWelfare(welfare.welfareId);
                ChatAnalytics.buildMessageClickEvent(messageItem.message,"apply_giftcode")
                        .position("bubble")
                        .page("activate")
                        .commit();

            });
        } else if (((boolean) applyStatus)) {
            releaseGrabCallback(message.message);
            actionView.setText("点击复制");
            actionView.setEnabled(true);
            actionView.setOnClickListener((clickView) -> {
                NotificationViews.copyToClipboard(fragment.getActivity(), welfare.mainText);
                ChatAnalytics.buildMessageClickEvent(messageItem.message,"copy_giftcode")
                        .page("activate")
                        .position("bubble")
                        .commit();

            });
        } else {
            releaseGrabCallback(message.message);
            actionView.setText("已结束");
            actionView.setEnabled(false);
        }
        // No load is started when StringUtils.isEmpty returns true for the icon. iconView is then
        // cleared.
        if (!StringUtils.isEmpty(welfare.icon)) {
            ImageLoader.with(fragment).load(welfare.icon).into(iconView);
        } else {
            iconView.setImageDrawable(null);
        }

    }

    /**
     * A claim still running for another message keeps its callback, so its result is stored, and
     * this card gets its button back. A rebind of the same message keeps its progress bar.
     */
    private void releaseGrabCallback(Message next) {
        // Example: the user taps claim on A, and the holder is then rebound to B. The bar is
        // visible and A is not B, so the views reset and A's callback stays registered. Rebinding
        // A itself takes the else branch instead: the old callback is removed while the bar stays
        // visible, and the new callback registered afterwards receives the result.
        if (actionProgressBar.getVisibility() == View.VISIBLE && shownMessage != next) {
            actionProgressBar.setVisibility(View.GONE);
            actionView.setVisibility(View.VISIBLE);
        } else {
            welfareViewModel.removeCallback(grabCallback);
        }
        grabCallback = null;
        // Recorded so the next call can compare against it.
        shownMessage = next;
    }
}
