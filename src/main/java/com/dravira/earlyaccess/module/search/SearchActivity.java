/*
 * Full-screen host for the search input page. It inflates the root container and loads a
 * SearchFragment into it, handing the launching intent's extras to the fragment as its arguments.
 */
package com.dravira.earlyaccess.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseActivity;

public class SearchActivity extends BaseActivity {
    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when started from a non-Activity context, which Android requires
     * in that case.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        SearchFragment fragment = new SearchFragment();
        if (getIntent() != null) {
            fragment.setArguments(getIntent().getExtras());
        }
        loadRootFragment(R.id.layout_container, fragment);
    }

    @Override
    protected void onReady() {

    }
}
