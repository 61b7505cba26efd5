/*
 * Shows a chat user's profile page, and for a group member adds a group-specific section.
 * onCreateView reads the user, uid, group id and optional relation from the fragment arguments.
 * initViews binds the cached user, keeps rebinding from the view model's user list (or from an
 * EventBus refresh), and then fills the source row. When no relation was passed, that step loads
 * the member's group data instead. Each bound user also starts a friend-relation lookup that
 * decides whether the send-message and add-friend buttons show. The shared fields userInfo and
 * groupMember link these asynchronous callbacks.
 */
package com.dravira.earlyaccess.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.friend.AddFriendFragment;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.mm.MMPreviewActivity;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.chat.kit.user.UserViewModel;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.chat.kit.utils.ClipboardHelper;
import com.dravira.earlyaccess.chat.kit.viewmodel.FriendViewModel;
import com.dravira.earlyaccess.fragment.bean.RelationBean;
import com.dravira.earlyaccess.fragment.bean.group.GroupTitleListData;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.usage.GameTimeRecorder;
import com.dravira.earlyaccess.module.user.GameTimeSwitch;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.event.UserRefreshEvent;
import com.dravira.earlyaccess.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The generic argument makes the inherited viewModel a UserViewModel, which createViewModel
 * supplies; a GroupViewModel and a FriendViewModel are fetched separately from the same fragment
 * scope.
 */
public class UserIMInfoFragment extends BaseViewModelFragment<UserViewModel> {

    /**
     * Argument keys read in onCreateView: a Parcelable UserInfo, the group id string and a
     * Serializable RelationBean; the plain uid uses the literal key "key_uid" instead.
     */
    public static final String EXTRA_USER_INFO = "KEY_IS_IM_UER_INFO";
    public static final String EXTRA_GROUP_FROM_ID = "KEY_IS_IM_GROUP_FROM_ID";
    public static final String EXTRA_SINGLE_RELATION = "KEY_IS_IM_SINGLE_RELATION";

    /**
     * Seeded from the arguments and replaced only by bindUserInfo with a matching uid; while it is
     * null, the uid copy, avatar preview and getCurrentUid's first choice are all skipped.
     */
    @Nullable
    private UserInfo userInfo;
    /**
     * Fallback uid for getCurrentUid, used while userInfo is still null.
     */
    private String uid;
    /**
     * Defaults to "0" when the argument is absent; bindGroupMember treats "0" or empty as "not
     * opened from a group".
     */
    private String groupFromId;
    /**
     * When present, the source row comes from this relation and the group member lookup in
     * updateSource is never started.
     */
    private RelationBean relation;
    private GroupViewModel groupViewModel;
    /**
     * Last member handed to bindGroupMember, possibly null; bindRelation reads it so a system
     * user's buttons stay hidden even when the relation result arrives after the member.
     */
    private GroupMember groupMember;

    /**
     * ButterKnife-bound views; most optional rows come as a layout plus a divider line that are
     * always shown or hidden together.
     */
    @BindView(R.id.userGridView)
    ImageView userIcon;
    @BindView(R.id.user_info_areaText)
    TextView areaText;
    @BindView(R.id.user_info_birthdayText)
    TextView birthdayText;
    @BindView(R.id.user_info_signatureText)
    TextView signatureText;
    @BindView(R.id.user_info_gameTime)
    TextView gameTimeText;
    @BindView(R.id.gender_img)
    ImageView genderImg;
    @BindView(R.id.nick_info)
    TextView nickInfo;
    @BindView(R.id.bi_id)
    TextView bibiID;
    @BindView(R.id.message_sendButton)
    TextView sendButton;
    @BindView(R.id.be_my_friend)
    TextView beMyFriend;
    @BindView(R.id.conversation_source)
    TextView conversationSource;
    @BindView(R.id.group_info_layout)
    LinearLayout groupInfoLayout;
    @BindView(R.id.join_group_data)
    TextView joinGroupData;
    @BindView(R.id.group_game_time)
    TextView groupTimeText;
    @BindView(R.id.group_game_time_layout)
    View groupTimeLayout;
    @BindView(R.id.lineGroupTime)
    View groupTimeLine;
    @BindView(R.id.user_source)
    LinearLayout sourceLayout;
    @BindView(R.id.line_source)
    View sourceLine;
    @BindView(R.id.im_user_info_signature)
    View signatureLayout;
    @BindView(R.id.line_signature)
    View signatureLine;
    @BindView(R.id.im_user_info_region)
    LinearLayout reginonLayout;
    @BindView(R.id.line_region)
    View regionLine;

