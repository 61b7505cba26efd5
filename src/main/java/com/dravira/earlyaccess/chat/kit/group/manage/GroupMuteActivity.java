/*
 * Hosts GroupMuteFragment for the group passed in the "groupInfo" intent extra, placing it in the
 * container frame layout when the views are set up.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;

public class GroupMuteActivity extends BaseToolBarActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    protected void initViews() {
        GroupInfo groupInfo = getIntent().getParcelableExtra("groupInfo");

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.containerFrameLayout, GroupMuteFragment.newInstance(groupInfo))
                .commit();
    }
}
