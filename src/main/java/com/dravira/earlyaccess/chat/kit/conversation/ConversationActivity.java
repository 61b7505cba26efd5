package com.dravira.earlyaccess.chat.kit.conversation;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;

/**
 * The chat screen: a toolbar (title, back, "more" for the chat settings) over ConversationFragment
 * for the Conversation in the "conversation" extra. A new intent for another conversation shows
 * that one instead.
 */
public class ConversationActivity extends BaseActivity {
    public static final String EXTRA_CONVERSATION = "conversation";

    private ConversationFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        Toolbar toolbar = findViewById(R.id.content_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        Conversation conversation = getIntent().getParcelableExtra(EXTRA_CONVERSATION);
        if (conversation == null) {
            finish();
            return;
        }
        fragment = ConversationFragment.newInstance(getIntent().getExtras());
        loadRootFragment(R.id.fragment_content, fragment);
        findViewById(R.id.menu_more).setOnClickListener(v -> fragment.openConversationInfo());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Conversation conversation = intent.getParcelableExtra(EXTRA_CONVERSATION);
        if (conversation == null || fragment == null || conversation.equals(fragment.getConversation())) {
            return;
        }
        setIntent(intent);
        fragment.setupConversation(conversation);
    }
}
