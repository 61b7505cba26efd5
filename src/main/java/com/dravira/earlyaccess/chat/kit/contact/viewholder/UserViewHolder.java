/*
 * Renders one contact row in a RecyclerView list of users and picks its layout from the runtime
 * type of the hosting fragment. bind stores the item and sets the section header and display name.
 * It then runs a chain of instanceof checks that mostly do not exclude each other, so a fragment
 * that matches several gets each branch in order; the group-list branch is the one that returns
 * early. Row spacing reads the shared adapter's header count and user list. The unmute click
 * removes the row from that same list when the request succeeds.
 */
package com.dravira.earlyaccess.chat.kit.contact.viewholder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.ImPermit;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.pick.SearchAndPickUserFragment;
import com.dravira.earlyaccess.chat.kit.conversation.CreateConversationFragment;
import com.dravira.earlyaccess.chat.kit.friend.FriendListFragment;
import com.dravira.earlyaccess.chat.kit.group.AddGroupMemberFragment;
import com.dravira.earlyaccess.chat.kit.group.EditableGroupMemberFragment;
import com.dravira.earlyaccess.chat.kit.group.GroupListFragment;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.group.MentionGroupMemberFragment;
import com.dravira.earlyaccess.chat.kit.group.MuteGroupMemberFragment;
import com.dravira.earlyaccess.chat.kit.group.manage.GroupManagerListFragment;
import com.dravira.earlyaccess.chat.kit.group.manage.GroupMuteFragment;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.fragment.AttentionGameFragment;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;

import java.util.Collections;

@SuppressLint("DefaultLocale")
public class UserViewHolder extends RecyclerView.ViewHolder {
    /**
     * Shared with the list owner: it supplies the header count, the user list read for spacing,
     * and the list the unmute click removes rows from.
     */
    protected UserListAdapter adapter;
    @BindView(R.id.portraitImageView)
    ImageView portraitImageView;
    /**
     * May be null when the inflated layout lacks this id, so hideOfficialIcon and the manager
     * branch check it before use.
     */
    @BindView(R.id.contentOfficialImageView)
    @Nullable
    ImageView contentOfficialImageView;
    @BindView(R.id.permissionLinearLayout)
    LinearLayout permissionLinearLayout;
    @BindView(R.id.permissionNameTextView)
    TextView permissionNameTextView;
    @BindView(R.id.permissionTextView)
    TextView permissionTextView;
    @BindView(R.id.nameTextView)
    TextView nameTextView;
    @BindView(R.id.categoryTextView)
    TextView categoryTextView;
    @BindView(R.id.arrowImageView)
    ImageView arrowImageView;
    /**
     * Its runtime class decides which branches of bind apply. It is also the scope for the
     * ViewModels and the lifecycle owner for the unmute LiveData.
     */
    protected Fragment fragment;
    /**
     * Item from the latest bind, read later by the unmute click and by getItem.
     */
    protected ContactItem item;

    @BindView(R.id.silentButton)
    TextView silentButton;
    @BindView(R.id.person_tag_type)
    TextView memberTag;
    @BindView(R.id.person_level)
    ImageView personLevel;

