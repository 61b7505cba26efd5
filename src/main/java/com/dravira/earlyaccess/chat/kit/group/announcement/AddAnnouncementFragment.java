/*
 * Screen for writing a new group announcement, with an editor, a live count of characters left out
 * of 1000, and one publish action in the toolbar. bindViews reads the group id from the arguments,
 * draws the counter once and redraws it after every edit. Tapping publish rejects empty text with
 * a toast. Otherwise it logs the click and sends the text and group id to
 * AnnouncementVM.confirmAnnouncement, then closes the activity once that reports success.
 * newInstance builds the argument bundle that opens this screen.
 */
package com.dravira.earlyaccess.chat.kit.group.announcement;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.fragment.BaseViewModelFragment;
import com.dravira.earlyaccess.tracking.events.ChatTracker;

public class AddAnnouncementFragment extends BaseViewModelFragment<AnnouncementVM> {
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.editHint)
    TextView editHint;

    /**
     * Set in onCreateOptionsMenu and null until the menu is created.
     */
    MenuItem publishItem;
    /**
     * Read from the "groupId" argument in bindViews; 0 when the argument is missing.
     */
    private long groupId;

    @Override
    protected AnnouncementVM createViewModel() {
        return ViewModelProviders.of(this).get(AnnouncementVM.class);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_add_annoucement;
    }

    @Override
    protected void onDataChanged(Object o) {

    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        showContentView();
        getBaseActivity().getSupportActionBar().setTitle("编辑公告");
        setHasOptionsMenu(true);
        // Draws the counter once so it is correct before the first edit.
        observeViewModel();
        groupId = getArguments().getLong("groupId", 0);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               // Redraws the counter after each change, including pastes and deletions.
               observeViewModel();
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode makes the activity layout shrink when the keyboard opens, so the editor and
        // counter stay above it.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first drops items added by the activity or by earlier calls, so index 0 below
        // is the publish item just added.
        menu.clear();
        menu.add("发布");
        publishItem = menu.getItem(0);
        publishItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        publishItem.setOnMenuItemClickListener(item -> {
            String text = editText.getText().toString();
            // Only an empty string is rejected; text made only of whitespace is sent as it is.
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showShort("公告不能为空");
            } else {
                ChatTracker.logGroupAnnouncementAddClick();
                viewModel.confirmAnnouncement(String.valueOf(groupId), text).observe(this, success -> {
                    // On a false result nothing happens, and the screen stays open with the text.
                    if (success) {
                        ToastUtils.showShort("已发布成功");
                        getBaseActivity().finish();
                    }
                });
            }
            // Returning true marks the click as handled.
            return true;
        });
    }

    public static Bundle newInstance(long groupId) {
        Bundle bundle = new Bundle();
        // The bundle names this fragment class under "type_fragment" next to the group id;
        // AnnouncementFragment passes it to ToolBarActivity.startActivity.
        bundle.putSerializable("type_fragment", AddAnnouncementFragment.class);
        bundle.putLong("groupId", groupId);
        return bundle;
    }

    // Shows how many of the 1000 characters are left, with the number highlighted
    private void observeViewModel() {
        int color = TalkApp.getContext().getResources().getColor(R.color.color_text_highlight);
        // Example: 12 characters typed gives "988"; past 1000 the count goes negative, such as
        // "-5".
        String hintCount = (1000 - editText.getText().length()) + "";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("还能输入")
                .append(hintCount)
                .append("个字");
        // The span starts at index 4, just after the four-character prefix, and covers only the
        // digits: for "988" it covers 4 to 7.
        stringBuilder.setSpan(new ForegroundColorSpan(color), 4, hintCount.length() + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        editHint.setText(stringBuilder);


    }
}
