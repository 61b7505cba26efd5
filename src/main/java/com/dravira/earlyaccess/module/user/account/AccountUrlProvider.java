/*
 * Builds the web URLs for account pages: forgot password, change password, update mobile, privacy,
 * agreement, about and appeal. Each flow URL gets a redirect_uri pointing at the client callback
 * path with a numeric type. Change-password and update-mobile are first routed through the CAS
 * login page, with the real page passed as target_redirect_uri. It is a lazily created singleton
 * with no instance state.
 */
package com.dravira.earlyaccess.module.user.account;

import android.net.Uri;

import com.dravira.earlyaccess.util.AppConstants;

public final class AccountUrlProvider {

    private static final String DEV_BASE_URL = "https://portal.example/";
    private static final String DAILY_BASE_URL = "http://portal-daily.example/";
    private static final String CALLBACK_PATH = "client/accountCallback?type=";

    private static final String OPEN_API_BASE_URL = "https://api.account.example/";
    private static final String ID_BASE_URL = "https://id.account.example/";
    private static final String GAME_API_BASE_URL = "https://api.staging.example/";
    private static final String GAME_ID_BASE_URL = "https://id.staging.example/";

    private static final String CAS_LOGIN_PATH = "cas/?client_id=YOUR_CLIENT_ID&target_client_id=YOUR_TARGET_CLIENT_ID&display=mobile";
    private static final String FORGOT_PASSWORD_PATH = "cas/custom/forgotpassword/forgotPassword?client_id=YOUR_CLIENT_ID&display=mobile";
    private static final String UPDATE_MOBILE_PATH = "next/custom/mobile/updateMobile?client_id=YOUR_CLIENT_ID&t=1582031615621&display=mobile";
    private static final String CHANGE_PASSWORD_PATH = "next/custom/changepassword/changePassword?display=mobile&client_id=YOUR_CLIENT_ID";
    private static final String PRIVACY_PATH = "/privacy";
    private static final String AGREEMENT_PATH = "/agreement";
    private static final String ABOUT_PATH = "/client/about";
    private static final String APPEAL_DAILY_URL = "http://appeal-daily.example/aq";
    private static final String APPEAL_URL = "https://appeal.example/aq";

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile AccountUrlProvider instance;

    /**
     * Appended as the type value of the callback URL, one per flow.
     */
    public static final int CALLBACK_TYPE_CHALLENGE = 1;
    public static final int CALLBACK_TYPE_CHANGE_PASSWORD = 2;
    public static final int CALLBACK_TYPE_UPDATE_MOBILE = 3;
    public static final int CALLBACK_TYPE_FORGOT_PASSWORD = 4;


    private static String buildOpenApiUrl(String path) {
        return OPEN_API_BASE_URL + path;
    }

    private static String buildIdUrl(String path) {
        return ID_BASE_URL + path;
    }

    private static String buildDevUrl(String path) {
        return DEV_BASE_URL + path;
    }

    private AccountUrlProvider() {
    }

    /**
     * Checks twice, outside and inside the lock, so the lock is taken only while the instance is
     * still null and only one instance is ever made.
     */
    public static AccountUrlProvider getInstance() {
        if (instance == null) {
            synchronized (AccountUrlProvider.class) {
                if (instance == null) {
                    instance = new AccountUrlProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Gives a CAS login URL whose target is the update-mobile page, with both carrying callback
     * type 3.
     */
    public String getUpdateMobileUrl() {
        String targetUrl = buildIdUrl(UPDATE_MOBILE_PATH);
        return buildCasLoginUrl(targetUrl, CALLBACK_TYPE_UPDATE_MOBILE);
    }

    public String getChangePasswordUrl() {
        String targetUrl = buildIdUrl(CHANGE_PASSWORD_PATH);
        return buildCasLoginUrl(targetUrl, CALLBACK_TYPE_CHANGE_PASSWORD);
    }

    /**
     * Unlike the change-password and update-mobile URLs, this skips the CAS login step and only
     * appends the redirect.
     */
    public String getForgotPasswordUrl() {
        return appendRedirectUri(buildOpenApiUrl(FORGOT_PASSWORD_PATH), CALLBACK_TYPE_FORGOT_PASSWORD);
    }

    public String getPrivacyUrl() {
        return AppConstants.buildProdUrl(PRIVACY_PATH);
    }

    /**
     * Uses & when the URL already has a query and ? otherwise. The callback URL is percent-encoded
     * with Uri.encode so its own ? and = do not split the outer query; for example, type 4 gives a
     * redirect_uri whose decoded value ends in type=4.
     */
    public static String appendRedirectUri(String url, int callbackType) {
        String redirectUri = buildDevUrl(CALLBACK_PATH) + callbackType;
        boolean hadQueryExtras = url.contains("?");
        return url + (hadQueryExtras ? "&" : "?") +
                "redirect_uri=" + Uri.encode(redirectUri);
    }

    /**
     * Builds the CAS login URL with its own redirect, then appends the target page, which already
     * carries the same callback redirect, encoded once more as target_redirect_uri. The second
     * encoding keeps the target's whole query inside one parameter, and the fixed & holds because
     * casUrl always has a query by then.
     */
    private String buildCasLoginUrl(String targetUrl, int callbackType) {
        String casLoginUrl = buildOpenApiUrl(CAS_LOGIN_PATH);

        String redirectUri = buildDevUrl(CALLBACK_PATH) + callbackType;
        boolean hadQueryExtras = casLoginUrl.contains("?");
        String casUrl = casLoginUrl + (hadQueryExtras ? "&" : "?") +
                "redirect_uri=" + Uri.encode(redirectUri);
        return casUrl + "&target_redirect_uri=" + Uri.encode(appendRedirectUri(targetUrl, callbackType));
    }

    public String getAboutUrl() {
        return AppConstants.buildProdUrl(ABOUT_PATH);
    }

    public String getAgreementUrl() {
        return AppConstants.buildProdUrl(AGREEMENT_PATH);
    }

    public String getAppealUrl() {
        return APPEAL_URL;
    }

}
