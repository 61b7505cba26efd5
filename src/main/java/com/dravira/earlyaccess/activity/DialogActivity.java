package com.dravira.earlyaccess.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseFragment;

/**
 * Shows one BaseFragment (class in the "type_fragment" extra) in a dialog-styled window; all
 * extras become the fragment's arguments.
 */
public class DialogActivity extends BaseActivity {

    public static Intent newIntent(Context context, Class<? extends BaseFragment> fragmentClass) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("type_fragment", fragmentClass);
        return intent;
    }

    @Override
    protected boolean canSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        Class<? extends BaseFragment> fragmentClass =
                (Class<? extends BaseFragment>) getIntent().getSerializableExtra("type_fragment");
        if (fragmentClass == null) {
            finish();
            return;
        }
        try {
            BaseFragment fragment = fragmentClass.newInstance();
            fragment.setArguments(getIntent().getExtras());
            loadRootFragment(R.id.layout_container, fragment);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
