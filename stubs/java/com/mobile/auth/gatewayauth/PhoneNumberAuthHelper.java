// Stand-in for the Aliyun one-key login SDK (gatewayauth, no public registry). One-key login needs
// the carrier's network and SIM, which are not here: the environment check says it is
// unavailable and a token request fails with the same "no SIM" result, so the app falls back to
// its own SMS-code login. The login page is never shown.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {
    public static final String CODE_NO_SIM = "600007";

    private static PhoneNumberAuthHelper instance;
    private TokenResultListener listener;
    private AuthUIControlClickListener clickListener;
    private AuthUIConfig uiConfig;
    private String sdkInfo;
    private boolean loggerEnabled;
    private boolean pageShown;
    private boolean loadingShown;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setLoggerEnable(boolean enable) {
        loggerEnabled = enable;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        clickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        uiConfig = null;
    }

    public void removeAuthRegisterViewConfig() {
        uiConfig = null;
    }

    /** Reports through the listener whether one-key login can be used (type 2: login). */
    public void checkEnvAvailable(int type) {
        fail();
    }

    public boolean checkEnvAvailable() {
        return false;
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        fail();
    }

    /** The login page is never shown here, so it stays closed. */
    public void quitLoginPage() {
        pageShown = false;
    }

    public void hideLoginLoading() {
        loadingShown = false;
    }

    private void fail() {
        if (listener != null) {
            listener.onTokenFailed("{\"code\":\"" + CODE_NO_SIM + "\",\"msg\":\"no SIM card\"}");
        }
    }
}
