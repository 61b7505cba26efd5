// Stand-in for the floating-window helper the app embeds under the obfuscated package c.m.d (no
// registry serves it under this name): opens the system page where the user lets the app draw
// over other apps.
package c.m.d;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class a_2 {
    public static void e(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