    @BindView(R.id.im_user_info_birthday)
    LinearLayout birthdayLayout;
    @BindView(R.id.line_birthday)
    View birthdayLine;
    @BindView(R.id.im_user_info_gameTime)
    View gameTimeLayout;

    @BindView(R.id.line_gameTime)
    View gameTimeLine;

    @BindView(R.id.group_nick_layout)
    LinearLayout groupNickLayout;

    @BindView(R.id.group_nick_layout_line)
    View groupNickLayoutLine;

    @BindView(R.id.group_member_level_layout)
    LinearLayout memberLevelLayout;

    @BindView(R.id.group_member_level_layout_line)
    View memberLevelLayoutLine;

    @BindView(R.id.group_member_level_id)
    TextView groupMemberLevel;

    @BindView(R.id.group_nick_id)
    TextView groupNick;

    @BindView(R.id.group_member_custom_title)
    LinearLayout customTitleLayout;
    @BindView(R.id.group_member_custom_titlet_line)
    View customTitleLayoutLine;
    @BindView(R.id.group_member_custom_title_tv)
    TextView customTitlTv;

    @BindView(R.id.im_user_official_img)
    ImageView userOfficialImg;

    @BindView(R.id.im_user_official_img_profile)
    ImageView officialImgProfile;

    @BindView(R.id.user_info_official_Text)
    TextView userOfficialText;

    @BindView(R.id.line_official_layout)
    View officiallLayoutLine;

    @BindView(R.id.im_user_official_layout)
    LinearLayout user_official_layout;

    /**
     * Resolves whose profile this is: the bound user's uid wins, then the uid argument, then "".
     * With userInfo null and uid "42", for example, it returns "42".
     */
    private String getCurrentUid() {
        UserInfo currentUserInfo = userInfo;
        if (currentUserInfo != null) {
            return currentUserInfo.uid;
        }
        return uid != null ? uid : "";
    }

    /**
     * Fills the source row from the passed relation, or, without one, asks the group view model
     * for this uid's membership in groupFromId and binds it asynchronously.
     */
    private void updateSource() {
        if (relation != null) {
            sourceLayout.setVisibility(View.VISIBLE);
            sourceLine.setVisibility(View.VISIBLE);
            // The row needs both a source name and a profile other than the signed-in user's;
            // otherwise the visibility just set is reverted to GONE.
            if (relation.sourceName != null && !UserInfoController.getUidString().equals(getCurrentUid())) {
                conversationSource.setText(getResources().getString(R.string.user_im_info_source, relation.sourceName));
            } else {
                sourceLayout.setVisibility(View.GONE);
                sourceLine.setVisibility(View.GONE);
            }
        } else {
            // 支持群成员信息
            setMemberLevelVisible(false);
            // The level row stays hidden until bindGroupMember finds a matching title. An error
            // result binds null, which hides the whole group section.
            groupViewModel.getGroupMember(groupFromId, getCurrentUid()).observe(this, result -> {
                if (result.hasError(groupFromId)) {
                    bindGroupMember(null);
                } else {
                    bindGroupMember(result.getData());
                }
            });
        }
    }

