// Stand-in for the UC WebView core SDK (no public registry): browser-chrome callbacks of a
// WebView, delivered from the system WebView. By default a file chooser request is declined.
package com.uc.webview.export;

import android.net.Uri;
import android.webkit.ValueCallback;

public class WebChromeClient {

    /** The request of a page's file input, as the system WebView gives it. */
    public static class FileChooserParams {
        public final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }
    }

    /** Older WebViews' file chooser call. */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        uploadMsg.onReceiveValue(null);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }
}
