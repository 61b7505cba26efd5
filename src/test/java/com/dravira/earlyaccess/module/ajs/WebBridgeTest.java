package com.dravira.earlyaccess.module.ajs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.module.security.SignedInUser;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.phone.PhoneNumAuthActivity;
import com.dravira.earlyaccess.start.AppTest;
import com.taobao.orange.OrangeConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import stubs.gateway.Gateway;

/** A web page in WebFragment and the ppAJSClient bridge, called as the page calls it. */
public class WebBridgeTest extends AppTest {

    private static final String PAGE = System.getProperty(Gateway.FILES_URL_PROPERTY) + "/pages/event.html";

    private ToolBarActivity activity;
    private WebView core;

    private AjsInterface openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolBarActivity.class)
                .putExtras(WebFragment.createArguments("活动", PAGE));
        activity = Robolectric.buildActivity(ToolBarActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        core = (WebView) ((com.uc.webview.export.WebView) activity.findViewById(com.dravira.earlyaccess.R.id.web_container)).getChildAt(0);
        return (AjsInterface) shadowOf(core).getJavascriptInterface("ppAJSClient");
    }

    /** What the page's callback receives: the JSON handed to ppAJSClient.callFromAndroid. */
    private JSONObject callback() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(core).getLastLoadedUrl();
        String prefix = "javascript:ppAJSClient.callFromAndroid(";
        assertTrue(url, url.startsWith(prefix));
        return new JSONObject(url.substring(prefix.length(), url.length() - 1));
    }

    @Test
    public void pageLoadsAndTheBridgeAnswersUserInfoLoginTitleAndClose() throws Exception {
        AjsInterface bridge = openPage();
        assertEquals(PAGE, shadowOf(core).getLastLoadedUrl());

        // user info before login: the error status; the login request opens the login screen
        bridge.callAndroidMethod("{\"key_method_id\":202,\"key_js_callback\":1}");
        assertEquals(5000001, callback().getInt("status"));
        bridge.callAndroidMethod("{\"key_method_id\":203}");
        assertEquals(PhoneNumAuthActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        SignedInUser.signIn(10001, "青石小编");
        bridge.callAndroidMethod("{\"key_method_id\":202,\"key_js_callback\":1}");
        JSONObject answer = callback();
        assertEquals(2000000, answer.getInt("status"));
        assertEquals("青石小编", answer.getJSONObject("key_data").getString("nickname"));
        assertEquals("10001", answer.getJSONObject("key_data").getString("uid"));
        assertEquals(UserInfoController.getInstance().getToken(), answer.getJSONObject("key_data").getString("serviceTicket"));

        bridge.callAndroidMethod("{\"key_method_id\":106,\"key_data\":{\"title\":\"开测活动\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开测活动", activity.getSupportActionBar().getTitle());

        // an unknown method does nothing but answer the page with what it sent
        bridge.callAndroidMethod("{\"key_method_id\":999,\"key_js_callback\":1,\"key_data\":{}}");
        assertEquals(999, callback().getInt("key_method_id"));
        assertFalse(activity.isFinishing());

        bridge.callAndroidMethod("{\"key_method_id\":107}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        UserInfoController.getInstance().logout();
    }

    @Test
    public void phoneInfoRequestIsAnsweredWithTheDeviceInfo() throws Exception {
        AjsInterface bridge = openPage();
        bridge.callAndroidMethod("{\"key_method_id\":101,\"key_js_callback\":1}");
        JSONObject info = callback().getJSONObject("key_data");
        assertEquals(android.os.Build.VERSION.SDK_INT, info.getInt("rom"));
    }

    @Test
    public void schemeLinkBlockedByRemoteConfigIsRefused() {
        openPage();
        ShadowWebView page = shadowOf(core);
        try {
            OrangeConfig.getInstance().updateConfig("newbean", Collections.singletonMap("web_block_schema_link", "weixin:"));
            assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(core, "weixin://dl/business"));
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            OrangeConfig.getInstance().updateConfig("newbean", Collections.<String, String>emptyMap());
        }
        // without the block the link goes to the system
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(core, "weixin://dl/business"));
        assertEquals("weixin://dl/business", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
