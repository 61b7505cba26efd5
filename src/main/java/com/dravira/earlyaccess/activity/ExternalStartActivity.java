package com.dravira.earlyaccess.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dravira.earlyaccess.SchemeConstants;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.module.schema.SchemaConstants;
import com.dravira.earlyaccess.module.schema.SchemaHandler;
import com.dravira.earlyaccess.module.schema.SchemaStartInfo;
import com.dravira.earlyaccess.privacy.PrivacyManager;

/**
 * Entry for scheme links from outside ((app scheme)://www.deeplink.example/action/id) and for the
 * deferred link of the installer. Before consent it opens the splash instead; a link the schema
 * handler does not take opens the main screen.
 */
public class ExternalStartActivity extends BaseActivity {
    private static final String DEEPLINK_HOST = "www.deeplink.example";

    /**
     * A link for the given action and its data (e.g. "detail", "42"), started from a non-activity
     * context.
     */
    public static Intent getIntentWithData(String action, String data) {
        Uri.Builder builder = new Uri.Builder().scheme(SchemeConstants.SCHEME).authority(DEEPLINK_HOST).appendPath(action);
        if (!TextUtils.isEmpty(data)) {
            builder.appendPath(data);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build(), TalkApp.getContext(), ExternalStartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected boolean canSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            dispatch(getIntent());
        }
        finish();
    }

    private void dispatch(Intent intent) {
        if (!PrivacyManager.getInstance().isPrivacyAgreed()) {
            startActivity(new Intent(this, SplashActivity.class));
            return;
        }
        Uri uri = intent.getData();
        SchemaStartInfo info = new SchemaStartInfo();
        String startType = intent.getStringExtra("START_TYPE");
        if (!TextUtils.isEmpty(startType)) {
            info.mStartType = startType;
        }
        if (uri != null && uri.isHierarchical()) {
            info.mSource = uri.getQueryParameter(SchemaConstants.KEY_SOURCE);
            info.mPos = uri.getQueryParameter(SchemaConstants.KEY_POS);
        }
        if (uri == null || !SchemaHandler.dispatch(info.mSource, info.mPos, this, uri, info)) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