    /**
     * Binds one user's fields to the views. Input that is null or for another uid is ignored, so
     * this method can be fed every user of a broadcast list.
     */
    private void bindUserInfo(UserInfo ui) {
        if (ui == null) {
            return;
        }
        // Without this check, any user in the observed list would overwrite this profile.
        if (!getCurrentUid().equals(ui.uid)) {
            return;
        }
        // Stored before the views are filled so the click handlers act on the latest data.
        userInfo = ui;

        ImageLoader
            .with(this)
            .load(ui.portrait)
            .circleCrop()
            .placeholder(R.drawable.default_user_avatar)
            .into(userIcon);

        nickInfo.setText(ui.displayName);
        bibiID.setText(ui.uid);
        updateGender(ui.gender);
        String areaString = ui.region;
        // Each optional row (region, birthday, game time, signature, official badge) is shown only
        // with a non-empty value, and its divider follows the row.
        if ((areaString != null) && !TextUtils.isEmpty(areaString)) {
            reginonLayout.setVisibility(View.VISIBLE);
            areaText.setText(ui.region);
            regionLine.setVisibility(View.VISIBLE);
        } else {
            reginonLayout.setVisibility(View.GONE);
            regionLine.setVisibility(View.GONE);
        }

        String birth = ui.birthday;
        if ((birth != null) && !TextUtils.isEmpty(birth)) {
            birthdayLayout.setVisibility(View.VISIBLE);
            birthdayText.setText(ui.birthday);
            birthdayLine.setVisibility(View.VISIBLE);
        } else {
            birthdayLayout.setVisibility(View.GONE);
            birthdayLine.setVisibility(View.GONE);
        }

        // 游戏时长
        if (!GameTimeSwitch.isGameTimeEnabledFor(ui.uid) && !TextUtils.isEmpty(ui.usageTime)) {
            // Shown only when GameTimeSwitch.isGameTimeEnabledFor returns false for this uid and
            // usageTime is non-empty; the text is a fixed prefix followed by the raw usageTime.
            gameTimeText.setText("内测游戏时长" + ui.usageTime);
            gameTimeLayout.setVisibility(View.VISIBLE);
            gameTimeLine.setVisibility(View.VISIBLE);

        } else {
            gameTimeLayout.setVisibility(View.GONE);
            gameTimeLine.setVisibility(View.GONE);
        }

        String mark = ui.signature;
        if ((mark != null) && !TextUtils.isEmpty(mark)) {
            signatureLayout.setVisibility(View.VISIBLE);
            signatureText.setText(ui.signature);
            signatureLine.setVisibility(View.VISIBLE);
        } else {
            signatureLayout.setVisibility(View.GONE);
            signatureLine.setVisibility(View.GONE);
        }

        // The badge needs both an icon and a title. The same icon is loaded, circle-cropped and
        // without disk caching, into both userOfficialImg and officialImgProfile.
        if (!TextUtils.isEmpty(ui.certifiedIcon) && !TextUtils.isEmpty(ui.certifiedTitle)) {
            user_official_layout.setVisibility(View.VISIBLE);
            officiallLayoutLine.setVisibility(View.VISIBLE);
            officialImgProfile.setVisibility(View.VISIBLE);

            ImageLoader
                .with(this)
                .load(ui.certifiedIcon)
                .circleCrop()
                .placeholder(R.drawable.default_approve_v)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(userOfficialImg);
            // The title is inserted into the official_image_title format string.
            userOfficialText
                .setText(String.format(getResources().getString(R.string.official_image_title), ui.certifiedTitle));

            ImageLoader
                .with(this)
                .load(ui.certifiedIcon)
                .circleCrop()
                .placeholder(R.drawable.default_approve_v)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(officialImgProfile);
        } else {
            user_official_layout.setVisibility(View.GONE);
            officialImgProfile.setVisibility(View.GONE);
            officiallLayoutLine.setVisibility(View.GONE);

        }

        // Runs on every accepted bind, so each refresh starts a new relation fetch and
        // observation.
        bindFriendState(ui);
    }

    /**
     * The bundle should carry the keys that onCreateView reads; without arguments at all,
     * onCreateView's getArguments() calls fail.
     */
    public static UserIMInfoFragment
        newInstance(Bundle arguments) {
        UserIMInfoFragment userInfoFragment = new UserIMInfoFragment();
        userInfoFragment.setArguments(arguments);
        return userInfoFragment;
    }

