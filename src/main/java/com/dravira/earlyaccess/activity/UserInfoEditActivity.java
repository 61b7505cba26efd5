/*
 * Hosts UserInfoEditFragment as the root fragment of its frame layout, handing it the launching
 * intent's extras unchanged as arguments.
 */
package com.dravira.earlyaccess.activity;

import android.os.Bundle;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.UserInfoEditFragment;

public class UserInfoEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_user_info_activity);
        UserInfoEditFragment fragment = UserInfoEditFragment.newInstance();
        // getExtras returns null when the intent carries no extras, and then the fragment gets no
        // arguments.
        fragment.setArguments(getIntent().getExtras());

        loadRootFragment(R.id.userInfoFrameLayout,fragment);
    }
}
