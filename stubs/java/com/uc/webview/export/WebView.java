// Stand-in for the UC WebView core SDK (no public registry): a view that shows pages with the
// system android.webkit.WebView inside it (the UC core is never downloaded or loaded).
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    /** Core type of the UC kernel; the stand-in always runs on the system core. */
    public static final int CORE_TYPE_U4 = 2;
    public static final int CORE_TYPE_SYSTEM = 0;

    private final android.webkit.WebView core;
    private final WebSettings settings;
    private boolean destroyed;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        core = new android.webkit.WebView(context);
        settings = new WebSettings(core.getSettings());
        addView(core, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static int getCoreType() {
        return CORE_TYPE_SYSTEM;
    }

    public int getCurrentViewCoreType() {
        return CORE_TYPE_SYSTEM;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        core.loadUrl(url);
    }

    public void postUrl(String url, byte[] postData) {
        core.postUrl(url, postData);
    }

    public void stopLoading() {
        core.stopLoading();
    }

    public boolean canGoBack() {
        return core.canGoBack();
    }

    public void goBack() {
        core.goBack();
    }

    public void clearHistory() {
        core.clearHistory();
    }

    public void clearCache(boolean includeDiskFiles) {
        core.clearCache(includeDiskFiles);
    }

    public void setVerticalScrollbarOverlay(boolean overlay) {
        core.setVerticalScrollbarOverlay(overlay);
    }

    public void addJavascriptInterface(Object object, String name) {
        core.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        core.removeJavascriptInterface(name);
    }

    public void destroy() {
        destroyed = true;
        core.destroy();
    }

    public boolean isDestroied() {
        return destroyed;
    }

    public void setWebViewClient(final WebViewClient client) {
        core.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                client.onLoadResource(WebView.this, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        core.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                return client.onShowFileChooser(WebView.this, filePathCallback,
                        new WebChromeClient.FileChooserParams(fileChooserParams));
            }
        });
    }
}