    /**
     * Prefix match: "MALE…" and "FEMALE…" differ from the first letter, so the order of checks
     * does not matter. The male branch only makes the icon visible and keeps its current image;
     * null or any other value hides it.
     */
    private void updateGender(String gender) {
        if (gender != null && gender.startsWith("MALE")) {
            genderImg.setVisibility(View.VISIBLE);
        } else if (gender != null && gender.startsWith("FEMALE")) {
            genderImg.setVisibility(View.VISIBLE);
            genderImg.setImageResource(R.drawable.gender_girl);
        } else {
            genderImg.setVisibility(View.GONE);
        }
    }

    /**
     * Binds whatever the user cache holds now, then subscribes for later updates, and fills the
     * source or group section last.
     */
    @Override
    protected void initViews() {
        bindUserInfo(viewModel.findUserByKey(getCurrentUid(), false));

        // Another user's profile listens to the view model's user list; the signed-in user's own
        // profile instead observes the profile controller and never shows the two action buttons.
        if (!UserInfoController.getUidString().equals(getCurrentUid())) {

            // Every user of each delivered list is passed on, and bindUserInfo drops those whose
            // uid is not this profile's.
            viewModel.getUsers().observe(this, uis -> {
                for (UserInfo u : uis) {
                    bindUserInfo(u);
                }
            });
        } else {
            UserInfoController.getInstance().observeProfile(getBaseActivity());
            beMyFriend.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
        }

        updateSource();
    }

