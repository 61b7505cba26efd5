/*
 * Base for handlers of calls from a web page. handle stores the bridge interface, then passes the
 * request to the subclass's parseAjsArgs. setActivity and setWebView supply the host screen and
 * web view that handlers act on. Replies go back to the page through handleCallJS, which sends a
 * bean to the bridge only when its jsCallBack flag asks for one.
 */
package com.dravira.earlyaccess.module.ajs.api;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.module.ajs.AJsBaseBean;
import com.dravira.earlyaccess.module.ajs.AjsArgsTag;
import com.dravira.earlyaccess.module.ajs.AjsInterface;
import com.dravira.earlyaccess.module.ajs.bean.AjsToastBean;
import com.uc.webview.export.WebView;

public abstract class AjsApi implements AjsApiInterface {

    protected static final String TAG = "AjsApi";

    protected AjsInterface mAJsInterface;

    protected BaseActivity mActivity;
    protected WebView mWebView;

    private AJsBaseBean<?> mArgs;

    public AjsInterface getAJsInterface() {
        return mAJsInterface;
    }

    @Override
    public boolean handle(AJsBaseBean<?> args, AjsInterface jsInterface) {
        // Stored before parsing, so handlers and later replies through callJsMethod can reach the
        // bridge.
        this.mAJsInterface = jsInterface;
        return parseAjsArgs(args);
    }

    public abstract boolean parseAjsArgs(AJsBaseBean<?> args);

    @Override
    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void handleCallJS(AJsBaseBean<?> args) {
        // A pending argument, when present, is sent once and cleared, and the args passed in are
        // then ignored for that call.
        if (mArgs != null) {
            AJsBaseBean<?> arg = mArgs;
            mArgs = null;
            callJS(arg);
        } else {
            callJS(args);
        }
    }

    protected void callJS(AJsBaseBean<?> args) {
        // A bean whose jsCallBack differs from VALUE_JS_CALLBACK gets no reply on the page.
        if(args.jsCallBack == AjsArgsTag.VALUE_JS_CALLBACK) {
            callJsMethod(args);
        }
    }

    public void callJsMethod(AJsBaseBean<?> ajsBaseBean) {
        if (mAJsInterface != null) {
            mAJsInterface.callJsMethod(ajsBaseBean);
        }
    }

    protected void showToast(AjsToastBean ajsToastBean) {
        if(ajsToastBean != null && !TextUtils.isEmpty(ajsToastBean.message)) {
            ToastUtils.showShort(ajsToastBean.message);
        }
    }

    protected void exit() {
        if(mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }
}
