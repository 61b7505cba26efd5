/*
 * Contract for a bridge handler: setActivity and setWebView wire in the host, getType picks the
 * deserialization type for a method id, handle runs a request, handleCallJS replies, and onDestroy
 * tears down.
 */
package com.dravira.earlyaccess.module.ajs.api;

import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.module.ajs.AJsBaseBean;
import com.dravira.earlyaccess.module.ajs.AjsInterface;
import com.uc.webview.export.WebView;

import java.lang.reflect.Type;

public interface AjsApiInterface {
    boolean handle(AJsBaseBean<?> args, AjsInterface jsInterface);
    Type getType(int methodId);
    void onDestroy();
    void setActivity(BaseActivity activity);
    void setWebView(WebView webView);
    void handleCallJS(AJsBaseBean<?> args);
}
