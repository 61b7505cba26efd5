package com.dravira.earlyaccess.start;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.core.stat.KvStatLogger;
import com.dravira.earlyaccess.module.storage.SharePrefManager;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.privacy.PrivacyManager;

/**
 * TalkApp on a new install in a new process. Robolectric runs all tests in one class loader, so the
 * app's process-wide singletons would keep an earlier test's preferences file, consent, login and
 * stat cache folder: they are dropped here, as a new process starts without them.
 */
public class NewTalkApp extends TalkApp {

    @Override
    public void onCreate() {
        for (Class<?> singleton : new Class<?>[]{SharePrefManager.class, PrivacyManager.class, UserInfoController.class,
                KvStatLogger.class}) {
            try {
                java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
