// Stand-in for the OPPO push channel registration (obfuscated vendor push package g.a.a.a, no
// registry serves it): the vendor channel is not present here, so registration reports it
// unavailable.
package g.a.a.a;

import android.content.Context;
import android.util.Log;

public class c_2 {
    public static void a(Context context, String appKey, String appSecret) {
        Log.i("AgooOppo", "OPPO push channel not available; not registered");
    }
}
