/*
 * Opens account web pages in a ToolBarActivity. open packs the title, URL and a need-session-token
 * flag into the intent extras. loadInitialUrl reads them back when the page first loads. With the
 * flag set and a user logged in, the URL is requested by POST with the URL-encoded session token
 * in the form body; otherwise it is loaded plainly.
 */
package com.dravira.earlyaccess.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.module.user.UserInfoController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AccountWebFragment extends WebFragment {

    private static final String TAG = "AccountWebFragment";

    /**
     * Read from the "need_st" argument; Bundle.getBoolean returns false when open never set it.
     */
    private boolean needSessionToken;

    /**
     * Builds only the title and URL; open adds the "need_st" flag on top.
     */
    public static Bundle createArguments(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("web_url", url);
        return bundle;
    }

    @Override
    public void loadInitialUrl() {
        // Without arguments nothing is loaded at all.
        if (getArguments() != null) {
            currentUrl = getArguments().getString("web_url");
            needSessionToken = getArguments().getBoolean("need_st");
            // Both the flag and a logged-in user are needed, so a logged-out user gets a plain
            // load even when the token was requested.
            if (needSessionToken && UserInfoController.getInstance().isLoggedIn()) {
                try {
                    String postData =
                        "st=" + URLEncoder.encode(UserInfoController.getInstance().getToken(), "UTF-8") +
                            "&client_info=";
                    postUrl(currentUrl, postData);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                loadUrl(currentUrl);
            }
        }
    }

    @Override
    protected boolean isHistoryBackAllowed() {
        return false;
    }

    protected void postUrl(String url, String postData) {
        try {
            // WebView.postUrl sends the bytes as a POST body to the page, so the form string is
            // converted to UTF-8 bytes first.
            webView.postUrl(url, postData.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The shorter form never requests the session token.
     */
    public static void open(Activity activity, String title, String url) {
        open(activity, title, url, false);
    }

    public static void open(Activity activity, String title, String url, boolean needSessionToken) {
        Intent intent = ToolBarActivity.newIntent(activity, AccountWebFragment.class);
        Bundle bundle = createArguments(title, url);
        bundle.putBoolean("need_st", needSessionToken);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
