// Stand-in for the Agoo Xiaomi push channel registration (proprietary vendor push, not served by a
// registry): the vendor channel is not present here, so registration reports it unavailable.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class b_2 {
    public static void a(Context context, String appId, String appKey) {
        Log.i("AgooXiaomi", "Xiaomi push channel not available; not registered");
    }
}
