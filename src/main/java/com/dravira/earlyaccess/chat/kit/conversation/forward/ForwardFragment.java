/*
 * Lets the user check recent single or group conversations, up to a configured limit, or choose
 * targets in a contact picker, and sends the message content from the arguments to them. initData
 * reads the content, and initViews builds the list from a snapshot of ConversationListViewModel's
 * current conversations. Adapter check events keep selectedConversations, the count text and the
 * confirm button in step. Confirming, or a picker result, goes through forwardConversations. That
 * method clears mention data, sends on a worker thread, then dismisses the dialog and finishes the
 * activity on the main thread.
 */
package com.dravira.earlyaccess.chat.kit.conversation.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.chat.ThreadHelper;
import com.dravira.earlyaccess.chat.bean.message.MessageContent;
import com.dravira.earlyaccess.chat.bean.message.TextMessageContent;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ConversationInfo;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.chat.kit.viewmodel.MessageViewModel;
import com.dravira.earlyaccess.fragment.BaseViewModelFragment;
import com.dravira.earlyaccess.fragment.ContactFragment;
import com.dravira.earlyaccess.orange.OrangeHelper;
import com.dravira.earlyaccess.util.ParseUtils;
import com.dravira.earlyaccess.widget.LoadingDialog2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 转发
 */
public class ForwardFragment extends BaseViewModelFragment<ConversationListViewModel> {
    /**
     * Request code that onActivityResult matches against the picker's result.
     */
    private static final int REQUEST_SELECT_CONVERSATION = 200;
    public static final int DEFAULT_MAX_FORWARD_COUNT = 30;
    /**
     * -1 means not loaded yet. The value is read from config key max_forward_count on first use
     * and kept in this static field after that.
     */
    private static int maxForwardCount = -1;

    public static int getMaxForwardCount() {
        // read once and cached
        if (maxForwardCount < 0) {
            // Both the config default and the parse fallback are 30. Until a non-negative value is
            // stored, each call reads the config again.
            maxForwardCount = ParseUtils.parseIntOr(OrangeHelper.getConfigValue("max_forward_count", "30"), DEFAULT_MAX_FORWARD_COUNT);
        }
        return maxForwardCount;
    }

