package com.dravira.earlyaccess.module.ajs;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.module.ajs.api.AjsApiInterface;
import com.uc.webview.export.WebView;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class AjsInterface {


    private static final String TAG = "AjsInterface";
    private WebView mWebView;
    private AjsController mAJsController;

    public AjsInterface(WebView webView, AjsController aJsController) {
        this.mWebView = webView;
        this.mAJsController = aJsController;
    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void callAndroidMethod(String arg) {
        try {
            JSONObject jsonObject = new JSONObject(arg);
            int version = jsonObject.optInt(AjsArgsTag.KEY_VERSION_CODE);
            AjsApiInterface aJSApi = mAJsController.parseAjsVersion(version);
            Type type = aJSApi.getType(jsonObject.optInt(AjsArgsTag.KEY_METHOD_ID));
            if (type != null) {
                AJsBaseBean aJsBaseBean = new Gson().fromJson(arg, type);
                mAJsController.handleAJs(this, aJsBaseBean);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void callJsMethod(final AJsBaseBean<?> baseBean) {
        final String arg = new Gson().toJson(baseBean);
        TalkApp.runDelay(() -> {
            if (mWebView == null || mWebView.isDestroied()) {
                return;
            }
            String jsCallbackMethod = TextUtils.isEmpty(baseBean.jsCallBackMethod)
                    ? "callFromAndroid" : baseBean.jsCallBackMethod;
            if (TextUtils.isEmpty(baseBean.jsCallBackMethod)) {
                mWebView.loadUrl("javascript:" + AjsArgsTag.GT_AJS_CLIENT + "."
                        + "callFromAndroid" + "(" + arg + ")");
            } else {
                mWebView.loadUrl("javascript:" + jsCallbackMethod + "(" + arg + ")");
            }
        });
    }

    public void setInterceptClose(boolean interceptClose) {
        mAJsController.setInterceptClose(interceptClose);
    }
}
