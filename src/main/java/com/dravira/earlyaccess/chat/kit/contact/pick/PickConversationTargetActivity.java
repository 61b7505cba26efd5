package com.dravira.earlyaccess.chat.kit.contact.pick;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;

import java.util.List;

/**
 * Picks whom to talk with: the contacts ({@link PickContactFragment}, rows with check boxes) under
 * a toolbar whose "完成" item hands the newly checked contacts to {@link #onContactsPicked(List)}.
 * Users in the "currentParticipants" extra show checked and cannot be picked.
 */
public abstract class PickConversationTargetActivity extends BaseActivity {
    public static final String EXTRA_CURRENT_PARTICIPANTS = "currentParticipants";

    private PickUserViewModel pickUserViewModel;
    private MenuItem confirmItem;
    private final Observer<ContactItem> selectionObserver = item -> updateConfirmItem();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        Toolbar toolbar = findViewById(R.id.content_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        findViewById(R.id.menu_more).setVisibility(View.GONE);
        initViewModel();
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fragment_content, new PickContactFragment());
        }
    }

    protected void initViewModel() {
        pickUserViewModel = ViewModelProviders.of(this).get(PickUserViewModel.class);
        List<String> participants = getIntent().getStringArrayListExtra(EXTRA_CURRENT_PARTICIPANTS);
        pickUserViewModel.setSelectedUserIds(participants);
        pickUserViewModel.setDisabledUserIds(participants);
        pickUserViewModel.getSelectionChanges().observe(this, selectionObserver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        confirmItem = menu.add("完成");
        confirmItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        updateConfirmItem();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item == confirmItem) {
            onContactsPicked(pickUserViewModel.getSelectedContacts());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateConfirmItem() {
        if (confirmItem == null) {
            return;
        }
        int count = pickUserViewModel.getSelectedContacts().size();
        confirmItem.setEnabled(count > 0);
        confirmItem.setTitle(count > 0 ? "完成(" + count + ")" : "完成");
    }

    /**
     * The contacts checked here (not the current participants).
     */
    protected abstract void onContactsPicked(List<ContactItem> contactItems);

    public abstract void onGroupPicked(List<GroupInfo> groupInfos);
}