    private MessageContent messageContent;
    private ForwardAdapter adapter;
    /**
     * Set when a send starts and never reset, because the activity finishes afterwards. It blocks
     * a second send from the button or from a picker result.
     */
    private boolean sending = false;
    private LoadingDialog2 progressDialog;
    /**
     * Conversations checked in the list, in the order they were checked. Its size is compared
     * against getMaxForwardCount.
     */
    private List<Conversation> selectedConversations = new ArrayList<>();

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.selectCountTv)
    TextView selectCountTv;
    @BindView(R.id.sureTv)
    TextView sureTv;

    private void setupViews() {
        adapter = new ForwardAdapter(R.layout.forward_item_recent_conversation, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        selectCountTv.setText(getString(R.string.select_count, 0, getMaxForwardCount()));
        // A tap anywhere on the row toggles its checkbox. Setting pressed around the toggle makes
        // the adapter treat it as a user change.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            CheckBox selectCb = view.findViewById(R.id.selectCb);
            selectCb.setPressed(true);
            selectCb.setChecked(!selectCb.isChecked());
            selectCb.setPressed(false);
        });
        adapter.setOnConversationCheckedListener((conversation, buttonView, isChecked) -> {
            // At the limit a new check is undone and nothing else changes. For example, with a max
            // of 30 and 30 selected, the 31st box goes back to unchecked and the count stays at 30
            // of 30.
            if (isChecked && selectedConversations.size() >= getMaxForwardCount()) {
                buttonView.setChecked(false);
            } else {
                if (isChecked) {
                    selectedConversations.add(conversation);
                } else {
                    selectedConversations.remove(conversation);
                }
                // Confirm is enabled only while at least one conversation is selected.
                sureTv.setEnabled(!selectedConversations.isEmpty());
                selectCountTv.setText(getString(R.string.select_count,
                        selectedConversations.size(), getMaxForwardCount()));
            }
        });
        setupHeader();
        // 获取最近会话
        List<ConversationInfo> conversationInfoList = new ArrayList<>(viewModel.getCurrentConversations());
        // 只保留单聊和群聊
        for (Iterator<ConversationInfo> iterator = conversationInfoList.iterator(); iterator.hasNext();) {
            Conversation.ConversationType type = iterator.next().conversation.type;
            if (type != Conversation.ConversationType.Single
                    && type != Conversation.ConversationType.Group) {
                // The list being filtered is a copy, so removing entries through the iterator
                // leaves the view model's list unchanged and avoids a concurrent modification
                // error.
                iterator.remove();
            }
        }
        showContentView();
        // The list is set once here. onDataChanged is empty, so later changes to the conversations
        // do not reach this screen.
        adapter.setList(conversationInfoList);
    }

    private void setupHeader() {
        // The header is inflated with no parent and added above the rows. Tapping it opens the
        // contact picker.
        View view = getLayoutInflater().inflate(R.layout.forward_header_recent_conversation, null);
        adapter.setHeaderView(view);
        view.setOnClickListener(v -> openContactPicker());
    }

    // Open contact picker to select a conversation
    private void openContactPicker() {
        Intent intent = ToolBarActivity.newIntent(getActivity(), ContactFragment.class);
        // The picker gets a title and a from_forward flag. Its result comes back to
        // onActivityResult under REQUEST_SELECT_CONVERSATION.
        intent.putExtra("title", "选择聊天");
        intent.putExtra("from_forward", true);
        startActivityForResult(intent, REQUEST_SELECT_CONVERSATION);
    }

    /**
     * Builds the hosting arguments: a title, the content to forward under messageContent (which
     * initData reads back), and this class under type_fragment.
     */
    public static Bundle newArguments(String title, MessageContent messageContent) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putParcelable("messageContent", messageContent);
        args.putSerializable("type_fragment", ForwardFragment.class);
        return args;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_forward;
    }

    @Override
    protected void initData() {
        messageContent = getArguments().getParcelable("messageContent");
    }

    @Override
    protected void onDataChanged(Object data) {

    }

    @Override
    protected void initViews() {
        setupViews();
    }

    @OnClick({R.id.sureTv})
    public void confirmForward() {
        if (selectedConversations.isEmpty()) {
            return;
        }
        if (sending) {
            return;
        }
        // Sends only to conversations checked in the list. Targets from the picker are sent
        // separately from onActivityResult.
        forwardConversations(selectedConversations);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_CONVERSATION && resultCode == Activity.RESULT_OK) {
            // Picker choices are sent at once. They skip the max count check that list checks go
            // through and are not merged with the list selection.
            ArrayList<Conversation> selectedConversation = data.getParcelableArrayListExtra("CONVERSATIONS");
            forwardConversations(selectedConversation);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected ConversationListViewModel createViewModel() {
        return AppViewModelStore.getViewModel(ConversationListViewModel.class);
    }

    /**
     * Same key as the literal read in onActivityResult.
     */
    public static final String EXTRA_CONVERSATIONS = "CONVERSATIONS";

    private void forwardConversations(List<Conversation> conversations) {
        // A null or empty target list does nothing: no dialog is shown and sending stays false.
        if (conversations == null || conversations.size() == 0) {
            return;
        }
        if (sending) {
            return;
        }
        MessageViewModel model = ViewModelProviders.of(this).get(MessageViewModel.class);
        // The content object is changed in place before sending. Source is cleared for text
        // content, and mentionedType and mentionedTargets are reset, so no forwarded copy carries
        // the original mentions.
        if (messageContent instanceof TextMessageContent) {
            // clear source
            ((TextMessageContent) messageContent).source = null;
        }
        if (messageContent != null) {
            // clear AT content
            messageContent.mentionedType = 0;
            if(messageContent.mentionedTargets != null) {
                messageContent.mentionedTargets.clear();
            }
        }
        // Set before the worker post, so a second tap while the dialog is showing is rejected.
        sending = true;
        // show progress
        progressDialog = new LoadingDialog2(getActivity());
        progressDialog.setMessage("发送中");
        progressDialog.show();
        // The send runs on the work handler's thread. The 200L argument is passed to
        // sendContentToConversations as given.
        ThreadHelper.getWorkHandler().post(() -> {
            model.sendContentToConversations(conversations, messageContent, 200L);
            // UI work is posted back to the main thread. getActivity can return null if the
            // fragment was detached during the send, and then the finish call is skipped.
            ThreadHelper.getMainHandler().post(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.showShort("已发送");
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            });
        });
    }
}
