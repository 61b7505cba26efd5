// Stand-in for the Agoo push SDK (Taobao, no public registry), under the obfuscated name the app
// uses: the helper an activity opened by a push notification uses to read the push message. An
// intent that carries a push payload ("body" extra) is passed to a(Intent).
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public abstract class a_2 {

    /** Called with each intent that carries a push message. */
    public abstract void a(Intent intent);

    /** From the activity's onCreate. */
    public void a(Context context, Intent intent) {
        b(intent);
    }

    /** From the activity's onNewIntent. */
    public void b(Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("body"))) {
            a(intent);
        }
    }
}
