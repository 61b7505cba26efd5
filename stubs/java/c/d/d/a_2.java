// Stand-in for the SDK bootstrap c.d.d.a_2 (fully obfuscated package, no registry serves it): the
// SDK behind it is not part of this build, so its init only reports that.
package c.d.d;

import android.app.Application;
import android.util.Log;

public class a_2 {
    public static void a(Application application) {
        Log.i("SdkBootstrap", "c.d.d SDK not present; nothing to initialise for " + application.getPackageName());
    }
}
