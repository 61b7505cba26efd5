package com.dravira.earlyaccess.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.MainFragment;
import com.dravira.earlyaccess.maintip.DynamicInfoParser;
import com.dravira.earlyaccess.module.agoo.AgooJumpLinkHandler;

/**
 * The main screen: hosts MainFragment, which reads the start tab from the "home_index" extra. A
 * push notification tap arrives here with its "body", which is routed to its jump link.
 */
public class MainActivity extends BaseActivity {

    private static int aliveCount;

    /**
     * True while a MainActivity instance exists (created and not yet destroyed).
     */
    public static boolean hasMainActivity() {
        return aliveCount > 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aliveCount++;
        setContentView(R.layout.activity_root);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(getIntent().getExtras());
        loadRootFragment(R.id.layout_container, fragment);
        if (savedInstanceState == null) {
            AgooJumpLinkHandler.handleJumpLink(this, getIntent());
            // A deep link saved by the installer (dy_info) opens once the main screen is up.
            DynamicInfoParser.launchPendingIntent();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        AgooJumpLinkHandler.handleJumpLink(this, intent);
    }

    @Override
    protected void onDestroy() {
        aliveCount--;
        super.onDestroy();
    }
}
