// Stand-in for the Aliyun one-key login SDK (gatewayauth, no public registry): results as JSON
// (see model.TokenRet).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
