/*
 * Debug screen on the change-user layout: tapping its confirm button logs whether privacy consent
 * is stored, together with the current process id.
 */
package com.dravira.earlyaccess.activity;

import android.os.Bundle;
import android.util.Log;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.privacy.PrivacyManager;

public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_change_user);

        findViewById(R.id.sure).setOnClickListener(v -> {
            int pid = android.os.Process.myPid();
            Log.d("TalkApp", "onCreate() called  " + PrivacyManager.getInstance().isPrivacyAgreed() + "   ---pid > " + pid);
        });
    }
}
