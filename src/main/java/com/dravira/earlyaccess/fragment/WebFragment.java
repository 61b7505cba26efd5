/*
 * Shows a web page inside a fragment. onCreateView inflates the WebView and an error view.
 * onLazyInitView then configures settings and clients, installs the JavaScript bridge, and loads
 * the URL from the arguments, in that order. PageLoadWebViewClient decides which URLs load in the
 * view and which go out as intents, and it switches to the error view when a load fails; tapping
 * the error view retries. FileChooserChromeClient stores the page's upload callback, and
 * onActivityResult answers it with the picked image. Subclasses adjust behaviour through the
 * protected hooks.
 */
package com.dravira.earlyaccess.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.module.ajs.AJsBaseBean;
import com.dravira.earlyaccess.module.ajs.AjsController;
import com.dravira.earlyaccess.module.ajs.AjsInterface;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.NetworkUtils;
import com.dravira.earlyaccess.orange.OrangeHelper;
import com.dravira.earlyaccess.view.DefaultErrorView;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.util.regex.Pattern;

public class WebFragment extends BaseFragment {
    protected WebView webView;
    protected DefaultErrorView errorView;
    private static final String blankUrl = "about:blank";
    /**
     * Set by onReceivedError and cleared on back navigation or on retry. onPageFinished reads it
     * to choose between the success path and the error view.
     */
    private boolean loadFailed;
    /**
     * Text passed to showLoading when the error view is tapped to retry.
     */
    private static final String loadingText = "\u52aa\u529b\u52a0\u8f7d\u4e2d";
    private static final String httpUrlPattern = "(http:|https:|file:|about:|content:|javascript:|ext:|rtsp:|data:|uc:)\\/\\/([\\s\\S]*)";
    private static final String schemeUrlPattern = "([\\s\\S]*):\\/\\/([\\s\\S]*)";
    /**
     * fileChooserCallback serves the older openFileChooser overloads and filePathCallback serves
     * onShowFileChooser. Each one is set to null after it receives a value.
     */
    private ValueCallback<Uri> fileChooserCallback;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Tags the image-picker request so onActivityResult can recognise its result.
     */
    private static final int fileChooserRequestCode = 1000;
    protected AjsInterface jsInterface;
    protected AjsController jsController;

    /**
     * Set from the arguments on every loadInitialUrl call; it is not updated when the page
     * navigates.
     */
    protected String currentUrl;

    @Override
    protected int getContentLayoutId() {
        return 0; // 直接实现 onCreateView 取代
    }

    private void clearWebHistory() {
        if (webView != null) {
            TalkApp.runDelay(() -> webView.clearHistory());
        }
    }

    private void destroyWebView() {
        // The delay depends on the core. When getCurrentViewCoreType() returns 2, the wait is the
        // zoom-controls timeout plus 1000 ms (a 3000 ms timeout gives 4000 ms); otherwise it is
        // 100 ms.
        long delay = isUcCoreLoaded() ? ViewConfiguration.getZoomControlsTimeout() + 1000 : 100;
        TalkApp.runDelay(() -> {
            if (webView != null) {
                try {
                    // Loading about:blank first ends the current page before it is stopped,
                    // hidden, cleared and destroyed.
                    webView.loadUrl(blankUrl);
                    webView.stopLoading();
                    webView.setVisibility(View.GONE);
                    webView.removeAllViews();
                    webView.clearCache(true);
                    webView.destroyDrawingCache();
                    webView.destroy();
                } catch (Throwable tr) {
                }
                // Nulling the field marks the view as destroyed; isUcCoreLoaded and the later
                // callbacks check it.
                webView = null;
            }
        }, delay);
    }

