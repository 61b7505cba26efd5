/*
 * Shows a user's IM profile by hosting UserIMInfoFragment as the root fragment, built from the
 * intent extras. The second factory omits the uid, so callers may leave it out. The activity uses
 * immersive mode with a custom background and pads its top background view by the status bar
 * height when immersion is enabled.
 */
package com.dravira.earlyaccess.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.UserIMInfoFragment;
import com.dravira.earlyaccess.util.DensityUtils;

import immerse.api.ImmerseApi;
import immerse.config.Immerse;

@Immerse(customImmerseBg = true, mode = 2)
public class UserIMInfoActivity extends BaseActivity {
    /**
     * Passed on to the fragment as part of the full intent extras.
     */
    public static final String KEY_UID = "key_uid";

    public static Intent newIntent(Context context, String uid) {
        Intent intent = new Intent(context, UserIMInfoActivity.class);
        Bundle extras = new Bundle();
        extras.putString(KEY_UID, uid);
        intent.putExtras(extras);
        // Non-activity contexts need NEW_TASK to start an activity.
        if (context instanceof Activity == false) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, UserIMInfoActivity.class);
        Bundle extras = new Bundle();
        intent.putExtras(extras);
        if (context instanceof Activity == false) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Only the top background view gets the status bar padding. Nothing changes when the view is
     * missing or immersion is disabled.
     */
    @Override
    protected void applyTopPadding() {
        View view = findViewById(R.id.user_info_top_bg);
        if (view != null && ImmerseApi.isEnabled()) {
            view.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmerseApi.refreshActivity(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        loadRootFragment(R.id.layout_container, UserIMInfoFragment.newInstance(getIntent().getExtras()));
    }
}
