package com.dravira.earlyaccess.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.DetailFragment;

/**
 * Game detail page: hosts DetailFragment, which reads "appId" and the wakeup extras.
 */
public class DetailActivity extends BaseActivity {

    public static Intent newIntent(Context context, long appId) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("appId", appId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Opened from a scheme link: the start type and source travel on to the download button.
     */
    public static Intent newIntentWakeup(Context context, long appId, String wakeupMethod, String wakeupSource) {
        Intent intent = newIntent(context, appId);
        intent.putExtra("key_wakeup_method", wakeupMethod);
        intent.putExtra("key_wakeup_source", wakeupSource);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        if (savedInstanceState == null) {
            loadRootFragment(R.id.layout_container, DetailFragment.newInstance(getIntent().getExtras()));
        }
    }
}
