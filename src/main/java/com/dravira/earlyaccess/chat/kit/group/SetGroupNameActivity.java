package com.dravira.earlyaccess.chat.kit.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseToolBarActivity;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.ModifyGroupInfoType;
import com.dravira.earlyaccess.chat.listener.ProgressCallback;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;
import com.dravira.earlyaccess.widget.LoadingDialog2;

/**
 * Renames the group in the "groupInfo" extra (same form as the group alias screen); the screen
 * closes once the IM server took the new name. The IM core may answer off the main thread.
 */
public class SetGroupNameActivity extends BaseToolBarActivity {
    @BindView(R.id.et_login_account_info)
    EditText nameEditText;
    @BindView(R.id.edit_sample)
    TextView sampleInfo;
    @BindView(R.id.save_info)
    TextView saveInfo;

    private GroupInfo groupInfo;

    @OnTextChanged(R.id.et_login_account_info)
    void onTextChanged() {
        SetGroupAliasActivity.showRemainingCount(nameEditText, sampleInfo);
    }

    @OnClick(R.id.save_info)
    public void onClick(View view) {
        saveName();
    }

    @Override
    protected void initView() {
        getSupportActionBar().setTitle("设置群名称");
        groupInfo = getIntent().getParcelableExtra("groupInfo");
        if (groupInfo == null) {
            finish();
            return;
        }
        GroupManageTracker.buildGroupManagePageview(groupInfo).column("edit_group_name").commit();
        nameEditText.setHint("设置群名称");
        if (!TextUtils.isEmpty(groupInfo.name)) {
            nameEditText.setText(groupInfo.name);
            nameEditText.setSelection(Math.min(groupInfo.name.length(), 10));
        }
        SetGroupAliasActivity.showRemainingCount(nameEditText, sampleInfo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_info_edit;
    }

    private void saveName() {
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "群名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        GroupManageTracker.buildGroupManageClick(groupInfo).column("edit_group_name").item("save").commit();
        LoadingDialog2 loadingDialog2 = new LoadingDialog2(this);
        loadingDialog2.setMessage("请稍后...");
        loadingDialog2.setCancelable(false);
        loadingDialog2.show();
        ChatFacade.getTranslator().modifyGroupInfo(groupInfo.target, ModifyGroupInfoType.Modify_Group_Name, name, new ProgressCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    loadingDialog2.dismiss();
                    groupInfo.name = name;
                    finish();
                });
            }

            @Override
            public void onFailure(String message) {
                runOnUiThread(() -> {
                    loadingDialog2.dismiss();
                    Toast.makeText(SetGroupNameActivity.this, "修改群名称失败:" + message, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }
}
