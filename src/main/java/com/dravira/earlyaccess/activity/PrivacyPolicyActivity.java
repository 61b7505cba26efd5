/*
 * Shows the privacy-policy web page with agree and disagree buttons, and finishes any earlier copy
 * of itself when a new one opens. go starts it from any kind of context. onCreate posts a
 * CloseEvent on the default EventBus before this instance registers, so only older instances
 * receive it and finish. Agree marks consent, records a stat and closes. Disagree flushes stats,
 * records a stat, exits the app through TalkApp and closes.
 */
package com.dravira.earlyaccess.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.core.config.remote.ConfigManager;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.stat.StatHelper;
import com.dravira.earlyaccess.stat.StatSession;
import com.dravira.earlyaccess.stat.privacy.PrivacyRecord;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PrivacyPolicyActivity extends BaseActivity {

    class CloseEvent {

    }

    /**
     * An Activity context can start the screen in its own task; any other context needs
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from outside an activity.
     */
    public static void go(Context context) {
        if (context instanceof Activity) {
            context.startActivity(new Intent(TalkApp.getContext(), PrivacyPolicyActivity.class));
        } else {
            startInNewTask();
        }
    }

    private static void startInNewTask() {
        Intent intent = new Intent(TalkApp.getContext(), PrivacyPolicyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TalkApp.getContext().startActivity(intent);
    }

    private void initViews() {
        findViewById(R.id.tv_agree).setOnClickListener(view -> {
            PrivacyRecord.getInstance().markAgreed();
            StatHelper.record("privacy", "agree");
            finish();
        });
        findViewById(R.id.tv_disagree).setOnClickListener(view -> {
            StatSession.flush();
            StatHelper.record("privacy", "disagree");
            TalkApp.getInstance().onExit(true);
            finish();
        });
        // The page URL comes from the remote config and reaches WebFragment under the "web_url"
        // key.
        Bundle bundle = new Bundle();
        bundle.putString("web_url", ConfigManager.getInstance().getPrivacyUrl());
        loadRootFragment(R.id.fragment_content, WebFragment.newInstance(bundle));
        StatHelper.recordShown();
    }

    /**
     * Passing 0, 0 turns off the close animation, matching the open in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    // Back is ignored: the user has to agree or disagree.
    @Override
    public void onBackPressedSupport() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        // Close any privacy page that is already open.
        EventBus.getDefault().post(new CloseEvent());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        initViews();
        // Registering only after the CloseEvent post keeps this instance from receiving its own
        // event and finishing right away.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // This pairs with the register in onCreate; without it EventBus would keep the destroyed
        // activity and still call finish on it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(CloseEvent event) {
        finish();
    }
}
