/*
 * Wires the group info screen's views into fields of a GroupConversationInfoFragment and sends
 * taps on ten of them to that fragment's handler methods. The constructor looks every view up
 * inside one source view and assigns it to the fragment. For each clickable row it also keeps the
 * view in its own field and attaches a DebouncingOnClickListener that calls one fragment method.
 * unbind must come after the constructor and may run only once: it clears every fragment field and
 * detaches each stored listener.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.widget.OptionItemView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class GroupConversationInfoFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; the constructor sets it and unbind nulls it, and unbind uses that
     * null to detect a second call.
     */
    private GroupConversationInfoFragment target;

    /**
     * Each of these ten fields keeps a view that received a click listener, so unbind can remove
     * that listener later; the constructor sets them once and unbind nulls them.
     */
    private View viewGroupName;

    private View viewGroupQRCode;

    private View viewGroupNotice;

    private View viewGroupManage;

    private View viewMyGroupNickName;

    private View viewQuit;

    private View viewGroupMember;

    private View viewClearMessages;

    private View viewSearchMessage;

    private View viewMessageSetting;

    /**
     * Must run on the UI thread after source has been inflated with every id used below. A missing
     * id or a view of the wrong class makes the lookup throw, and the quoted description names the
     * field or method it was for, so the fragment is never left half-bound.
     */
    @UiThread
    public GroupConversationInfoFragment_ViewBinding(final GroupConversationInfoFragment target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a click listener: the view is found
        // once, cast into the fragment field, saved for unbind, then given its listener.
        View view;
        target.contentNestedScrollView = Utils.findRequiredViewAsType(source, R.id.contentNestedScrollView, "field 'contentNestedScrollView'", NestedScrollView.class);
        target.groupLinearLayout_0 = Utils.findRequiredViewAsType(source, R.id.groupLinearLayout_0, "field 'groupLinearLayout_0'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.groupNameOptionItemView, "field 'groupNameOptionItemView' and method 'updateGroupName'");
        target.groupNameOptionItemView = Utils.castView(view, R.id.groupNameOptionItemView, "field 'groupNameOptionItemView'", OptionItemView.class);
        viewGroupName = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap on the row
        // calls updateGroupName once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateGroupName();
            }
        });
        view = Utils.findRequiredView(source, R.id.groupQRCodeOptionItemView, "field 'groupQRCodeOptionItemView' and method 'showGroupQRCode'");
        target.groupQRCodeOptionItemView = Utils.castView(view, R.id.groupQRCodeOptionItemView, "field 'groupQRCodeOptionItemView'", OptionItemView.class);
        viewGroupQRCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showGroupQRCode();
            }
        });
        // Group type, the announcement arrow and the notice text are display-only here: they get
        // fields but no listener, so nothing is stored for them for unbind.
        target.groupTypeOptionItemView = Utils.findRequiredViewAsType(source, R.id.groupTypeOptionItemView, "field 'groupTypeOptionItemView'", OptionItemView.class);
        view = Utils.findRequiredView(source, R.id.groupNoticeLinearLayout, "field 'noticeLinearLayout' and method 'updateGroupNotice'");
        // The notice row must be a ConstraintLayout in the layout or castView throws; a tap
        // anywhere on it calls updateGroupNotice.
        target.noticeLinearLayout = Utils.castView(view, R.id.groupNoticeLinearLayout, "field 'noticeLinearLayout'", ConstraintLayout.class);
        viewGroupNotice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateGroupNotice();
            }
        });
        target.icAnnounceRightArrow = Utils.findRequiredView(source, R.id.ic_announce_right_arrow, "field 'icAnnounceRightArrow'");
        target.noticeTextView = Utils.findRequiredViewAsType(source, R.id.groupNoticeTextView, "field 'noticeTextView'", HtmlTextView.class);
        view = Utils.findRequiredView(source, R.id.groupManageOptionItemView, "field 'groupManageOptionItemView' and method 'manageGroup'");
        target.groupManageOptionItemView = Utils.castView(view, R.id.groupManageOptionItemView, "field 'groupManageOptionItemView'", OptionItemView.class);
        viewGroupManage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.manageGroup();
            }
        });
        // The show-all button is only stored; showAllGroupMember is reached through the
        // group_memberLayout listener bound further down.
        target.showAllGroupMemberButton = Utils.findRequiredViewAsType(source, R.id.showAllMemberButton, "field 'showAllGroupMemberButton'", Button.class);
        view = Utils.findRequiredView(source, R.id.myGroupNickNameOptionItemView, "field 'myGroupNickNameOptionItemView' and method 'updateMyGroupAlias'");
        target.myGroupNickNameOptionItemView = Utils.castView(view, R.id.myGroupNickNameOptionItemView, "field 'myGroupNickNameOptionItemView'", OptionItemView.class);
        viewMyGroupNickName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateMyGroupAlias();
            }
        });
        // The quit control is looked up by the id quitButton but held as a TextView, so a Button
        // or any other TextView subclass in the layout satisfies the cast.
        view = Utils.findRequiredView(source, R.id.quitButton, "field 'quitGroupButton' and method 'quitGroup'");
        target.quitGroupButton = Utils.castView(view, R.id.quitButton, "field 'quitGroupButton'", TextView.class);
        viewQuit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.quitGroup();
            }
        });
        // These views, including both switches, get fields only; any listeners on them must be set
        // by the fragment itself.
        target.memberRecylerView = Utils.findRequiredViewAsType(source, R.id.memberRecyclerView, "field 'memberRecylerView'", RecyclerView.class);
        target.stickTopSwitchButton = Utils.findRequiredViewAsType(source, R.id.stickTopSwitchButton, "field 'stickTopSwitchButton'", Switch.class);
        target.silentSwitchButton = Utils.findRequiredViewAsType(source, R.id.silentSwitchButton, "field 'silentSwitchButton'", Switch.class);
        target.portraitImageView = Utils.findRequiredViewAsType(source, R.id.group_header_avatar, "field 'portraitImageView'", ImageView.class);
        target.groupTitle = Utils.findRequiredViewAsType(source, R.id.group_header_primary, "field 'groupTitle'", TextView.class);
        target.groupDescription = Utils.findRequiredViewAsType(source, R.id.group_header_secondary, "field 'groupDescription'", TextView.class);
        target.groupMemberCount = Utils.findRequiredViewAsType(source, R.id.group_member_count, "field 'groupMemberCount'", TextView.class);
        target.groupManagerHeader = Utils.findRequiredView(source, R.id.group_manager_header, "field 'groupManagerHeader'");
        target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
        target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
        // The last four rows only need a click handler, so each view is looked up without a cast
        // and kept only in its listener field.
        view = Utils.findRequiredView(source, R.id.group_memberLayout, "method 'showAllGroupMember'");
        viewGroupMember = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showAllGroupMember();
            }
        });
        view = Utils.findRequiredView(source, R.id.clearMessagesOptionItemView, "method 'clearMessage'");
        viewClearMessages = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.searchMessageOptionItemView, "method 'searchGroupMessage'");
        viewSearchMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.searchGroupMessage();
            }
        });
        view = Utils.findRequiredView(source, R.id.messageSettingOptionItemView, "method 'GroupMessageDialog'");
        viewMessageSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.GroupMessageDialog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies target into a local before clearing the field, so the nulling below still reaches
        // the fragment while a second unbind sees null and throws.
        GroupConversationInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every fragment field set in the constructor is nulled, so the fragment stops holding
        // views from the layout being unbound.
        target.contentNestedScrollView = null;
        target.groupLinearLayout_0 = null;
        target.groupNameOptionItemView = null;
        target.groupQRCodeOptionItemView = null;
        target.groupTypeOptionItemView = null;
        target.noticeLinearLayout = null;
        target.icAnnounceRightArrow = null;
        target.noticeTextView = null;
        target.groupManageOptionItemView = null;
        target.showAllGroupMemberButton = null;
        target.myGroupNickNameOptionItemView = null;
        target.quitGroupButton = null;
        target.memberRecylerView = null;
        target.stickTopSwitchButton = null;
        target.silentSwitchButton = null;
        target.portraitImageView = null;
        target.groupTitle = null;
        target.groupDescription = null;
        target.groupMemberCount = null;
        target.groupManagerHeader = null;
        target.line1 = null;
        target.line2 = null;

        // Each saved view has its listener removed before its field is cleared; the anonymous
        // listener holds the fragment, so leaving it attached would keep the fragment reachable
        // from the view.
        viewGroupName.setOnClickListener(null);
        viewGroupName = null;
        viewGroupQRCode.setOnClickListener(null);
        viewGroupQRCode = null;
        viewGroupNotice.setOnClickListener(null);
        viewGroupNotice = null;
        viewGroupManage.setOnClickListener(null);
        viewGroupManage = null;
        viewMyGroupNickName.setOnClickListener(null);
        viewMyGroupNickName = null;
        viewQuit.setOnClickListener(null);
        viewQuit = null;
        viewGroupMember.setOnClickListener(null);
        viewGroupMember = null;
        viewClearMessages.setOnClickListener(null);
        viewClearMessages = null;
        viewSearchMessage.setOnClickListener(null);
        viewSearchMessage = null;
        viewMessageSetting.setOnClickListener(null);
        viewMessageSetting = null;
    }
}
