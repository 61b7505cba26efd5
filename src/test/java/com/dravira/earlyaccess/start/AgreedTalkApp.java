package com.dravira.earlyaccess.start;

import android.content.Context;

/**
 * TalkApp on a device where the user agreed to the privacy terms in an earlier run (the consent
 * stays in the "share_data" preferences, as SharePrefManager keeps it). Tests of screens behind the
 * consent use it with {@code @Config(application = AgreedTalkApp.class)}.
 */
public class AgreedTalkApp extends NewTalkApp {

    @Override
    public void onCreate() {
        getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("key_agree_privacy", true).commit();
        super.onCreate();
    }
}
