/*
 * Connects a SingleConversationInfoFragment to its inflated layout. The constructor finds each
 * required view by id, assigns the widget fields and attaches debouncing click listeners that call
 * the fragment's handlers, and unbind reverses all of it. The four clickable views are kept here
 * because two of them have no field on the fragment and unbind still has to detach their
 * listeners. unbind may run once per binding; a second call throws.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class SingleConversationInfoFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private SingleConversationInfoFragment target;

    private View createGroupView;
    private View addFriendView;
    private View clearMessageView;
    private View avatarLayoutView;

    @UiThread
    public SingleConversationInfoFragment_ViewBinding(final SingleConversationInfoFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails when the id is absent or the view has another type, so the
        // layout must contain every one of these views.
        target.memberView = Utils.findRequiredViewAsType(source, R.id.userInfoGridView, "field 'memberView'", ImageView.class);
        target.singleOfficialImageView = Utils.findRequiredViewAsType(source, R.id.singleOfficialImageView, "field 'singleOfficialImageView'", ImageView.class);
        target.stickTopSwitchButton = Utils.findRequiredViewAsType(source, R.id.stickTopSwitchButton, "field 'stickTopSwitchButton'", Switch.class);
        target.silentSwitchButton = Utils.findRequiredViewAsType(source, R.id.silentSwitchButton, "field 'silentSwitchButton'", Switch.class);
        target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_info, "field 'nickName'", TextView.class);
        // create_group is both a field and a click target, so it is stored on the fragment as a
        // plain View and kept here for unbind.
        view = Utils.findRequiredView(source, R.id.create_group, "field 'cgContainer' and method 'createGroup'");
        target.cgContainer = view;
        createGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.createGroup(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_friend, "field 'addFriendBtn' and method 'addFriend'");
        // The same view is cast to TextView for the field, while the untyped reference is kept for
        // unbind.
        target.addFriendBtn = Utils.castView(view, R.id.add_friend, "field 'addFriendBtn'", TextView.class);
        addFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addFriend(p0);
            }
        });
        // The clear-messages and avatar views only get listeners; the fragment has no field for
        // them.
        clearMessageView = view = Utils.findRequiredView(source, R.id.clearMessagesOptionItemView, "method 'clearMessage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearMessage();
            }
        });
        avatarLayoutView = view = Utils.findRequiredView(source, R.id.user_info_avatarLayout, "method 'searchGroupMessage'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchGroupMessage();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SingleConversationInfoFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a second unbind throws instead of nulling everything
        // again.
        this.target = null;

        target.memberView = null;
        target.singleOfficialImageView = null;
        target.stickTopSwitchButton = null;
        target.silentSwitchButton = null;
        target.nickName = null;
        target.cgContainer = null;
        target.addFriendBtn = null;

        // Listeners are removed so the views no longer hold the debouncing callbacks that
        // reference the fragment.
        createGroupView.setOnClickListener(null);
        createGroupView = null;
        addFriendView.setOnClickListener(null);
        addFriendView = null;
        clearMessageView.setOnClickListener(null);
        clearMessageView = null;
        avatarLayoutView.setOnClickListener(null);
        avatarLayoutView = null;
    }
}