    /**
     * Result that signals the local profile should be updated; set on every back press and on the
     * top back button for the own profile.
     */
    public Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("update_local_profile", true);
        return intent;
    }


    /**
     * Priority: relation.sourceId, then groupFromId, then "0". Because onCreateView defaults
     * groupFromId to "0", the last fallback is only reached if the field is still null.
     */
    public String getSourceId() {
        if (relation != null) {
            return relation.sourceId;
        }
        if (groupFromId != null) {
            return groupFromId;
        }
        return "0";
    }


    /**
     * Same resolution as getSourceId. Its result is passed as the source id when starting a chat
     * or opening the add-friend page.
     */
    public String getChatSourceId() {
        if (relation != null) {
            return relation.sourceId;
        }
        if (groupFromId != null) {
            return groupFromId;
        }
        return "0";
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }

    /**
     * Re-reads the cached user on a refresh event; the fragment subscribes in onCreateView and
     * unsubscribes in onDestroy.
     */
    @Subscribe
    public void onEvent(UserRefreshEvent event) {
        bindUserInfo(viewModel.findUserByKey(getCurrentUid(), false));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Arguments are read before the base class inflates the view, so getCurrentUid already
        // works when initViews runs.
        userInfo = getArguments().getParcelable(EXTRA_USER_INFO);
        uid = getArguments().getString("key_uid");
        // An absent group id becomes "0", meaning no group.
        groupFromId = getArguments().getString(EXTRA_GROUP_FROM_ID, "0");
        relation = (RelationBean) getArguments().getSerializable(EXTRA_SINGLE_RELATION);
        new LogEvent.EventBuilder("pageview")
            .setPage("info")
            .setModule("information")
            .report();
        // onCreateView can run again for the same instance while unregistering happens only in
        // onDestroy. EventBus rejects registering a subscriber twice, so the guard is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Long-pressing the id copies the bound user's uid as plain text with the label "bibiID";
     * nothing happens until a user is bound.
     */
    @OnLongClick(R.id.bi_id)
    public void onLongClick(View view) {
        switch (view.getId()) {
            case R.id.bi_id:
                if (userInfo != null) {
                    ClipboardManager clipboardManager = ClipboardHelper.getClipboardManager(TalkApp.getContext());
                    ClipData clip = ClipData.newPlainText("bibiID", userInfo.uid);
                    clipboardManager.setPrimaryClip(clip);
                    ToastUtils.showShort("已复制");
                }
                break;
            default:
                break;
        }

    }


    /**
     * One handler covers six bound views: back, send, add-friend, avatar and both game-time rows.
     */
    @OnClick({R.id.message_sendButton, R.id.be_my_friend, R.id.user_info_top_back, R.id.userGridView
            , R.id.im_user_info_gameTime, R.id.group_game_time_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_info_top_back:
                // Only the own profile returns RESULT_OK with the update flag; the activity is
                // finished in both cases.
                if (UserInfoController.getUidString().equals(getCurrentUid())) {
                    getBaseActivity().setResult(Activity.RESULT_OK, buildResultIntent());
                }
                if (getBaseActivity() != null) {
                    getBaseActivity().finish();
                }
                break;
            case R.id.message_sendButton:
                // The uid must be a decimal number: Long.valueOf throws NumberFormatException
                // otherwise, including for "" when no uid is known.
                ChatHelper.startChat(getContext(), Long.valueOf(getCurrentUid()), getChatSourceId());
                trackClick("send_message");
                break;
            case R.id.be_my_friend:
                // Opens the add-friend page in a toolbar activity with the target uid and the same
                // source id used for chats.
                ToolBarActivity.startActivity(getContext(), AddFriendFragment.newArguments(getCurrentUid(), 1, getChatSourceId()));
                trackClick("add_friend");
                break;
            case R.id.im_user_info_gameTime:
                // Both game-time rows start the same recording with the same page tag; they differ
                // only in the reported click name.
                ChatAnalytics.reportInformationClick("personal_duration");
                GameTimeRecorder.startUsageRecording(context, "page_information");
                break;
            case R.id.group_game_time_layout:
                ChatAnalytics.reportInformationClick("personal_game_duration");
                GameTimeRecorder.startUsageRecording(context, "page_information");
                break;
            case R.id.userGridView:

                // Previews a one-item list starting at index 0, using the HD avatar when it is
                // non-empty and the portrait otherwise; the MIME type is always "jpg".
                if (userInfo != null) {
                    trackClick("avatar");
                    MediaEntryItem model = new MediaEntryItem();
                    List<MediaEntryItem> data = new ArrayList<>();
                    if (userInfo.hdAvatar == null || userInfo.hdAvatar.isEmpty()) {
                        model.setMediaUrl(userInfo.portrait);
                    } else {
                        model.setMediaUrl(userInfo.hdAvatar);
                    }
                    model.setMimeType("jpg");
                    data.add(model);
                    MMPreviewActivity.startActivity(this.getContext(), data, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();
        // The toolbar home button finishes the host activity without setting a result, unlike a
        // back press.
        if (getActivity() != null && itemId == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        getBaseActivity().setResult(Activity.RESULT_OK, buildResultIntent());
        return super.onBackPressed();
    }

    /**
     * Fills the group section for one member, or hides it. A null member, or a group id that is
     * empty or "0", hides the whole section.
     */
    private void bindGroupMember(GroupMember member) {
        this.groupMember = member;
        if (TextUtils.isEmpty(groupFromId) || groupFromId.equals("0") || member == null) {
            groupInfoLayout.setVisibility(View.GONE);
        } else {
            groupInfoLayout.setVisibility(View.VISIBLE);
            // createTime is formatted by TimeUtils.formatDateTime; the group game-time row follows
            // the same switch-and-non-empty rule as the profile row.
            joinGroupData.setText(TimeUtils.formatDateTime(member.createTime));
            if (!GameTimeSwitch.isGameTimeEnabledFor(getCurrentUid()) && !TextUtils.isEmpty(member.gameTime)) {
                groupTimeText.setText(member.gameTime);
                groupTimeLine.setVisibility(View.VISIBLE);
                groupTimeLayout.setVisibility(View.VISIBLE);

            } else {
                groupTimeLine.setVisibility(View.GONE);
                groupTimeLayout.setVisibility(View.GONE);
            }
            // The group nickname row shows only for a non-empty alias.
            if (!TextUtils.isEmpty(member.alias)) {
                setGroupNickVisible(true);
                groupNick.setText(member.alias);
            } else {
                setGroupNickVisible(false);
            }

            // Title precedence: the member's custom title, then a fixed label for managers (one
            // for admins and another for the other managers), else no row.
            if (!TextUtils.isEmpty(member.customTitle)) {
                setCustomTitleVisible(true);
                customTitlTv.setText(member.customTitle);

            } else {
                if (GroupMember.isManager(member)) {
                    String title = GroupMember.isAdmin(member) ? "群主" : "管理员";
                    setCustomTitleVisible(true);
                    customTitlTv.setText(title);
                } else {
                    setCustomTitleVisible(false);
                }
            }
            // Managers stop here. They get no level lookup, and they also skip the hidden source
            // row and the system-user check further down.
            if (GroupMember.isManager(member)) {
                return;
            }

            // Picks normal titles (1) when no special level is set or it has expired, and special
            // titles (2) otherwise. For example, an expiry equal to the current milliseconds
            // counts as expired and yields 1.
            int titleType =
                (TextUtils.isEmpty(member.specialTitleLevel)
                    || member.specialTitleExpireTime <= System.currentTimeMillis())
                    ? 1
                    : 2;

            // groupFromId is non-empty and not "0" here, but it must still be numeric for
            // Long.parseLong.
            groupViewModel.getGroupTitles(Long.parseLong(groupFromId), String.valueOf(titleType)).observe(this, groupTitles -> {
                // A null or empty title list leaves the level row hidden, as updateSource set it.
                if (groupTitles != null && !groupTitles.isEmpty()) {
                    GroupTitleListData.GroupTitle levelTitle = null;
                    // The member's level string is compared with each title's level as text, and
                    // the first match wins. For instance, a normalTitleLevel of "3" matches the
                    // title whose getLevel() is 3.
                    for (GroupTitleListData.GroupTitle lt : groupTitles) {
                        if (titleType == 1 && member.normalTitleLevel.equals(String.valueOf(lt.getLevel()))) {
                            levelTitle = lt;
                            break;
                        } else if (titleType == 2 && member.specialTitleLevel.equals(String.valueOf(lt.getLevel()))) {
                            levelTitle = lt;
                            break;
                        }
                    }
                    if (levelTitle != null) {
                        setMemberLevelVisible(true);
                        groupMemberLevel.setText(levelTitle.getTitle());

                        // Normal levels 1 to 6 each get their own text color and background; any
                        // other level keeps whatever styling the view already has.
                        if (titleType == 1) {
                            switch (levelTitle.getLevel()) {
                                case 1:
                                    groupMemberLevel.setTextColor(Color.parseColor("#8E4837"));
                                    groupMemberLevel.setBackgroundResource(R.drawable.bg_lv1);
                                    break;
                                case 2:
                                    groupMemberLevel.setTextColor(Color.parseColor("#46698C"));
                                    groupMemberLevel.setBackgroundResource(R.drawable.bg_lv2);
                                    break;
                                case 3:
                                    groupMemberLevel.setTextColor(Color.parseColor("#FF6D00"));
                                    groupMemberLevel.setBackgroundResource(R.drawable.bg_lv3);
                                    break;
                                case 4:
                                    groupMemberLevel.setTextColor(Color.parseColor("#0F407B"));
                                    groupMemberLevel.setBackgroundResource(R.drawable.bg_lv4);
                                    break;
                                case 5:
                                    groupMemberLevel.setTextColor(Color.parseColor("#4B328C"));
                                    groupMemberLevel.setBackgroundResource(R.drawable.bg_lv5);
                                    break;
                                case 6:
                                    groupMemberLevel.setTextColor(Color.parseColor("#FFE28D"));
                                    groupMemberLevel.setBackgroundResource(R.drawable.bg_lv6);
                                    break;
                                default:
                            }
                        } else {
                            // All special titles share one color and background.
                            groupMemberLevel.setTextColor(Color.parseColor("#EE2020"));
                            groupMemberLevel.setBackgroundResource(R.drawable.bg_mvp);
                        }
                    } else {
                        setMemberLevelVisible(false);
                    }
                }
            });

            // 群成员不显示来源，直接隐藏
            sourceLayout.setVisibility(View.GONE);
            sourceLine.setVisibility(View.GONE);
        }

        // Hides both action buttons for system users; bindRelation applies the same check through
        // the stored groupMember.
        if (GroupMember.isSystemUser(member)) {
            beMyFriend.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定好友相关状态.
     */
    private void bindFriendState(UserInfo userInfo) {
        // ViewModelProviders returns the same FriendViewModel for this fragment on every call, so
        // repeated binds share one instance.
        FriendViewModel friendViewModel = ViewModelProviders.of(this).get(FriendViewModel.class);
        // The buttons are hidden for a null user or the signed-in user's own profile; any other
        // user has their relation fetched.
        if (userInfo != null && !UserInfoController.getUidString().equals(userInfo.uid)) {
            friendViewModel.fetchRelation(userInfo.uid).observe(this, this::bindRelation);
        } else {
            beMyFriend.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDataChanged(Object data) {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected UserViewModel createViewModel() {
        // Scoped to this fragment, so it survives configuration changes together with the
        // fragment.
        return ViewModelProviders.of(this).get(UserViewModel.class);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_im_user_info;
    }

    @Override
    protected void bindViews(View container) {
        // groupViewModel is obtained here; updateSource calls it and the later title lookup uses
        // it too.
        super.bindViews(container);
        showContentView();
        groupViewModel = ViewModelProviders.of(this).get(GroupViewModel.class);
    }

    /**
     * Click events share the page and module names of the page-view event sent in onCreateView.
     */
    public void trackClick(String action) {
        new LogEvent.EventBuilder("click")
            .setPage("info")
            .setModule("information")
            .setAction(action)
            .report();
    }

    /**
     * Shows or hides the level row and its divider together; the setters below follow the same
     * pattern.
     */
    public void setMemberLevelVisible(boolean visible) {
        if (visible) {
            memberLevelLayout.setVisibility(View.VISIBLE);
            memberLevelLayoutLine.setVisibility(View.VISIBLE);
        } else {
            memberLevelLayout.setVisibility(View.GONE);
            memberLevelLayoutLine.setVisibility(View.GONE);
        }
    }

    public void setGroupNickVisible(boolean visible) {
        if (visible) {
            groupNickLayout.setVisibility(View.VISIBLE);
            groupNickLayoutLine.setVisibility(View.VISIBLE);
        } else {
            groupNickLayout.setVisibility(View.GONE);
            groupNickLayoutLine.setVisibility(View.GONE);
        }
    }

    /**
     * Sets button visibility from the friend relation. A system user hides both buttons and
     * returns first, so relation data cannot reveal them.
     */
    private void bindRelation(RelationBean relationBean) {
        if (GroupMember.isSystemUser(groupMember)) {
            beMyFriend.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            return;
        }
        if (relationBean != null) {
            // A friend gets only the send button, and the source text falls back to a fixed label
            // when sourceName is null. This sets the text only; whether the row is visible stays
            // as updateSource left it.
            if (relationBean.friend) {
                beMyFriend.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                String source = "未知来源";
                if (relationBean.sourceName != null) {
                    source = relationBean.sourceName;
                }
                conversationSource.setText(getResources().getString(R.string.user_im_info_source,
                    source));
            } else {
                beMyFriend.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.VISIBLE);
            }
        } else {
            // With no relation result, both actions are offered.
            sendButton.setVisibility(View.VISIBLE);
            beMyFriend.setVisibility(View.VISIBLE);
        }
    }

    public void setCustomTitleVisible(boolean visible) {
        if (visible) {
            customTitleLayout.setVisibility(View.VISIBLE);
            customTitleLayoutLine.setVisibility(View.VISIBLE);
        } else {
            customTitleLayout.setVisibility(View.GONE);
            customTitleLayoutLine.setVisibility(View.GONE);
        }
    }
}
