// Stand-in for the ACCS push channel (Taobao, no public registry): the process-wide context the
// push classes use.
package com.taobao.accs.client;

import android.content.Context;

public class GlobalClientInfo {
    public static Context mContext;
}
