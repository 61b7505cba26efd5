/*
 * Card for special-welfare messages. It shows the title, main text and an optional icon, and lets
 * the user grab a gift code and then copy it. A click calls grabWelfare on a WelfareViewModel
 * scoped to the fragment, so the result comes back through callbacks that each such card
 * registers, and a card reacts only to results for its own welfare id. On success the code goes
 * into contentView and the action label switches to copy mode, which the next click tests.
 * onDestroy unregisters the callback.
 */
package com.dravira.earlyaccess.chat.kit.conversation.floatmsg.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.SpecialWelfareMessageContent;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.notification.model.GrabWelfareResult;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.kit.utils.ClipboardHelper;
import com.dravira.earlyaccess.fragment.viewmodel.WelfareViewModel;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;

public class SpecialFloatMessageView extends FloatMessageView {
    @BindView(R.id.titleView)
    TextView titleView;
    @BindView(R.id.iconView)
    ImageView iconView;
    @BindView(R.id.contentView)
    TextView contentView;
    @BindView(R.id.actionView)
    TextView actionView;
    private WelfareViewModel welfareViewModel;
    /**
     * Kept so that onDestroy can remove this same instance from the shared view model.
     */
    private ErrorCallback<GrabWelfareResult> grabCallback;
    public SpecialFloatMessageView(ConversationFragment fragment, ViewGroup container, Message message) {
        super(fragment, container, message);
    }

    @Override
    protected void bindContent(View view, CustomMessageContent content) {
        SpecialWelfareMessageContent welfareContent = (SpecialWelfareMessageContent) content;
        welfareViewModel = ViewModelProviders.of(fragment).get(WelfareViewModel.class);
        welfareViewModel.addCallback(grabCallback = new ErrorCallback<GrabWelfareResult>() {
            @Override
            public void onSuccess(GrabWelfareResult result) {
                // Results for other welfare ids are ignored, because the view model is shared by
                // all cards of the fragment.
                if (result.welfareId != welfareContent.welfareId) return;
                ToastUtils.showShort("点击复制");
                String code = result.code;
                contentView.setText(code);
                // The click handler compares against this label to switch from grabbing to
                // copying.
                actionView.setText("点击复制");
            }

            @Override
            public void onFailure(BaseException exception) {
                // A failure is matched to this card by comparing its errorCode with the welfare
                // id. On a match, the action is disabled with an "ended" label.
                if (exception.errorCode != welfareContent.welfareId) return;
                ToastUtils.showShort(exception.getMessage());
                actionView.setText("已结束");
                actionView.setEnabled(false);
            }
        });
        titleView.setText(welfareContent.title);
        contentView.setText(welfareContent.mainText);
        // The initial label is "click to claim", so the first click grabs.
        actionView.setText("点击领取");

        actionView.setOnClickListener(v -> {
            // Once the code has been grabbed the action copies it, otherwise it grabs the welfare
            if ("点击复制".contentEquals(actionView.getText())) {
                ClipboardManager clipboard = ClipboardHelper.getClipboardManager(v.getContext());
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("msgContent", contentView.getText());
                // 将ClipData内容放到系统剪贴板里。
                clipboard.setPrimaryClip(mClipData);
                ToastUtils.showShort("已复制礼包码");
                // Both click events are reported with display type "float".
                ChatAnalytics.newGroupTalkClickEvent(message.conversation, "copy_giftcode").withDisplayType("float").commit();
                return;
            }
            welfareViewModel.grabWelfare(welfareContent.welfareId);
            ChatAnalytics.newGroupTalkClickEvent(message.conversation, "apply_giftcode").withDisplayType("float").commit();
        });
        // The icon loads only when content.icon is non-empty; otherwise iconView keeps what the
        // layout gives it.
        if (!StringUtils.isEmpty(content.icon)) {
            ImageLoader.with(fragment).load(content.icon).into(iconView);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the base teardown stops later grab results from touching this
        // card's views.
        welfareViewModel.removeCallback(grabCallback);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_float_msg_show_test_code;
    }
}
