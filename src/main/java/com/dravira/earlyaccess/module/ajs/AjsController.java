package com.dravira.earlyaccess.module.ajs;

import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.module.ajs.api.AjsApiImpl;
import com.dravira.earlyaccess.module.ajs.api.AjsApiInterface;
import com.uc.webview.export.WebView;

public class AjsController {
    private static final String TAG = "AjsController";
    private BaseActivity mActivity;
    private WebView mWebView;
    private AjsApiInterface mAJsApi = null;
    private boolean mInterceptClose = false;
    private boolean mIsDestroy;

    public AjsController(BaseActivity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
        mIsDestroy = false;
    }

    public void callJsMethod(AJsBaseBean<?> baseBean) {
        if (mAJsApi != null) {
            mAJsApi.handleCallJS(baseBean);
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void handleAJs(AjsInterface ajsInterface, AJsBaseBean<?> baseBean) {
        if (baseBean == null) {
            return;
        }
        //JS 调用Java
        if (!mAJsApi.handle(baseBean, ajsInterface)) {
            //Java 调用 JS
            mAJsApi.handleCallJS(baseBean);
        }
    }


    public boolean isDestory() {
        return mIsDestroy;
    }


    public boolean isInterceptClose() {
        return mInterceptClose;
    }

    public void onDestroy() {
        if (mAJsApi != null) {
            mAJsApi.onDestroy();
        }
        mActivity = null;
        mIsDestroy = true;
    }

    public void onPause() {

    }


    public void onResume() {

    }

    public AjsApiInterface parseAjsVersion(int versionCode) {
        if (mAJsApi == null) {
            mAJsApi = new AjsApiImpl();
            mAJsApi.setWebView(mWebView);
        }
        mAJsApi.setActivity(mActivity);
        return mAJsApi;
    }

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    public void setInterceptClose(boolean interceptClose) {
        mInterceptClose = interceptClose;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }
}
