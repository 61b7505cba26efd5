/*
 * Shows the splash layout for one second, then opens the main screen if privacy consent is stored,
 * or the privacy description screen if it is not. A push intent recorded by the callback's
 * a(Intent) override is kept in pendingPushIntent and handed to the jump-link handler by the
 * delayed task. In the consent path the splash stays open until StartDescActivity posts
 * AgreedEvent over EventBus, which finishes it.
 */
package com.dravira.earlyaccess.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.interlayer.ag.IMHelper;
import com.dravira.earlyaccess.module.agoo.AgooJumpLinkHandler;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.privacy.PrivacyManager;
import com.dravira.earlyaccess.stat.report2.StatReporter;
import com.dravira.earlyaccess.util.PermissionUtils;
import com.taobao.agoo.a_2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SplashActivity extends BaseActivity {

    /**
     * Written by the push callback and read once by the delayed routing task; it stays null when
     * no push arrived, and it is cleared when consent is missing.
     */
    private Intent pendingPushIntent;

    @Override
    protected boolean canSwipeBack() {
        return false;
    }

    // Keeps the system push intent so it can be handled after the splash delay
    private a_2 pushCallback = new a_2() {
        @Override
        public void a(Intent intent) {
            StatReporter.reportAgooPush(intent, "system_push");
            pendingPushIntent = intent;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        // A splash that is not its task's root closes at once. It has already registered with
        // EventBus, so the unregister in onDestroy still has a matching registration.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        TalkApp.runDelay(() -> {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            boolean start = PrivacyManager.getInstance().isPrivacyAgreed();
            // Without consent the push intent is cleared, so handleJumpLink below gets null. The
            // description screen is told to start MainActivity itself once the user agrees.
            if (!start) {
                intent = new Intent(SplashActivity.this, StartDescActivity.class);
                intent.putExtra(StartDescActivity.PARAM_NEED_START_MAIN, true);
                pendingPushIntent = null;
            }
            startActivity(intent);
            AgooJumpLinkHandler.handleJumpLink(SplashActivity.this, pendingPushIntent);
            // On the consent path the splash is not finished here; onEvent finishes it when
            // AgreedEvent arrives.
            if (start) {
                finish();
            }
        }, 1000L);
        StatReporter.reportStart("start_client", PermissionUtils.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) ? "1" : "null");
        pushCallback.a(this, getIntent());
        // A stored key_logout_by_web flag triggers an IM resume attempt on every splash start.
        if (ShareDataAccessor.getInstance().getBoolean("key_logout_by_web")) {
            IMHelper.tryResume();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Posted by StartDescActivity about 100 ms after the user agrees.
     */
    @Subscribe
    public void onEvent(StartDescActivity.AgreedEvent evt) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered while this activity is alive are passed to the callback's b method as
        // well.
        pushCallback.b(intent);
    }
}
