package com.dravira.earlyaccess.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravira.earlyaccess.fragment.BaseFragment;

/**
 * Host of the account screens (login, password, settings): a ToolBarActivity of its own, so the
 * account flow can be declared and finished apart from the other tool bar pages.
 */
public class BaseAccountActivity extends ToolBarActivity {

    public static Intent newIntent(Context context, Class<? extends BaseFragment> fragmentClass) {
        Intent intent = new Intent(context, BaseAccountActivity.class);
        intent.putExtra("type_fragment", fragmentClass);
        return intent;
    }

    /**
     * The bundle carries the fragment class under "type_fragment" with the fragment's arguments.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BaseAccountActivity.class);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