    /**
     * Runs from onLazyInitView before initJsBridge, and relies on webView having been set by
     * onCreateView.
     */
    private void configureWebSettings() {
        WebSettings settings = webView.getSettings();
        // Shared database, cache-mode and user-agent setup runs first; subclasses can change it by
        // overriding applyCommonSettings.
        applyCommonSettings(settings);

        // JavaScript
        settings.setJavaScriptEnabled(true);

        // DOM Storage
        settings.setDomStorageEnabled(true);

        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        settings.setSupportZoom(false); // 是否支持缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false); // 是否使用内置的缩放机制
        settings.setDisplayZoomControls(false); // 是否展示缩放控制器
        settings.setUseWideViewPort(true); // 是否启用WebView对HTML的 meta 标签的支持
        settings.setLoadWithOverviewMode(true); // 加载页面布局是否使用概览模式

        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // The app cache is limited to 8 MB: 1024 * 1024 * 8 = 8,388,608 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above this blocks http resources inside https pages; older versions
            // keep their default.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // A failure to get the cache directory is only printed, and the app cache path is left
        // unset.
        try {
            String appCachePath = TalkApp.getContext().getCacheDir().getAbsolutePath();
            settings.setAppCachePath(appCachePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);

        // These two clients carry the URL routing, the error view handling and the file picking
        // defined below.
        webView.setWebViewClient(new PageLoadWebViewClient());
        webView.setWebChromeClient(new FileChooserChromeClient());

    }

    private boolean isUcCoreLoaded() {
        return (webView != null && webView.getCurrentViewCoreType() == 2);
    }

    /**
     * Accepts any image type through a system chooser; the result comes back to onActivityResult
     * with fileChooserRequestCode.
     */
    private void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), fileChooserRequestCode);
    }

    /**
     * Builds the arguments this class reads: page type pageWeb (2), the title, and the URL that
     * loadInitialUrl later loads.
     */
    public static Bundle createArguments(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt(IntentExtraKeys.pageFragmentKey, FragmentPageTypes.pageWeb);
        bundle.putString(IntentExtraKeys.titleKey, title);
        bundle.putString(IntentExtraKeys.webUrlKey, url);
        return bundle;
    }

    /**
     * If the controller says closing is intercepted, this sends methodId 1109 to JavaScript and
     * reports the back press as handled, leaving the page to react.
     */
    private boolean handleJsCloseIntercept() {
        if (jsController != null && jsController.isInterceptClose()) {
            AJsBaseBean mAJsBaseBean = new AJsBaseBean<>();
            mAJsBaseBean.methodId = 1109;
            jsInterface.callJsMethod(mAJsBaseBean);
            return true;
        }
        return false;
    }

    /**
     * Removes three named interfaces before exposing ppAJSClient to pages. jsController is created
     * once and reused, while jsInterface is rebuilt on each call.
     */
    protected void initJsBridge() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        if (this.jsController == null) {
            this.jsController = new AjsController(this.getBaseActivity(), this.webView);
        }
        this.jsInterface = new AjsInterface(this.webView, this.jsController);
        this.webView.addJavascriptInterface(this.jsInterface, "ppAJSClient");
    }

    @Override
    public boolean onBackPressed() {
        // Back is resolved in this order: the JavaScript intercept first, then web history, and
        // otherwise false so the host handles it.
        if (handleJsCloseIntercept()) {
            return true;
        }
        if (webView != null && webView.canGoBack() && isHistoryBackAllowed()) {
            // Clears the failure flag so the page navigated back to is not shown as an error.
            loadFailed = false;
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Subclasses return false to make back leave the fragment instead of stepping through web
     * history.
     */
    protected boolean isHistoryBackAllowed() {
        return true;
    }

    /**
     * Without arguments nothing loads and currentUrl keeps its old value.
     */
    protected void loadInitialUrl() {
        if (getArguments() != null) {
            currentUrl = getArguments().getString(IntentExtraKeys.webUrlKey);
            loadUrl(currentUrl);
        }
    }

    /**
     * Called for every finished load, successful or not; the default hides the loading indicator.
     */
    protected void onPageFinished2(String url) {
        dismissLoading();
    }

    protected void onPageStarted2(String url) {}

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        configureWebSettings();
        initJsBridge();
        loadInitialUrl();
    }

    /**
     * The Bundle usually comes from createArguments; if it has no webUrlKey, currentUrl ends up
     * null.
     */
    public static WebFragment newInstance(Bundle bundle) {
        WebFragment frag = new WebFragment();
        frag.setArguments(bundle);
        return frag;
    }

    class PageLoadWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onPageStarted2(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The subclass hook runs for every URL, before any routing decision is made.
            onUrlIntercept(url);
            if (!TextUtils.isEmpty(url)) {
                // 常见网页协议开头则由 WebView 加载，否则交于系统处理
                if (Pattern.compile(httpUrlPattern).matcher(url).find()) {
                    // Returning false lets the WebView load the URL itself.
                    return false;
                } else {
                    String blockSchemaLink = OrangeHelper.getConfigValue("web_block_schema_link","");
                    if (!TextUtils.isEmpty(blockSchemaLink)
                            && Pattern.compile("("+blockSchemaLink+")\\/\\/([\\s\\S]*)").matcher(url).find()) {
                        // A blocked scheme is swallowed: the load is cancelled and no intent is
                        // started.
                        return true;
                    }
                    // Other scheme URLs are handed to startExternalIntent. Every path in this
                    // branch returns true, so a non-web URL never loads in the view, whether or
                    // not an intent was started.
                    if (Pattern.compile(schemeUrlPattern).matcher(url).find() &&
                            startExternalIntent(view.getContext(), url)) {
                        return true;
                    }
                    return true;
                }
            }
            // An empty URL falls through here and the WebView handles it.
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Failed loads and about:blank, such as the one destroyWebView loads, take the error
            // branch. The trim call needs url to be non-null.
            if (!loadFailed && !url.trim().equals(blankUrl)) {
                onPageFinished2(url);
            } else {
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                }
                // Still called in the error branch so the loading indicator is dismissed after a
                // failure.
                onPageFinished2(url);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int what, String msg, String msss) {
            // This flag keeps onPageFinished on its error branch until back navigation or a retry
            // clears it.
            loadFailed = true;
            // Uses the fragment's own fields, not the webView parameter that shadows the name.
            WebFragment.this.webView.setVisibility(View.GONE);
            WebFragment.this.errorView.setVisibility(View.VISIBLE);
            super.onReceivedError(webView, what, msg, msss);
        }
    }

    protected void onUrlIntercept(String url) {}

    public class FileChooserChromeClient extends WebChromeClient {

        /**
         * All three openFileChooser overloads take a single-Uri callback, store it, and open the
         * same picker.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileChooserCallback = uploadMsg;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            fileChooserCallback = uploadMsg;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileChooserCallback = uploadMsg;
            openImageChooser();
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true commits to answering filePathCallback, and handleFileChooserResult
            // does answer it, with null on cancel.
            WebFragment.this.filePathCallback = filePathCallback;
            openImageChooser();
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == fileChooserRequestCode) {
            // A result for a request whose callbacks were already answered is ignored.
            if (null == fileChooserCallback && null == filePathCallback)
                return;
            // A cancelled result or a missing intent gives null. This value is used only for the
            // single-Uri callback.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // If both callbacks are set, the array callback takes priority.
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(result);
                fileChooserCallback = null;
            }
        }
    }

    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != fileChooserRequestCode || filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        // Any result other than RESULT_OK leaves results null, which tells the page that nothing
        // was chosen.
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple picks arrive as ClipData, with one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string replaces the ClipData array, so when both are present only the
                // single Uri is sent.
                if (dataString != null) {
                    results = new Uri[] {
                        Uri.parse(dataString)
                    };
                }
            }
        }
        filePathCallback.onReceiveValue(results);
        // Clearing the callback ensures each request gets exactly one answer.
        filePathCallback = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The layout must supply web_container and error_view with these types, or the casts fail.
        View view = inflater.inflate(R.layout.fragment_base_webview, container, false);
        webView = (WebView) view.findViewById(R.id.web_container);
        errorView = (DefaultErrorView) view.findViewById(R.id.error_view);
        // Retry: hides the error view, resets the failure flag, reloads the argument URL, and
        // shows the loading text.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                loadFailed = false;
                loadInitialUrl();
                showLoading(loadingText);
            }
        });
        return view;
    }

    protected void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // The history clear and the delayed destroy are queued before super.onDestroy, and the
        // controller is released after it.
        clearWebHistory();
        if (webView != null) {
            try {
                ((ViewGroup)getActivity().getWindow().getDecorView()).removeView(webView);
                destroyWebView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
        if (this.jsController != null) {
            this.jsController.onDestroy();
            this.jsController = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause and resume lifecycle to the bridge controller.
        if (this.jsController != null)
            this.jsController.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.jsController != null)
            this.jsController.onResume();
    }

    /**
     * Database files go to the app cache directory, and the cache mode is 1 when offline and -1
     * when online. The user agent gets an app tag appended: with version name X, it becomes
     * "<default UA> AliApp(WDJBB/X)".
     */
    protected void applyCommonSettings(WebSettings settings) {
        settings.setDatabaseEnabled(true);
        String dbPath = TalkApp.getContext().getCacheDir().getAbsolutePath();
        settings.setDatabasePath(dbPath);
        if (!NetworkUtils.isNetworkConnected(context)) {
            settings.setCacheMode(1);
        } else {
            settings.setCacheMode(-1);
        }
        String userAgent = settings.getUserAgentString() + " AliApp(WDJBB/" + DeviceUtils.getCachedVersionName(TalkApp.getContext()) + ")";
        settings.setUserAgentString(userAgent);
    }

    /**
     * Parses url as an intent URI, so both intent-style strings and plain scheme links work. A
     * null context, an empty url, or any parse or launch error returns false.
     */
    public static boolean startExternalIntent(Context context, String url) {
        if (TextUtils.isEmpty(url) || context == null)
            return false;
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // 网页传入的 intent 只允许打开可浏览的外部页面
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector stops a URL from naming a specific component, so
            // only resolution by action, data and categories remains.
            intent.setComponent(null);
            intent.setSelector(null);
            // NEW_TASK is added because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
