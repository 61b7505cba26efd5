package com.dravira.earlyaccess.start;

import android.app.Instrumentation;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.core.stat.KvStatLogger;
import com.dravira.earlyaccess.module.download.DownloadManager;
import com.dravira.earlyaccess.module.storage.SharePrefManager;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.privacy.PrivacyManager;
import com.pp.downloadx.FlyStream;
import com.pp.downloadx.database.a.DownloadDbHelper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;

/**
 * TalkApp on a new install in a new process. Robolectric runs all tests in one class loader, so the
 * app's process-wide singletons would keep an earlier test's preferences file, consent, login, stat
 * cache folder, download engine client and engine database (open in the earlier test's data
 * folder): they are dropped here, as a new process starts without them.
 */
public class NewTalkApp extends TalkApp {

    @Override
    public void onCreate() {
        for (Class<?> singleton : new Class<?>[]{SharePrefManager.class, PrivacyManager.class, UserInfoController.class,
                KvStatLogger.class, DownloadManager.class, FlyStream.class, DownloadDbHelper.class}) {
            try {
                java.lang.reflect.Field instance = singleton.getDeclaredField(singleton == FlyStream.class ? "sInstance" : "instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        Instrumentation first = ShadowInstrumentation.getInstrumentation();
        super.onCreate();
        carryOverReceivers(first);
    }

    /**
     * TalkApp's immersion hook (immerse.device.LifecycleRegistry) puts an InjectInstrumentation in
     * the place of the process's Instrumentation during onCreate. Robolectric keeps the receivers
     * registered by the process on the Instrumentation's shadow (Android keeps them in the system
     * server), so those registered before the hook (AppInstallReceiver) go on to the new one.
     */
    @SuppressWarnings("unchecked")
    private static void carryOverReceivers(Instrumentation first) {
        Instrumentation now = ShadowInstrumentation.getInstrumentation();
        if (now != first) {
            try {
                java.lang.reflect.Field receivers = ShadowInstrumentation.class.getDeclaredField("registeredReceivers");
                receivers.setAccessible(true);
                ((List<Object>) receivers.get(Shadow.extract(now))).addAll((List<Object>) receivers.get(Shadow.extract(first)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
