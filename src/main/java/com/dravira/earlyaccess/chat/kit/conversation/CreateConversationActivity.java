/*
 * Turns a target chosen in the shared picker into an open chat. A picked group opens its group
 * conversation, and a single contact opens a one-to-one chat. Several contacts first become a new
 * group through GroupViewModel, which is then opened. Each path starts ConversationActivity with
 * the Conversation in the "conversation" extra and finishes this activity, and the group-creation
 * path finishes even when creation fails.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import android.content.Intent;

import androidx.lifecycle.ViewModelProviders;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.pick.PickConversationTargetActivity;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateConversationActivity extends PickConversationTargetActivity {
    private GroupViewModel groupViewModel;

    @Override
    public void onGroupPicked(List<GroupInfo> groupInfos) {
        Intent intent = new Intent(this, ConversationActivity.class);
        intent.putExtra("conversation", new Conversation(Conversation.ConversationType.Group, groupInfos.get(0).target));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onContactsPicked(List<ContactItem> contactItems) {
        // Any count other than one, zero included, takes the group-creation path.
        if (contactItems.size() == 1) {
            Intent intent = new Intent(this, ConversationActivity.class);
            intent.putExtra("conversation", new Conversation(Conversation.ConversationType.Single, contactItems.get(0).getUserInfo().uid));
            startActivity(intent);
            finish();
        } else {
            // An indeterminate progress dialog blocks the screen until the creation result
            // arrives.
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content("创建中...")
                .progress(true, 100)
                .build();
            dialog.show();
            List<ContactItem> targetUsers = new ArrayList<>();
            targetUsers.addAll(contactItems);
            // groupViewModel must already be set by initViewModel. The observer is tied to this
            // activity's lifecycle, and the string form of result.getData() becomes the new
            // group's target.
            groupViewModel.createGroup(this, targetUsers).observe(this,
                (result) -> {
                    dialog.dismiss();
                    if (result.isSuccess()) {
                        AppUtils.showToast(AppUtils.getString2(R.string.create_group_success));
                        Intent intent = new Intent(this, ConversationActivity.class);
                        intent.putExtra("conversation", new Conversation(Conversation.ConversationType.Group, result.getData().toString()));
                        startActivity(intent);
                    } else {
                        AppUtils.showToast(AppUtils.getString2(R.string.create_group_fail));
                    }
                    finish();
                });
        }
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        groupViewModel = ViewModelProviders.of(this).get(GroupViewModel.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
