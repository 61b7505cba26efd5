/*
 * Screen for editing one group member title. initView reads GroupInfo and GroupTitle from the
 * intent, logs a page view and pre-fills a field capped at 6 characters with a live
 * remaining-count hint. Saving rejects blank input, shows a blocking loading dialog and asks
 * GroupViewModel to update the title. On success it returns the edited GroupTitle with
 * RESULT_SET_GROUP_TITLE_SUCCESS and closes, while an error reported through observeError only
 * dismisses the dialog.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.BaseToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.fragment.bean.group.GroupTitleListData;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;
import com.dravira.earlyaccess.widget.LoadingDialog2;

public class SetGroupTitleActivity extends BaseToolBarActivity {
    /**
     * Result code given to setResult so the launching screen can tell a successful edit apart.
     */
    public static final int RESULT_SET_GROUP_TITLE_SUCCESS = 0x88;

    @BindView(R.id.et_login_account_info)
    EditText nameEditText;
    @BindView(R.id.edit_sample)
    TextView sampleInfo;
    @BindView(R.id.save_info)
    TextView saveInfo;
    @BindView(R.id.edit_remain)
    TextView editRemain;

    private GroupInfo groupInfo;
    private GroupTitleListData.GroupTitle groupTitle;
    private GroupViewModel viewModel;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_group_info_edit;
    }

    @Override
    protected void initView() {
        getSupportActionBar().setTitle("编辑头衔");
        groupInfo = getIntent().getParcelableExtra("groupInfo");
        groupTitle = getIntent().getParcelableExtra("groupTitle");

        // Sent before the null check, so the page view is logged even when groupInfo is missing
        // and the screen finishes.
        GroupManageTracker.buildGroupManagePageview(groupInfo)
                .page("edit_group")
                .send();
        if (groupInfo == null) {
            finish();
            return;
        }
        viewModel = ViewModelProviders.of(this).get(GroupViewModel.class);
        editRemain.setVisibility(View.VISIBLE);
        // The filter is set before setText, and TextView applies filters on setText too, so a
        // longer stored title is cut to 6 characters.
        nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        nameEditText.setText(groupTitle.getTitle());
        nameEditText.setHint("设置群头衔");
        // Puts the cursor at the end of the text, clamped to 6; for "abc" the selection index is
        // 3.
        int index = 6;
        if (nameEditText.getText().length() <= 6) {
            index = nameEditText.getText().length();
        }
        try {
            nameEditText.setSelection(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 1 prompts with the level, type 2 with a fixed prompt; any other type leaves the
        // layout's sample text.
        if (groupTitle.getType() == 1) {
            sampleInfo.setText(String.format("请编辑Lv%s成员头衔", groupTitle.getLevel()));
        } else if (groupTitle.getType() == 2) {
            sampleInfo.setText("请编辑专属成员头衔");
        }

    }

    @OnTextChanged(R.id.et_login_account_info)
    void onTextChanged() {
        int color = TalkApp.getContext().getResources().getColor(R.color.color_text_highlight);
        // Trimmed length, so spaces are not counted here though the length filter counts them: "ab
        // " gives 2 and the hint shows 4.
        int curLength = nameEditText.getText().toString().trim().length();
        SpannableStringBuilder remainingHint = new SpannableStringBuilder(String.format("还能输入 %s 个字", 6 - curLength));
        // The prefix before the number is five characters, so the span at index 5 colors the
        // count; counts run 0 to 6, always one digit.
        remainingHint.setSpan(new ForegroundColorSpan(color), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editRemain.setText(remainingHint);
    }

    @OnClick(R.id.save_info)
    public void onClick(View view) {
        saveTitle();
    }

    private void saveTitle() {
        // Blank or space-only input only shows a toast; nothing is sent.
        if (nameEditText.getText().toString().trim().length() == 0) {
            ToastUtils.showShort("头衔不能为空");
        } else {
            clickEntrance("save");
            groupTitle.setTitle(nameEditText.getText().toString().trim());
            LoadingDialog2 dialog = new LoadingDialog2(this);
            dialog.setMessage("请稍后...");
            // The dialog cannot be cancelled, so it closes only through the error or result
            // callbacks below.
            dialog.setCancelable(false);
            dialog.show();
            viewModel.observeError(this, apiResult -> {
                dialog.dismiss();
            });
            // Long.parseLong throws if the group's target is not numeric. When the update reports
            // false, the dialog closes and the screen stays open for another try.
            viewModel.updateGroupTitle(Long.parseLong(groupInfo.target), groupTitle.getId(), groupTitle.getTitle())
                    .observe(this, success -> {
                        dialog.dismiss();
                        if (success) {
                            Toast.makeText(this, "编辑成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("groupTitle", groupTitle);
                            setResult(RESULT_SET_GROUP_TITLE_SUCCESS, intent);
                            finish();
                        }
                    });
        }
    }

    /**
     * Click events use the same page name as the page view, with value as the element.
     */
    public void clickEntrance(String value) {
        GroupManageTracker.buildGroupManageClick(groupInfo)
                .page("edit_group")
                .element(value)
                .send();
    }
}
