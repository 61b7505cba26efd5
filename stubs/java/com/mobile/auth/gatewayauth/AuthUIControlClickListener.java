// Stand-in for the Aliyun one-key login SDK (gatewayauth, no public registry): clicks on its login
// page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String json);
}
