// Stand-in for the Agoo Huawei push channel registration (proprietary vendor push, not served by a
// registry): the vendor channel is not present here, so registration reports it unavailable and
// pushes keep coming through the Agoo channel only.
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class b_2 {
    public static void a(Context context) {
        Log.i("AgooHuawei", "Huawei push channel not available; not registered");
    }
}
