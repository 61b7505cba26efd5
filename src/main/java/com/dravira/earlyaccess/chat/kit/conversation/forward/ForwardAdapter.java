/*
 * Shows recent single and group conversations as checkable rows for forwarding, and keeps the
 * checked state while row views are reused. Each bind restores the checkbox from selectedKeys,
 * then fills in the avatar and name. Single chats read user info at once from UserViewModel. Group
 * chats observe GroupViewModel and update the row when the data arrives. A press on the checkbox
 * first notifies the registered listener, which may undo the check, and then adds the row key to
 * selectedKeys or drops it.
 */
package com.dravira.earlyaccess.chat.kit.conversation.forward;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.bean.model.MessageTypeDef;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.module.glide.ImageLoader;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ForwardAdapter extends BaseQuickAdapter<ConversationInfo, BaseViewHolder> {

    /**
     * Receives only check changes made while the button is pressed. The listener may call
     * setChecked(false) on buttonView to refuse a check, and the adapter then leaves the key out
     * of selectedKeys.
     */
    public interface OnConversationCheckedListener {
        void onConversationChecked(Conversation conversation, CompoundButton buttonView, boolean isChecked);
    }

    private BaseFragment fragment;
    private UserViewModel userViewModel;
    private GroupViewModel groupViewModel;

    /**
     * Keys from conversationKey for the checked rows. Row views are rebound to other positions, so
     * this set, not the checkbox, holds the selection.
     */
    private Set<String> selectedKeys = new HashSet<>();
    private OnConversationCheckedListener listener;

    public ForwardAdapter(int layoutResId, BaseFragment fragment) {
        super(layoutResId);
        this.fragment = fragment;
        // Both view models are scoped to the hosting fragment, so the adapter shares its instances
        // with that fragment.
        this.userViewModel = ViewModelProviders.of(fragment).get(UserViewModel.class);
        this.groupViewModel = ViewModelProviders.of(fragment).get(GroupViewModel.class);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ConversationInfo conversationInfo) {
        ImageView portraitImageView = helper.getView(R.id.portraitImageView);
        ImageView approveImageView = helper.getView(R.id.forwardOfficialImageView);
        TextView nameTextView = helper.getView(R.id.nameTextView);
        TextView tvGroupLabel = helper.getView(R.id.tvGroupLabel);
        CheckBox selectCb = helper.getView(R.id.selectCb);
        Conversation conversation = conversationInfo.conversation;
        String rowKey = conversationKey(conversation);
        // Tags the row view with its key, so the late group callback below can tell whether this
        // view has since been rebound to another conversation.
        helper.itemView.setTag(R.id.portraitImageView, rowKey);
        boolean contains = selectedKeys.contains(rowKey);
        // The listener from the previous bind is still attached at this point. The isPressed check
        // in that listener stops this change made in code from being reported or stored.
        selectCb.setChecked(contains);
        // Hides the label first, because only the group branch can show it, and only after its
        // info loads.
        setOfficialTag(tvGroupLabel, 0);
        if (conversation.type == Conversation.ConversationType.Single) {
            String targetId = conversation.target;
            // When no user is returned, the row gets the default avatar, no badge and an empty
            // name, so it does not keep values from an earlier bind.
            UserInfo userInfo = userViewModel.findUserByKey(targetId, false);
            if (userInfo != null) {
                ImageLoader.with(fragment)
                        .load(userInfo.portrait)
                        .apply(new RequestOptions().circleCrop().placeholder(R.drawable.default_user_avatar))
                        .into(portraitImageView);
                showCertifiedBadge(userInfo, approveImageView);
                nameTextView.setText(userInfo.displayName);
            } else {
                ImageLoader.with(fragment)
                        .load(R.drawable.default_user_avatar)
                        .apply(new RequestOptions().circleCrop())
                        .into(portraitImageView);
                hideView(approveImageView);
                nameTextView.setText("");
            }
        } else {
            hideView(approveImageView);
            // The callback writes to the row only when loading succeeded and the row's tag still
            // equals rowKey. For example, a view rebound from Groupg1 to Groupg2 ignores a late
            // reply for g1.
            groupViewModel.getGroupInfo(conversation.target, false)
                    .observe(fragment, listResource -> {
                        if (listResource.isSuccess()
                                && rowKey.equals(helper.itemView.getTag(R.id.portraitImageView))) {
                            GroupInfo info = listResource.getData();
                            ImageLoader.with(fragment)
                                    .load(info.portrait)
                                    .apply(new RequestOptions().placeholder(R.drawable.default_icon).circleCrop())
                                    .into(portraitImageView);
                            nameTextView.setText(info.name);
                            setOfficialTag(tvGroupLabel, info.type);
                        }
                    });
        }
        // Replaces any listener from the previous bind. The fragment's row click sets pressed
        // around its toggle, so taps on the row count as well. The listener runs before isChecked
        // is read again, so a check it reverts never reaches selectedKeys.
        selectCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                if (listener != null) {
                    listener.onConversationChecked(conversationInfo.conversation, buttonView, isChecked);
                }
                if (buttonView.isChecked()) {
                    selectedKeys.add(conversationKey(conversationInfo.conversation));
                } else {
                    selectedKeys.remove(conversationKey(conversationInfo.conversation));
                }
            }
        });
    }

    private void showCertifiedBadge(UserInfo userInfo, ImageView approveImageView) {
        // The badge shows only when both certifiedTitle and certifiedIcon are non-empty. Only the
        // icon is loaded; the title is not displayed.
        if (userInfo == null || TextUtils.isEmpty(userInfo.certifiedTitle)
                || TextUtils.isEmpty(userInfo.certifiedIcon)) {
            hideView(approveImageView);
            return;
        }
        approveImageView.setVisibility(View.VISIBLE);
        ImageLoader.with(approveImageView)
                .load(userInfo.certifiedIcon)
                .placeholder(R.drawable.default_approve_v)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(8))))
                .into(approveImageView);
    }

    private void hideView(ImageView view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }


    protected void setOfficialTag(TextView tvGroupLabel,
                                  @MessageTypeDef int type) {
        // Types 2 and 4 show the official label. Every other value hides it, including the 0
        // passed for each row before its group info loads.
        if (type == 2
                || type == 4) {
            tvGroupLabel.setText(R.string.official_settled);
            tvGroupLabel.setVisibility(View.VISIBLE);
            tvGroupLabel.setBackgroundResource(R.drawable.bg_detail_tag_official);
        } else {
            tvGroupLabel.setVisibility(View.GONE);
        }
    }

    public void setOnConversationCheckedListener(OnConversationCheckedListener listener) {
        this.listener = listener;
    }

    private String conversationKey(Conversation conversation) {
        // Type name followed by target id. For example, Single with target u1 gives "Singleu1".
        // The same id under Single and under Group gives two different keys.
        return conversation.type.name() + conversation.target;
    }
}