    public UserViewHolder(Fragment fragment, UserListAdapter adapter, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.adapter = adapter;
        // Fills the @BindView fields and wires the silentButton click; every view field is null
        // until this runs.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Sets the row spacing: the last row of a section gets a larger bottom margin.
     */
    private void updateItemSpacing() {
        ((LinearLayout.LayoutParams) categoryTextView.getLayoutParams()).bottomMargin = AppUtils.dpToPx(8);
        // Adapter positions count header rows first.
        int headerCount = adapter.getHeaderCount();
        // This is the users-list index of the row below this one. With 1 header and this row at
        // adapter position 3 (users index 2), contactPosition is 3.
        int contactPosition = getAdapterPosition() - headerCount + 1;
        // The || short-circuits, so the list lookup is only reached when another adapter row
        // follows this one.
        if ((getAdapterPosition() == adapter.getItemCount() - 1) ||
                adapter.getUsers().get(contactPosition).isFirstInSection()) {
            // last row, or the next row starts a new section
            LinearLayout.LayoutParams rowLayoutParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.contactLinearLayout).getLayoutParams();
            // Both branches fix the row at 48dp. Only the bottom margin differs: 16dp closes a
            // section and 0dp keeps rows inside a section flush.
            rowLayoutParams.height = AppUtils.dpToPx(48);
            rowLayoutParams.bottomMargin = AppUtils.dpToPx(16);
        } else {
            // next row is in the same section
            LinearLayout.LayoutParams rowLayoutParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.contactLinearLayout).getLayoutParams();
            rowLayoutParams.height = AppUtils.dpToPx(48);
            rowLayoutParams.bottomMargin = AppUtils.dpToPx(0);
        }
    }

    /**
     * The official icon view is optional in the layout, so it is hidden only when present.
     */
    private void hideOfficialIcon() {
        if (contentOfficialImageView != null) {
            contentOfficialImageView.setVisibility(View.GONE);
        }
    }

    public void bind(ContactItem item) {
        this.item = item;
        UserViewModel userViewModel;
        // Only the first item of a section shows its section label. Later branches may hide it
        // again for lists that show no headers.
        if (item.isFirstInSection()) {
            categoryTextView.setVisibility(View.VISIBLE);
            categoryTextView.setText(item.getSection());
        } else {
            categoryTextView.setVisibility(View.GONE);
        }

        // Scoped to the fragment, so every row bound in that fragment gets the same UserViewModel
        // instance.
        userViewModel = ViewModelProviders.of(fragment).get(UserViewModel.class);
        nameTextView.setText(userViewModel.getUserDisplayName(item.getUserInfo()));

        // 群禁言管理
        if (fragment instanceof GroupMuteFragment) {
            categoryTextView.setVisibility(View.GONE);
            // The unmute button shows only for members flagged silented.
            if (item.getUserInfo().silented) {
                silentButton.setVisibility(View.VISIBLE);
            } else {
                silentButton.setVisibility(View.GONE);
            }
        }
        // 群聊列表
        if (fragment instanceof GroupListFragment || fragment instanceof AttentionGameFragment) {
            // Group and game lists use an 8dp rounded portrait, with a grey drawable when the URL
            // is empty. The early return keeps the circle-cropped load at the end from replacing
            // it and skips member tags and certification.
            String portrait = item.getUserInfo().portrait;
            ImageLoader.with(portraitImageView)
                    .load(TextUtils.isEmpty(portrait) ? R.drawable.bg_grey_999_radius_3 : portrait)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(AppUtils.dpToPx(8))))
                    .into(portraitImageView);
            updateItemSpacing();
            hideOfficialIcon();
            return;
        }

        // 群管理权限
        if (fragment instanceof GroupManagerListFragment) {
            // Manager-list rows are 80dp tall with a 48dp portrait. This branch does not return,
            // so the later branches and the final circle-crop portrait load still run.
            LinearLayout.LayoutParams rowLayoutParams = (LinearLayout.LayoutParams) itemView.findViewById(R.id.contactLinearLayout).getLayoutParams();
            rowLayoutParams.height = AppUtils.dpToPx(80);
            // 分类标题不显示
            categoryTextView.setVisibility(View.GONE);
            // 头像
            portraitImageView.getLayoutParams().height = AppUtils.dpToPx(48);
            portraitImageView.getLayoutParams().width = AppUtils.dpToPx(48);
            // Arrow
            if (!item.isEnabled()) {
                arrowImageView.setVisibility(View.VISIBLE);
            } else {
                arrowImageView.setVisibility(View.GONE);
            }
            // Official icon
            if (contentOfficialImageView != null) {
                // Places a 16dp badge 32dp from the top-left, so on the 48dp portrait it covers
                // the lower-right corner (32 + 16 = 48).
                FrameLayout.LayoutParams officialParams = (FrameLayout.LayoutParams) contentOfficialImageView.getLayoutParams();
                officialParams.leftMargin = AppUtils.dpToPx(32);
                officialParams.topMargin = AppUtils.dpToPx(32);
                officialParams.height = AppUtils.dpToPx(16);
                officialParams.width = AppUtils.dpToPx(16);
                contentOfficialImageView.setLayoutParams(officialParams);
            }

            // 角色和权限数值
            ((View) nameTextView.getParent()).setVisibility(View.GONE);
            permissionLinearLayout.setVisibility(View.VISIBLE);
            permissionNameTextView.setText(userViewModel.getUserDisplayName(item.getUserInfo()));
            // Counts the permits the member's permission value converts to. A value that yields
            // three permits shows "权限 : 3".
            int count = ImPermit.toPermits(item.getUserInfo().groupMember.permission).size();
            permissionTextView.setText(String.format("权限 : %d", count));
        }
        // Mention and pick lists: a custom title wins over the owner label (群主), which wins over
        // the manager label (管理员). Owner and manager are judged from groupMember, and with none of
        // the three the tag is hidden. Any tag that is shown also hides the section header.
        if (fragment instanceof MentionGroupMemberFragment || fragment instanceof SearchAndPickUserFragment) {
            memberTag.setVisibility(View.VISIBLE);
            if (item.getUserInfo().groupMember != null && !TextUtils.isEmpty(item.getUserInfo().groupMember.customTitle)) {
                memberTag.setVisibility(View.VISIBLE);
                memberTag.setText(item.getUserInfo().groupMember.customTitle);
                categoryTextView.setVisibility(View.GONE);
            } else if (GroupMember.isAdmin(item.getUserInfo().groupMember)) {
                memberTag.setText("群主");
                categoryTextView.setVisibility(View.GONE);
            } else if (GroupMember.isManager(item.getUserInfo().groupMember)) {
                memberTag.setText("管理员");
                categoryTextView.setVisibility(View.GONE);
            } else {
                memberTag.setVisibility(View.GONE);
            }

            // A positive result is used as an image resource; 0 or less hides the level badge.
            int levelImg = GroupMember.getTitle(item.getUserInfo().groupMember);
            if (levelImg > 0) {
                personLevel.setVisibility(View.VISIBLE);
                personLevel.setImageResource(levelImg);
            } else {
                personLevel.setVisibility(View.GONE);
            }
        }
        // 群成员列表、群禁言成员列表
        if (fragment instanceof EditableGroupMemberFragment || fragment instanceof MuteGroupMemberFragment) {
            memberTag.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getUserInfo().groupMember.customTitle)) {
                memberTag.setVisibility(View.VISIBLE);
                memberTag.setText(item.getUserInfo().groupMember.customTitle);
                categoryTextView.setVisibility(View.GONE);
            } else if (GroupMember.isAdmin(item.getUserInfo().type)) {
                memberTag.setText("群主");
                categoryTextView.setVisibility(View.GONE);
            } else if (GroupMember.isManager(item.getUserInfo().type)) {
                memberTag.setText("管理员");
                categoryTextView.setVisibility(View.GONE);
            } else if (GroupMember.isSystemUser(item.getUserInfo().type)) {
                memberTag.setText("系统账号");
                categoryTextView.setVisibility(View.GONE);
            } else {
                memberTag.setVisibility(View.GONE);
            }

            int levelImg = GroupMember.getTitle(item.getUserInfo().groupMember);
            if (levelImg > 0) {
                personLevel.setVisibility(View.VISIBLE);
                personLevel.setImageResource(levelImg);
            } else {
                personLevel.setVisibility(View.GONE);
            }
            updateItemSpacing();
        }
        // 群成员搜索列表
        if (fragment instanceof SearchAndPickUserFragment) {
            categoryTextView.setVisibility(View.GONE);
        }
        // 群成员官方认证
        showGroupMemberCertification(item.getUserInfo());
        // 好友列表、选人列表、会话列表
        if (fragment instanceof FriendListFragment ||
                fragment instanceof AddGroupMemberFragment ||
                fragment instanceof CreateConversationFragment) {
            updateItemSpacing();
            showUserCertification(item.getUserInfo());
        }

        // 头像
        String portrait = item.getUserInfo().portrait;
        ImageLoader.with(portraitImageView)
                .load(TextUtils.isEmpty(portrait) ? R.drawable.bg_grey_999_radius_3 : portrait)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(portraitImageView);

    }

    /**
     * Unmutes the bound member. It acts only inside GroupMuteFragment when that fragment's
     * arguments carry a groupInfo parcelable.
     */
    @OnClick(R.id.silentButton)
    void silentButton() {
        if (!(fragment instanceof GroupMuteFragment)) {
            return;
        }
        GroupInfo groupInfo = fragment.getArguments().getParcelable("groupInfo");
        if (groupInfo == null) {
            return;
        }

        // The button stays disabled until the LiveData reports, so another tap cannot send a
        // second request. The tracking event goes out before the request, whatever the outcome.
        silentButton.setEnabled(false);
        reportBanAction(groupInfo, "ban_cancel");
        GroupViewModel groupViewModel = ViewModelProviders.of(fragment).get(GroupViewModel.class);
        // Captured in a final local because the holder can be rebound to another item before the
        // result arrives. This way removal targets the member that was actually unmuted.
        final ContactItem unmutedItem = item;
        // Passing false with duration 0 asks to unmute this single uid in the group identified by
        // groupInfo.target.
        LiveData<Boolean> unmuteLiveData = groupViewModel.muteGroupMembers(groupInfo.target, false, Collections.singletonList(unmutedItem.getUserInfo().uid), 0);
        // Observed with the fragment as lifecycle owner, so the callback is dropped once the
        // fragment is destroyed.
        unmuteLiveData.observe(fragment, success -> {
            silentButton.setEnabled(true);
            if (success) {
                // On success the row leaves the shared list and the whole list is redrawn; on
                // failure only a toast appears.
                adapter.getUsers().remove(unmutedItem);
                adapter.notifyDataSetChanged();
                AppUtils.showToast(AppUtils.getString2(R.string.unmute_member_success));
            } else {
                AppUtils.showToast(AppUtils.getString2(R.string.unmute_member_fail));
            }
        });
    }

    //user certification
    private void showUserCertification(UserInfo userInfo) {
        // Shows the icon only when both the icon and the title are non-empty, but never hides it
        // here. The load runs either way and falls back to default_approve_v on error.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.certifiedIcon) && !TextUtils.isEmpty(userInfo.certifiedTitle)) {
            contentOfficialImageView.setVisibility(View.VISIBLE);
        }
        ImageLoader.with(contentOfficialImageView)
                .load(userInfo.certifiedIcon)
                .error(R.drawable.default_approve_v)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(AppUtils.dpToPx(8))))
                .into(contentOfficialImageView);
    }

    //group_member certification
    private void showGroupMemberCertification(UserInfo userInfo) {
        // A missing user, groupMember, title or icon hides the badge. Otherwise it shows the icon
        // with 8dp rounded corners and a default image if loading fails.
        if (userInfo == null || userInfo.groupMember == null || TextUtils.isEmpty(userInfo.groupMember.certifiedTitle) || TextUtils.isEmpty(userInfo.groupMember.certifiedIcon)) {
            hideOfficialIcon();
            return;
        }
        contentOfficialImageView.setVisibility(View.VISIBLE);
        ImageLoader.with(contentOfficialImageView)
                .load(userInfo.groupMember.certifiedIcon)
                .error(R.drawable.default_approve_v)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(AppUtils.dpToPx(8))))
                .into(contentOfficialImageView);
    }

    public ContactItem getItem() {
        return item;
    }

    /**
     * Sends a group-manage click event for the ban_list page with the given action, such as
     * "ban_cancel" from the unmute button.
     */
    public static void reportBanAction(GroupInfo groupInfo, String action) {
        GroupManageTracker.buildGroupManageClick(groupInfo).page("ban_list").action(action).send();
    }
}
