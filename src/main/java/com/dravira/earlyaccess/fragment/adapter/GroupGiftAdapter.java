/*
 * Lists gift-code results as rows with an action button, a validity period, the code, a game name,
 * a description and a tag view. Each row's text and visibility are worked out from the result's
 * expired, received and code-type flags. Taps on the action button reach the host through the
 * child click listener registered on that view.
 */
package com.dravira.earlyaccess.fragment.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.notification.model.GrabWelfareResult;
import com.dravira.earlyaccess.chat.kit.utils.ConversationMarks;
import com.dravira.earlyaccess.util.TimeUtils;

import org.jetbrains.annotations.NotNull;

public class GroupGiftAdapter extends BaseQuickAdapter<GrabWelfareResult, BaseViewHolder>
        implements LoadMoreModule {

    public GroupGiftAdapter() {
        super(R.layout.item_ware_center);
        // Registers the action button so its clicks are delivered as child clicks.
        addChildClickViewIds(R.id.tv_code_type);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, GrabWelfareResult item) {
        // Expired shows a grey 已过期 (expired). An already received code shows 复制 (copy). Otherwise
        // an independent code offers 领取 (claim), and any other code offers copy.
        if (item.isExpired()) {
            helper.setText(R.id.tv_code_type, "已过期");
            helper.setBackgroundResource(R.id.tv_code_type, R.drawable.btn_gray_bg_4);
        } else if (item.isGet()) {
            helper.setText(R.id.tv_code_type, "复制");
            helper.setBackgroundResource(R.id.tv_code_type, R.drawable.btn_bg_4);
        } else {
            helper.setText(R.id.tv_code_type, item.isIndependentCode() ? "领取" : "复制");
            helper.setBackgroundResource(R.id.tv_code_type, R.drawable.btn_bg_4);
        }
        helper.setText(R.id.tv_game_time, String.format("有效期 : %s  -  %s",
                TimeUtils.formatSlashDateTime(item.startTime),
                TimeUtils.formatSlashDateTime(item.endTime)
        ));

        // The code line is hidden when the code is empty, and also when an expired result is a
        // unicode code.
        helper.setGone(R.id.tv_gift_code, TextUtils.isEmpty(item.code) || (item.isExpired() && item.isUnicode()));
        helper.setText(R.id.tv_gift_code, String.format("礼包码 : %s", item.code));

        helper.setGone(R.id.tv_app_name, TextUtils.isEmpty(item.name));
        helper.setText(R.id.tv_app_name, item.name);

        helper.setGone(R.id.tv_desc_content, TextUtils.isEmpty(item.description));
        helper.setText(R.id.tv_desc_content, String.format("礼包内容 : %s", item.description));

        // For an independent code, the tag is hidden once the code is received or expired.
        // Otherwise it is hidden only when the result is not grable and the welfare id is marked
        // as received. For other codes, it is hidden when expired or marked as received.
        if (item.isIndependentCode()) {
            if (item.isGet()) {
                helper.setGone(R.id.tv_code_tag, true);
            } else if (item.isExpired()) {
                helper.setGone(R.id.tv_code_tag, true);
            } else {
                helper.setGone(R.id.tv_code_tag, !item.grable && ConversationMarks.hasWarfareReceived(String.valueOf(item.welfareId)));
            }
        } else {
            helper.setGone(R.id.tv_code_tag, item.isExpired() || ConversationMarks.hasWarfareReceived(String.valueOf(item.welfareId)));
        }
    }
}
