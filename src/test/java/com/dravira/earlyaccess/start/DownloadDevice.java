package com.dravira.earlyaccess.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device as the app's downloads need it: external storage mounted, room on it and on the data
 * partition (the download engine checks free space), the storage permissions the user gave
 * (PermissionUtils.requestStoragePermission otherwise waits on the system prompt) and a package
 * installer for downloaded APKs. Used by the start command and the download tests, once the
 * Application is created.
 */
public final class DownloadDevice {

    public static final String APK_TYPE = "application/vnd.android.package-archive";

    private DownloadDevice() {
    }

    public static void setUp(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        IntentFilter filter = IntentFilter.create(Intent.ACTION_VIEW, APK_TYPE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
    }
}
