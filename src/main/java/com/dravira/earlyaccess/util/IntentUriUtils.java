package com.dravira.earlyaccess.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * Uris of app files for other apps (camera, crop, share).
 */
public class IntentUriUtils {

    /**
     * From Android N on a content uri of the app's FileProvider (authority package + ".provider"),
     * before that the file uri.
     */
    public static Uri toContentUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Lets every app that can handle the intent read and write the uri.
     */
    public static void grantUriPermissionToApps(Context context, Intent intent, Uri uri) {
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        intent.addFlags(flags);
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo app : apps) {
            context.grantUriPermission(app.activityInfo.packageName, uri, flags);
        }
    }
}
