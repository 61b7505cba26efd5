/*
 * Edits the current user's alias in a group. initView reads groupInfo and groupMember from the
 * intent and finishes if either is missing. It then fills the field with the existing alias and
 * shows a remaining-characters hint, which is refreshed on every text change. Save sends the alias
 * through GroupViewModel.modifyMyGroupAlias behind a blocking dialog. Success returns
 * RESULT_SET_GROUP_ALIAS_SUCCESS with the alias under "groupAlias"; failure shows a toast and,
 * when the user has been removed from the group, passes control to the kicked-out handling.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.BaseToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;
import com.dravira.earlyaccess.widget.LoadingDialog2;

public class SetGroupAliasActivity extends BaseToolBarActivity {

    /**
     * Shares the numeric value 0x99 with MuteGroupMemberFragment.RESULT_MUTE_FAILURE.
     */
    public static final int RESULT_SET_GROUP_ALIAS_SUCCESS = 0x99;

    @BindView(R.id.et_login_account_info)
    EditText nameEditText;
    @BindView(R.id.edit_sample)
    TextView sampleInfo;
    @BindView(R.id.save_info)
    TextView saveInfo;

    private GroupInfo groupInfo;

    private GroupViewModel groupViewModel;

    /**
     * Logs a click on the edit_name column; saveAlias passes "save".
     */
    public void clickEntrance(String id) {
        GroupManageTracker.buildGroupManageClick(groupInfo).column("edit_name").item(id).commit();
    }

    private void updateSampleInfo() {
        showRemainingCount(nameEditText, sampleInfo);
    }

    /**
     * Shows "还能输入 n 个字" under a name field with a 10-character allowance.
     */
    static void showRemainingCount(EditText nameEditText, TextView sampleInfo) {
        int color = TalkApp.getContext().getResources().getColor(R.color.color_text_highlight);
        int length = nameEditText.getText().toString().trim().length();
        // Remaining = 10 minus the trimmed length, so "abc" shows 7. It goes negative past 10
        // characters, for example -2 for 12 characters.
        int maxLength = 10 - length;

        SpannableStringBuilder builder = new SpannableStringBuilder(String.format("还能输入 %s 个字", maxLength));
        // Index 5 is the first character after "还能输入 ". The span ends at 7 only when nothing is
        // typed, because "10" has two digits; otherwise it ends at 6 and covers one character,
        // which for negative values is just the minus sign.
        builder.setSpan(new ForegroundColorSpan(color), 5, length == 0 ? 7 : 6, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        sampleInfo.setText(builder);
    }

    @OnTextChanged(R.id.et_login_account_info)
    void onTextChanged() {
        updateSampleInfo();
    }

    @OnClick(R.id.save_info)
    public void onClick(View view) {
        saveAlias();
    }

    @Override
    protected void initView() {
        getSupportActionBar().setTitle("设置群昵称");

        groupInfo = getIntent().getParcelableExtra("groupInfo");

        GroupManageTracker.buildGroupManagePageview(groupInfo).column("edit_name").commit();

        GroupMember groupMember = getIntent().getParcelableExtra("groupMember");

        if (null == groupInfo || null == groupMember) {
            finish();
            return;
        }

        groupViewModel = ViewModelProviders.of(this).get(GroupViewModel.class);

        nameEditText.setHint("设置群昵称");
        if (!TextUtils.isEmpty(groupMember.alias)) {
            nameEditText.setText(groupMember.alias);
            // The cursor is capped at index 10, so a 14-character alias puts it after the tenth
            // character.
            int selectIndex = groupMember.alias.length() > 10 ? 10 : groupMember.alias.length();
            nameEditText.setSelection(selectIndex);
        }

        updateSampleInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_info_edit;
    }

    private void saveAlias() {

        clickEntrance("save");
        // The untrimmed text is sent, while the counter measures the trimmed length.
        String alias = nameEditText.getText().toString();
        LoadingDialog2 loadingDialog2 = new LoadingDialog2(this);
        loadingDialog2.setMessage("请稍后...");
        loadingDialog2.setCancelable(false);
        loadingDialog2.show();
        // The result is observed with this activity as owner, so it is delivered only while the
        // activity is started.
        groupViewModel.modifyMyGroupAlias(groupInfo.target, alias).observe(this, result -> {
            loadingDialog2.dismiss();
            if (result.isSuccess()) {
                Intent intent = new Intent();
                intent.putExtra("groupAlias", alias);
                setResult(RESULT_SET_GROUP_ALIAS_SUCCESS, intent);
                finish();
            } else {
                if(result.isKickedOut()) {
                    Toast.makeText(this, "您已不在群里: " + result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    result.handleKickedOut(new Conversation(Conversation.ConversationType.Group, groupInfo.target), this);
                } else {
                    Toast.makeText(this, "修改群昵称失败:" + result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
