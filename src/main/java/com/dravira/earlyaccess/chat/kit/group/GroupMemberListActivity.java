/*
 * Hosts a GroupMemberListFragment in its container. The GroupInfo from the launching intent's
 * "groupInfo" extra is passed to the fragment unchanged.
 */
package com.dravira.earlyaccess.chat.kit.group;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;

public class GroupMemberListActivity extends BaseToolBarActivity {

    private GroupInfo groupInfo;

    @Override
    protected void initContent() {
        groupInfo = getIntent().getParcelableExtra("groupInfo");
        // replace leaves only this fragment in the container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.containerFrameLayout, GroupMemberListFragment.newInstance(groupInfo))
                .commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_activity;
    }
}
