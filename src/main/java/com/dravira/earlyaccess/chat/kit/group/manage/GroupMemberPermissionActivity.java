/*
 * Hosts GroupMemberPermissionFragment for the group passed in the groupInfo intent extra. It
 * places the fragment in containerFrameLayout of the shared fragment_container_activity layout.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import androidx.fragment.app.FragmentManager;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;

public class GroupMemberPermissionActivity extends BaseToolBarActivity {


    @Override
    protected void initFragment() {
        GroupInfo groupInfo = getIntent().getParcelableExtra("groupInfo");
        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentManager.beginTransaction().replace(R.id.containerFrameLayout, GroupMemberPermissionFragment.newInstance(groupInfo))
            .commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_activity;
    }
}
